/*
 * Returns the screen width in pixels by delegating to ScreenUtils.
 */
package com.velrivex.voice.utils;

import android.content.Context;

public class ProUtils {
    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
