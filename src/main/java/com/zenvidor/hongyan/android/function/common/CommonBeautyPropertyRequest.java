package com.zenvidor.hongyan.android.function.common;

/**
 * VIP properties of beauties. Only the property type is used (girl cells take a map of them by uid);
 * no request for them is sent, so none are known.
 */
public class CommonBeautyPropertyRequest {

    public static class BeautyProperty {
    }
}
