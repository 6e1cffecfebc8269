package com.zenvidor.hongyan.android.common.bean;

import java.io.Serializable;

/**
 * A beauty's crown badge (wear_gift_info): count, images and the count's colour (#RRGGBB).
 */
public class BeautyWearInfoBean implements Serializable {

    private int count;
    private String img1;
    private String img3;
    private String color;

    public int getCount() {
        return count;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg3() {
        return img3;
    }

    public String getColor() {
        return color;
    }
}
