package com.zenvidor.hongyan.android.function.recommend.girl.bean;

/**
 * Posted on the application's event bus when the recommended list must be redrawn.
 */
public class RecomdAskAdapterNotifyChangeEvent {
}
