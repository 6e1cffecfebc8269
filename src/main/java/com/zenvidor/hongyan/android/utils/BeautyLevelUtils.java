package com.zenvidor.hongyan.android.utils;

import com.zenvidor.hongyan.android.R;

/**
 * The icon of a beauty level (1 to 5; lower levels show level 1's, higher ones level 5's).
 */
public class BeautyLevelUtils {

    private static final int[] ICONS = {R.drawable.icon_beauty_level1, R.drawable.icon_beauty_level2,
            R.drawable.icon_beauty_level3, R.drawable.icon_beauty_level4, R.drawable.icon_beauty_level5};

    public static int getLevelIconRes(int level) {
        return ICONS[Math.max(1, Math.min(ICONS.length, level)) - 1];
    }
}
