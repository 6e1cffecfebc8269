/*
 * Displays the image at a URL in an ImageView through the shared ImageLoaderHelper instance.
 */
package com.zenvidor.hongyan.android.utils;

import android.widget.ImageView;

import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;

public class AvatarLoader {

    public static void load(String url, ImageView view) {
        ImageLoaderHelper.getInstance().displayImage(url, view);
    }
}
