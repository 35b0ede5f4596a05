/*
 * Volley JSON request that adds the app's common headers to every call: a Bearer token, the
 * platform name and the app version.
 */
package com.velrivex.voice.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velrivex.voice.utils.AppUtils;
import com.velrivex.voice.utils.SPUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request with the headers every call of the app carries (the same as uploadImage's).
 */
public class VoiceJsonRequest extends JsonObjectRequest {
    /**
     * Used only for reading the token and the version name when headers are built.
     */
    private final Context context;

    public VoiceJsonRequest(Context context, int method, String url, JSONObject jsonRequest,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call, so the token is whatever SPUtils holds when Volley asks for
        // headers, not when the request was created.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + SPUtils.getAccessToken(context));
        headers.put("Platform", "android");
        headers.put("Version", AppUtils.getVersionName(context));
        return headers;
    }
}
