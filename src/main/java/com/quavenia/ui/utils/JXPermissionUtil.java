/*
 * Asks only for the permissions not yet granted and reports one combined answer. When all are
 * already held the callback runs at once. Otherwise a headless PermissionFragment is added with
 * the request code, the missing permissions and the callback. It asks the system, removes itself,
 * and calls onGranted only if every result is granted.
 */
package com.quavenia.ui.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the customer-service pages. The answer reaches the callback through a
 * fragment of its own, so the asking activity need not pass results on.
 */
public class JXPermissionUtil {
    public interface OnPermissionCallback {
        void onGranted();

        void onDenied();
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With nothing missing, the callback runs synchronously and no fragment is added.
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.requestCode = requestCode;
        fragment.permissions = denied.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the request go ahead even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "jx_permission").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        int requestCode;
        String[] permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system recreates comes back through its empty constructor without
            // these fields, so with no callback to answer it removes itself instead of asking.
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise a single refused permission turns the whole answer into a denial.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
