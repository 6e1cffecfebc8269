package com.zenvidor.hongyan.android.function.recommend.girl.bean;

/**
 * A headline: HTML content, shown with the repeating background when ext.style is 1.
 */
public class BroadcastMsg {

    private String content;
    private Ext ext;

    public String getContent() {
        return content;
    }

    public Ext getExt() {
        return ext;
    }

    public static class Ext {
        private int style;

        public int getStyle() {
            return style;
        }
    }
}
