/*
 * Exercises the crown badge inside RankWearHeaderView under Robolectric, hosting each view in a
 * bare Activity built in setUp after the test server starts. The first test feeds wear info parsed
 * from loose JSON through setWearInfo and checks the badge's visibility, count text, text colour
 * and which image URL ends up as the image view's tag. The second taps the badge and checks the
 * crown dialog it opens, whose count, colour and image come from the server for the beauty id
 * given to setBeautyId. tearDown settles the server after each test.
 */
package com.zenvidor.hongyan.android.function.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.TestApi;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.recommend.weekrank.ui.RankWearHeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrownBadgeTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApi.settle();
    }

    @Test
    public void badgeShowsCountColourAndImageOrHides() {
        RankWearHeaderView view = new RankWearHeaderView(activity);
        View badge = view.findViewById(R.id.rl_crown_layout);
        TextView num = (TextView) view.findViewById(R.id.tv_crown_num);
        View img = view.findViewById(R.id.crown_img);

        // Gson's lenient parsing accepts the unquoted keys and single quotes; with the flag true
        // the tag is img3, and with it false the same bean gives img1.
        String gold = "{count:3,img1:'http://x/one.png',img3:'http://x/three.png',color:'#FFC107'}";
        view.setWearInfo(wear(gold), true);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", num.getText().toString());
        assertEquals(0xFFFFC107, num.getCurrentTextColor());
        assertEquals("http://x/three.png", img.getTag());

        view.setWearInfo(wear(gold), false);
        assertEquals("http://x/one.png", img.getTag());
        // An empty img3 with the flag true still falls back to img1.
        view.setWearInfo(wear("{count:1,img1:'http://x/one.png',img3:''}"), true);
        assertEquals("http://x/one.png", img.getTag());

        // Both a zero count and a null bean hide the whole badge.
        view.setWearInfo(wear("{count:0}"), false);
        assertEquals(View.GONE, badge.getVisibility());
        view.setWearInfo(null, false);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void badgeTapOpensServersCrownOfTheSetBeauty() throws Exception {
        RankWearHeaderView view = new RankWearHeaderView(activity);
        view.setWearInfo(wear("{count:1,img1:'http://x/one.png'}"), false);
        View badge = view.findViewById(R.id.rl_crown_layout);
        // No beauty id has been set yet, so the tap opens no dialog at all.
        badge.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        view.setBeautyId("101");
        badge.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(R.id.tv_crown);
        // The dialog's count is not taken from the bean: the bean says 1, yet for beauty 101 the
        // dialog waits for 3.
        TestApi.await(() -> text.getText().toString().equals(activity.getString(R.string.crown_count, 3)));
        assertEquals(0xFFFFC107, text.getCurrentTextColor());
        assertTrue(String.valueOf(dialog.findViewById(R.id.iv_crown).getTag()).endsWith("/img/crown_gold.png"));

        RankWearHeaderView other = new RankWearHeaderView(activity);
        other.setBeautyId("102");
        // Beauty 102 is expected to end on the crown_none text, so the dialog shows the empty
        // case.
        other.setWearInfo(wear("{count:1}"), false);
        other.findViewById(R.id.rl_crown_layout).performClick();
        TextView none = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_crown);
        TestApi.await(() -> none.getText().toString().equals(activity.getString(R.string.crown_none)));
    }

    private static BeautyWearInfoBean wear(String json) {
        return new Gson().fromJson(json, BeautyWearInfoBean.class);
    }
}
