/*
 * Opens the system's details page for this app so the user can grant permissions by hand. The page
 * is started from the application context, which is why the intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.velrivex.voice.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velrivex.voice.MyApplication;

public class PermissionUtils {
    /**
     * 打开应用详情页，由用户手动授权
     */
    public static void launchAppDetailsSettings() {
        MyApplication app = MyApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
