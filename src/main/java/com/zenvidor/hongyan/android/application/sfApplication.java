package com.zenvidor.hongyan.android.application;

import android.app.Application;

import de.greenrobot.event.EventBus;

/**
 * The app's Application. Its event bus calls subscribers' onEventMainThread methods on the
 * main thread.
 */
public class sfApplication extends Application {

    private static sfApplication instance;

    public static sfApplication getInstance() {
        return instance;
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
