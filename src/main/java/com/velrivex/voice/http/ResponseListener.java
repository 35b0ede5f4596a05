package com.velrivex.voice.http;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * onResponse only gets replies whose code is not 500, 503 or 504. onErrorResponse is called before
 * errorLogic acts on the error.
 */
public interface ResponseListener {

    /**
     * 正确的Response
     * @param response
     */
    void onResponse(JSONObject response);

    /**
     * 错误信息
     * @param error
     */
    void onErrorResponse(VolleyError error);

    /**
     * 需要登录
     */
    void onNeedLogin();

    /**
     * 远程登录
     */
    void onRemoteLogin();
}
