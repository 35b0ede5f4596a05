/*
 * Runs the shared token check and turns its outcome into a message code on the caller's
 * WeakHandler. It shows a progress indicator while a refresh is pending and a toast on failure;
 * the what values below are what a handler must switch on.
 */
package com.velrivex.voice.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.utils.ProgressUtils;

public class UserStatusHelper {
    private static final String TAG = "UserStatusHelper";
    // 需要登录
    public static final int NEED_LOGIN = 2;
    // token有效
    public static final int VALID_TOKEN = 1;
    // 准备刷新token
    public static final int PREPARE_REFRESH_TOKEN = 3;

    // 刷新token 成功
    public static final int REFRESH_TOKEN_SUCCESS = 4;

    /**
     * Sent after a network error on the refresh call.
     */
    public static final int REFRESH_TOKEN_FAIL = 5;

    private static UserStatusHelper instance = null;

    private UserStatusHelper() {

    }

    /**
     * Lazily created; the null check and creation sit in one synchronized block, so only one
     * instance is made.
     */
    public static UserStatusHelper getInstance() {
        synchronized (UserStatusHelper.class) {
            if (instance == null) {
                instance = new UserStatusHelper();
            }
        }
        return instance;
    }


    /**
     * Without a handler nothing is requested at all. A refresh reply of any body code arrives as
     * REFRESH_TOKEN_SUCCESS.
     */
    public void getUserStatus(final Context context, final WeakHandler handler) {
        if (handler == null) {
            Log.e(TAG, "请传入 handler ");
            return;
        }
        HttpRequest.getInstance(context).getTokenLogic(new HttpRequest.TokenCallback() {
            @Override
            public void onValidToken() {
                handler.sendEmptyMessage(VALID_TOKEN);
            }

            @Override
            public void onRefreshToken() {
                handler.sendEmptyMessage(REFRESH_TOKEN_SUCCESS);
                ProgressUtils.hideProgress();
            }

            @Override
            public void onNeedLogin() {
                handler.sendEmptyMessage(NEED_LOGIN);
            }

            @Override
            public void onError(String info) {
                // The progress shown in onPrepareRefresh is hidden here and in onRefreshToken.
                ProgressUtils.hideProgress();
                Toast.makeText(context, "服务器错误，" + info, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(REFRESH_TOKEN_FAIL);
            }

            @Override
            public void onPrepareRefresh() {
                ProgressUtils.showProgress(context);
            }
        });
    }
}
