// Stand-in for com.vector:update-app (not served): a small working replacement with the members the
// app calls. The install intent for a downloaded package,
// shared through the app's FileProvider (authority: package name + ".fileprovider").
package com.vector.update_app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUpdateUtils {
    public static Intent getInstallAppIntent(Context context, File appFile) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", appFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
