/*
 * Builds a vertical cell in code: a 160dp centre-cropped avatar above a centred nickname, inside
 * 8dp padding. The views are made once in the constructor, and bind refills them from a GirlBean.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.function.common.CommonBeautyPropertyRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.AvatarLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.Map;

/**
 * A cell of the girl list: the girl's avatar, her nickname below.
 */
public class GirlCellView extends LinearLayout {

    /**
     * Made once and refilled on each bind, so a recycled cell reuses its views.
     */
    private final ImageView avatar;
    private final TextView nickname;

    public GirlCellView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dpToPx(8);
        setPadding(pad, pad, pad, pad);
        // Full width, height taken from the content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed height at full width, so every cell's picture is the same height whatever the
        // image's size.
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(160)));
        nickname = new TextView(context);
        nickname.setGravity(Gravity.CENTER);
        addView(nickname);
    }

    /**
     * properties: the VIP properties of beauties by uid (none are known, so none are shown).
     */
    public void bind(GirlBean girl, Map<String, CommonBeautyPropertyRequest.BeautyProperty> properties) {
        AvatarLoader.load(girl.getHeader(), avatar);
        // setText replaces the previous girl's name when the cell is reused.
        nickname.setText(girl.getNickname());
    }
}
