package com.zenvidor.hongyan.android.function.live.view;

/**
 * Told on the main thread once the state a view shows is known or has changed.
 */
public interface ViewStateListener {
    void onStateChanged();
}
