/*
 * Converts dp and sp values to pixels using the display metrics, and reads the screen width.
 * Adding 0.5f before the int cast rounds the result: 10dp at density 2.75 is 27.5, which becomes
 * 28.
 */
package com.velrivex.voice.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {
    public static int dipConvertPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spConvertPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
