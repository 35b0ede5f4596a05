/*
 * Keeps at most one static KProgressHUD spinner for the whole app. showProgress hides any current
 * HUD before creating and showing a new, non-cancellable one, and hideProgress dismisses it and
 * clears the reference.
 */
package com.velrivex.voice.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressUtils {
    private static final String TAG = "ProgressUtils";
    /**
     * Only the latest HUD is kept; a second showProgress dismisses the first before replacing it.
     */
    private static KProgressHUD kProgressHUD = null;

    /**
     * 显示一个加载框
     */
    public static final void showProgress(Context context, String label) {
        showProgress(context, label, null);
    }

    public static final void showProgress(Context context) {
        showProgress(context, "加载中", null);
    }

    public static final void showProgress(Context context, String label, String details) {
        // Closing the old HUD first stops a second call from stacking spinners.
        hideProgress();
        // The two shorter overloads pass a null details label.
        kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f)
                .setLabel(label)
                .setDetailsLabel(details)
                .show();
    }


    /**
     * 隐藏进度条
     */
    public static final void hideProgress() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
            kProgressHUD = null;
        }
    }

    public static void clearProgressHUD(){
        // This forgets the HUD without dismissing it, so a HUD still on screen can no longer be
        // closed through hideProgress.
        kProgressHUD = null;
    }

}
