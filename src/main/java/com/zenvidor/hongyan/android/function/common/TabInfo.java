package com.zenvidor.hongyan.android.function.common;

import android.os.Bundle;

/**
 * A tab of a tab host: its tag (also its title), the fragment class and its arguments.
 */
public class TabInfo {

    private final String tag;
    private final Class<?> clazz;
    private final Bundle args;

    public TabInfo(String tag, Class<?> clazz) {
        this(tag, clazz, null);
    }

    public TabInfo(String tag, Class<?> clazz, Bundle args) {
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;
    }

    public String getTag() {
        return tag;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Bundle getArgs() {
        return args;
    }
}
