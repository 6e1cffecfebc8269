/*
 * Avatar view with a crown badge for ranking lists. The constructor inflates a layout that holds a
 * HeaderView and a badge made of a count text and an image. The setters forward the avatar url,
 * size, stroke, offset and VIP state to that HeaderView. setWearInfo shows or hides the badge from
 * a wear-info bean, and tapping the badge leads to a CrownDialog for the beauty id set through
 * setBeautyId.
 */
package com.zenvidor.hongyan.android.function.recommend.weekrank.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;
import com.zenvidor.hongyan.android.view.CrownDialog;
import com.zenvidor.hongyan.android.view.HeaderView;

public class RankWearHeaderView extends FrameLayout {

    /**
     * Created on the first badge tap with the beauty id present at that time; later taps call show
     * on this same instance.
     */
    protected CrownDialog dialog;
    protected Context context;
    protected HeaderView header;

    protected RelativeLayout crownLayout;

    protected TextView crownNum;

    protected ImageView crownImg;

    /**
     * Set by callers; while it is null or empty, badge taps do nothing.
     */
    protected String beautyId;

    public String getBeautyId() {
        return beautyId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public RankWearHeaderView(Context context) {
        this(context, null);
    }

    public RankWearHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The one- and two-argument constructors both end here, and init builds the children.
     */
    public RankWearHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's children are added under this FrameLayout and the
        // findViewById calls below resolve within it.
        View view = LayoutInflater.from(context).inflate(R.layout.wear_header_view_refresh, this, true);
        header = (HeaderView) findViewById(R.id.header_view);
        crownLayout = (RelativeLayout) findViewById(R.id.rl_crown_layout);
        crownNum = (TextView) findViewById(R.id.tv_crown_num);
        crownImg = (ImageView) findViewById(R.id.crown_img);

        crownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCrownDialog();
            }
        });

        // Measures with unspecified specs at once, so measured sizes exist before the first layout
        // pass.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    private void showCrownDialog() {
        if (TextUtils.isEmpty(getBeautyId())) {
            return;
        }
        // The dialog keeps the id it was built with; a later setBeautyId does not reach an
        // existing dialog.
        if (dialog == null) {
            dialog = new CrownDialog(context, getBeautyId());
        } else {
            dialog.show();
        }
    }

    public void setDefaultImg(int resId) {
        header.setDefaultImg(resId);
    }

    public void setHeaderOffset(int offSetFrom, int offSetUnit) {
        header.setOffset(offSetFrom, offSetUnit);
    }

    /**
     * Sets the url and loads at once, so each call starts a fresh load.
     */
    public void setHeaderUrl(String url) {
        header.setHeaderUrl(url);
        header.loadHeader();
    }

    public void setIsVip(boolean isVip) {
        header.setIsVip(isVip);
    }


    public void setWearInfo(BeautyWearInfoBean beautyWearInfo, boolean isReceive) {
        // A null bean or a count of zero or less hides the badge with GONE, so it takes no space.
        if (beautyWearInfo != null && beautyWearInfo.getCount() > 0) {
            // img3 is used only in the receive case and only when it is non-empty; otherwise img1
            // is shown. For example, count 3 with isReceive false shows img1 and the text "3".
            if (isReceive && !TextUtils.isEmpty(beautyWearInfo.getImg3())) {
                ImageLoaderHelper.getInstance().displayImage(beautyWearInfo.getImg3(), crownImg);
            } else {
                ImageLoaderHelper.getInstance().displayImage(beautyWearInfo.getImg1(), crownImg);
            }
            // The color must be a string Color.parseColor accepts, such as #FF0000; an empty value
            // keeps the previous text color.
            if (!TextUtils.isEmpty(beautyWearInfo.getColor())) {
                crownNum.setTextColor(Color.parseColor(beautyWearInfo.getColor()));
            }
            crownNum.setText("" + beautyWearInfo.getCount());
            crownLayout.setVisibility(VISIBLE);
        } else {
            crownLayout.setVisibility(GONE);
        }
    }

    public void setStrokeWidth(int width) {
        header.setStrokeWidth(width);
    }

    public void setHeaderSize(int width, int height) {
        // Edits the header's existing layout params in place, so the header must already have
        // params, which inflating it from the layout provides.
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.width = width;
        params.height = height;
        header.setLayoutParams(params);
    }

    /**
     * Places the crown badge at (left, top) from the avatar's top-left corner.
     */
    public void setWearOffset(int left, int top) {
        // The cast requires the badge's parent to supply margin-capable layout params.
        MarginLayoutParams params = (MarginLayoutParams) crownLayout.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        crownLayout.setLayoutParams(params);
    }
}
