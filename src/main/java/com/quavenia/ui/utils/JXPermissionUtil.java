package com.quavenia.ui.utils;

import android.app.Activity;

/**
 * Runtime permissions of the customer-service pages.
 */
public class JXPermissionUtil {
    public interface OnPermissionCallback {
        void onGranted();

        void onDenied();
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback callback) {
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }
}
