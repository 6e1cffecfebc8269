package com.zenvidor.hongyan.android.function.common;

/**
 * A page its host asks before acting on the back key or a pull: true lets the host go ahead.
 */
public interface BackHandler {
    boolean onBackPressed();
}
