/*
 * TextSwitcher alternates between two TextViews on each setText, and makeView builds them white
 * and centered. next() installs the slide animations the first time it is called; before that,
 * setText swaps lines without animation.
 */
package com.zenvidor.hongyan.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text; after next(), each setText scrolls the new line in from below while the old
 * one leaves upwards.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void next() {
        if (getInAnimation() == null) {
            // Measured in the view's own height: the new line moves from one height below into
            // place, and the old line moves one height up, each over 500 ms.
            setInAnimation(slide(1, 0));
            setOutAnimation(slide(0, -1));
        }
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
