/*
 * Each call to bind rebuilds a row of small coloured TextViews, one per tag.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * The girl's tags in a row.
 */
public class GirlInfoTagLayout extends LinearLayout {

    public GirlInfoTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GirlBean girl) {
        // Clearing first means a reused layout never keeps the previous girl's tags, even when the
        // new girl has none.
        removeAllViews();
        // Null tags leave the row empty; an empty list does the same, because the loop never runs.
        if (girl.getTags() == null) {
            return;
        }
        // 4dp serves both as the padding inside each tag and as the gap after it.
        int pad = DensityUtils.dpToPx(4);
        for (String tag : girl.getTags()) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            // The default unit of setTextSize is sp, so the tags scale with the user's font size.
            view.setTextSize(11);
            view.setTextColor(getResources().getColor(R.color.girl_tag_text));
            view.setBackgroundColor(getResources().getColor(R.color.girl_tag));
            view.setPadding(pad, 0, pad, 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = pad;
            addView(view, params);
        }
    }
}
