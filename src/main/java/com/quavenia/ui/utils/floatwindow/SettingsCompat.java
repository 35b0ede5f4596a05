package com.quavenia.ui.utils.floatwindow;

import android.content.Context;
import android.provider.Settings;

public class SettingsCompat {
    /**
     * Whether the app may show the floating call window over other apps
     */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
