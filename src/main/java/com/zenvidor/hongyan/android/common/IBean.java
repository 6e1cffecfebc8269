package com.zenvidor.hongyan.android.common;

/**
 * Marks a bean parsed from the server's JSON.
 */
public interface IBean {
}
