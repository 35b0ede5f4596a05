/*
 * Reads the app's own versionName from the package manager.
 */
package com.velrivex.voice.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * versionName of the manifest, dotted integers such as "1.0.0"
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields "0" and not an exception.
            return "0";
        }
    }
}
