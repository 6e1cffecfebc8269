package com.zenvidor.hongyan.android.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * A duration as minutes and seconds, e.g. "04:59".
     */
    public static String formatDuration(long millis) {
        long secs = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60);
    }
}
