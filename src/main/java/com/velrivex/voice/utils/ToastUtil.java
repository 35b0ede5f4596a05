package com.velrivex.voice.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velrivex.voice.MyApplication;

/**
 * Toasts through the application context; callers on other threads (OkHttp callbacks) are
 * handed to the main thread.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
