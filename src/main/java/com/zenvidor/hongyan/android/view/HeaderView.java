package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round avatar: the image at the set URL, or the default image while there is none. VIPs get a
 * gold ring.
 */
public class HeaderView extends CircleImageView {

    private String headerUrl;
    private int defaultImg;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderUrl(String url) {
        headerUrl = url;
    }

    public void loadHeader() {
        if (defaultImg != 0) {
            setImageResource(defaultImg);
        } else {
            setImageDrawable(null);
        }
        ImageLoaderHelper.getInstance().displayImage(headerUrl, this);
    }

    public void setDefaultImg(int resId) {
        defaultImg = resId;
        if (TextUtils.isEmpty(headerUrl)) {
            setImageResource(resId);
        }
    }

    /**
     * The avatar's place on a podium (side: 1 girl, 0 user; slot 0-2). Every place draws the
     * same round avatar, so nothing changes here.
     */
    public void setOffset(int offsetFrom, int offsetUnit) {
    }

    public void setIsVip(boolean isVip) {
        setBorderColor(isVip ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
    }

    public void setStrokeWidth(int width) {
        setBorderWidth(width);
    }
}
