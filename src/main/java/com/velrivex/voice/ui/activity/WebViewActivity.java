/*
 * Shows one agreement text fetched from the server. The intent's "title" extra becomes the screen
 * title, and its "type" extra is sent to the agreements endpoint. The JSON reply is parsed with
 * Gson, and its content is loaded into the WebView as HTML.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.YDJAgreementResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 用户协议、隐私协议：按 type 从服务端取协议内容显示（extras type、title）
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("title"));
        final WebView webView = findViewById(R.id.webview);
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", getIntent().getStringExtra("type"));
        // Errors are only logged and both login callbacks do nothing, so after a failure the
        // WebView stays empty. The request starts only once it is queued at the end of onCreate.
        JsonObjectRequest request = httpRequest.getJsonRequest(this, "/app/content/agreement/getAgreements", map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                YDJAgreementResponse ydjResponse = new Gson().fromJson(response.toString(), YDJAgreementResponse.class);
                // The content is loaded as an HTML string with a null base URL, not fetched from a
                // URL.
                webView.loadDataWithBaseURL(null, ydjResponse.result.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onRemoteLogin() {
            }
        });
        httpRequest.addToRequestQueue(request);
    }
}
