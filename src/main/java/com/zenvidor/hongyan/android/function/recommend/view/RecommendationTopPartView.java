package com.zenvidor.hongyan.android.function.recommend.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The feed's top part. The feed never creates one (no row has its view type), so it has no
 * content, and start/stop have nothing to run.
 */
public class RecommendationTopPartView extends FrameLayout {

    public RecommendationTopPartView(Context context) {
        super(context);
    }

    public void start() {
    }

    public void stop() {
    }
}
