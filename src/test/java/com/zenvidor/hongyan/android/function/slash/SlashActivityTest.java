/*
 * Robolectric tests of SlashActivity's pager and its buttons. A first launch stores the
 * "chat_room_version_first_login" flag in PreferenceStore, and a later launch reads that flag and
 * opens at page index 2. The first test runs both launches in order, and the second sets the flag
 * itself before building the activity.
 */
package com.zenvidor.hongyan.android.function.slash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;
import com.zenvidor.hongyan.android.function.account.register.QRegisterActivity;
import com.zenvidor.hongyan.android.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {

    @Test
    public void firstLaunchShowsIntroAndDotsFollowThePage() {
        // setup() takes the activity through create, start and resume, so the pager and dots exist
        // before the first assertion.
        SlashActivity activity = Robolectric.buildActivity(SlashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_slash);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(PreferenceStore.getInstance(activity).getBoolean("chat_room_version_first_login", false));
        // The three colour ids are the expected dots in order; at page 0 only dot one has the
        // selected colour.
        assertDots(activity, R.color.slash_dot_selected, R.color.slash_dot, R.color.slash_dot);
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Only the pager's page changes here, yet the dots must follow it; page 1 selects dot two
        // and returns dot one to the plain colour.
        pager.setCurrentItem(1);
        assertDots(activity, R.color.slash_dot, R.color.slash_dot_selected, R.color.slash_dot);
        pager.setCurrentItem(2);
        assertDots(activity, R.color.slash_dot, R.color.slash_dot, R.color.slash_dot_selected);

        // This second build sees the flag stored at 32, so it must open at page index 2, not 0.
        SlashActivity second = Robolectric.buildActivity(SlashActivity.class).setup().get();
        assertEquals(2, ((ViewPager) second.findViewById(R.id.vp_slash)).getCurrentItem());
    }

    @Test
    public void loginPageButtonsOpenLoginAndRegister() {
        // Setting the flag first makes this a repeat launch, as at 41.
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putBoolean("chat_room_version_first_login", true).apply();
        SlashActivity activity = Robolectric.buildActivity(SlashActivity.class).setup().get();

        // getNextStartedActivity removes the intent it returns, so each check reads the intent
        // from the click just before it.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_sign).performClick();
        assertEquals(QRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertDots(SlashActivity activity, int one, int two, int three) {
        int[] ids = {R.id.dot_one, R.id.dot_two, R.id.dot_three};
        int[] colors = {one, two, three};
        for (int i = 0; i < 3; i++) {
            View dot = activity.findViewById(ids[i]);
            // The colour resource is resolved before comparing, and a background that is not a
            // ColorDrawable fails with a ClassCastException.
            assertEquals(activity.getResources().getColor(colors[i]), ((ColorDrawable) dot.getBackground()).getColor());
        }
    }
}
