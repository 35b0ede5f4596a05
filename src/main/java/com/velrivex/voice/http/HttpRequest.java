/*
 * Builds and sends the app's HTTP calls with Volley, keeping the signed-in session alive on the
 * way. Before a GET or POST is built, refreshTokenLogic ages the stored tokens: a missing or
 * year-old session goes straight to onNeedLogin, and an access token an hour old triggers a
 * refresh call whose code-200 reply queues the original request. Replies to the GET and POST
 * builders pass through responseLogic, which acts on the body's code, and failures pass through
 * errorLogic, which acts on the HTTP status; both can clear the account and open the login screen.
 * The same singleton also serves a small bitmap cache and an OkHttp multipart upload.
 */
package com.velrivex.voice.http;

import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.ui.activity.LoginActivity;
import com.velrivex.voice.utils.AppUtils;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static HttpRequest instance;
    /**
     * Static and set only when the singleton is first built, so it holds the first caller's
     * Context for the life of the process; token storage and every VoiceJsonRequest read it.
     */
    private static Context ctx;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private HttpRequest(Context context) {
        ctx = context;
        // ctx must be assigned first, because getRequestQueue reads it to build the queue.
        requestQueue = getRequestQueue();
        // 图片加载缓存
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default size counts entries, so at most 20 bitmaps stay cached, keyed by
            // URL, and the least recently used is dropped first.
            private final LruCache<String, Bitmap>
                    cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * 单例获取
     *
     * @param context
     */
    public static synchronized HttpRequest getInstance(Context context) {
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new HttpRequest(context);
        }
        return instance;
    }

    /**
     * 获得队列请求
     *
     * @return
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            //避免内存泄漏，使用getApplicationContext()参数
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * 添加队列
     *
     * @param req
     * @param <T>
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * 图片加载器
     *
     * @return
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 发送Json请求
     *
     * @param context
     * @param url
     * @param jsonRequest
     * @param listener
     * @return
     */
    public JsonObjectRequest getJsonRequest(final Context context, final String url,
                                            final HashMap<String, Object> jsonRequest, final ResponseListener listener) {
        // The progress indicator goes up before any check. responseLogic or errorLogic takes it
        // down when the reply arrives, and the need-login branch takes it down at once.
        ProgressUtils.showProgress(context);
        // 无效的listener直接返回
        if (listener == null) {
            LogUtil.e(TAG, "=======================");
            LogUtil.e(TAG, "ResponseListener = null");
            LogUtil.e(TAG, "=======================");
            return null;
        }
        // 1 token还有效
        // -1 需要登录
        // 0 刷新token
        int state = refreshTokenLogic(url);
        // url here is the bare API path; it must match a WHITELIST entry exactly to skip the token
        // check.
        if (state == -1) {
            listener.onNeedLogin();
            ProgressUtils.hideProgress();
            return null;
        }
        // Access token older than one hour: on a refresh reply with code 200 the new token is
        // saved and the original request is queued. Any other code only shows a toast, and the
        // original request is never sent; a failed refresh goes to the caller's listener.
        if (state == 0) {
            return refreshToken(listener, () -> getRequestQueue().add(getRequest(url, jsonRequest, listener)));
        }
        // Nothing here queues this request: it is sent only once the caller adds it, for example
        // through addToRequestQueue. With state 0 the returned object is the refresh call instead,
        // which likewise has to be added before anything happens.
        return getRequest(url, jsonRequest, listener);

    }


    /**
     * 发送Post Json请求
     *
     * @param url
     * @param params
     * @param jsonRequest
     * @param listener
     * @return
     */
    public JsonObjectRequest postJsonRequest(final Context context, final String url,
                                             final HashMap<String, String> params, final JSONObject jsonRequest, final ResponseListener listener) {
        // Same flow as getJsonRequest; here params fill the query and jsonRequest is the POST
        // body.
        ProgressUtils.showProgress(context);
        // 无效的listener直接返回
        if (listener == null) {
            LogUtil.e(TAG, "=======================");
            LogUtil.e(TAG, "ResponseListener = null");
            LogUtil.e(TAG, "=======================");
            return null;
        }
        // 1 token还有效
        // -1 需要登录
        // 0 刷新token
        int state = refreshTokenLogic(url);
        if (state == -1) {
            listener.onNeedLogin();
            ProgressUtils.hideProgress();
            return null;
        }
        // As in getJsonRequest, a refresh reply with code 200 is saved and the original request is
        // queued with the new token.
        if (state == 0) {
            return refreshToken(listener, () -> getRequestQueue().add(postRequest(url, params, jsonRequest, listener)));
        }
        // As with getJsonRequest, the caller must queue what is returned.
        return postRequest(url, params, jsonRequest, listener);

    }

    /**
     * 刷新token
     *
     * A refresh reply with code 200 is saved and resend then queues the caller's request; any
     * other code only shows a toast. A failed refresh goes to the caller's listener.
     *
     * @return
     */
    private VoiceJsonRequest refreshToken(final ResponseListener listener, final Runnable resend) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("refreshToken", String.valueOf(SPUtils.getrefreshToken(ctx)));
        // Built with getRequest directly, so the refresh call itself never passes through
        // refreshTokenLogic and cannot trigger another refresh. Its reply still goes through
        // responseLogic first, so body codes 503, 504 and 500 are handled there and never reach
        // saveRefreshedToken.
        return getRequest(ApiConstant.REFRESH_TOKEN_API, params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (saveRefreshedToken(response)) {
                    resend.run();
                } else {
                    ToastUtil.showToast("请求失败，请稍后再试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The caller's listener sees the failure here, and errorLogic then applies its
                // status handling, so on HTTP 504 the caller gets onErrorResponse followed by
                // onRemoteLogin.
                listener.onErrorResponse(error);
            }

            @Override
            public void onNeedLogin() {
                listener.onNeedLogin();
            }

            @Override
            public void onRemoteLogin() {
                listener.onRemoteLogin();
            }
        });
    }

    /**
     * Saves the access token of a refresh reply with code 200; any other code saves nothing and
     * gives false.
     */
    private boolean saveRefreshedToken(JSONObject response) {
        // Only the access token and its timestamp are replaced, taken from the reply's result and
        // timestamp. The stored refresh token and its timestamp stay as they were, so the 365-day
        // limit keeps counting from their saved time.
        YDJResult ydjResponse = new Gson().fromJson(response.toString(), YDJResult.class);
        if (ydjResponse.code != 200) {
            return false;
        }
        // 成功刷新token
        SPUtils.saveAccessToken(ctx, ydjResponse.timestamp, ydjResponse.result);
        return true;
    }

    /**
     * params must not be null, since its keys are walked directly.
     */
    private VoiceJsonRequest postRequest(String url, HashMap<String, String> params, JSONObject jsonRequest, final ResponseListener listener) {
        // Query always starts with '&': {a=1} gives BASE_URL + url + "?&a=1", and an empty map
        // leaves a bare '?'. Values are URL-encoded as UTF-8, so Chinese text arrives intact.
        Iterator<String> iter = params.keySet().iterator();
        StringBuilder plist = new StringBuilder();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            plist.append("&" + key + "=" + Uri.encode(value));
        }
        url = ApiConstant.BASE_URL + url + "?" + plist.toString();

        // jsonRequest becomes the POST body while params ride in the query. The retry policy below
        // gives each attempt TIME_OUT milliseconds, with Volley's default retry count and backoff
        // multiplier.
        VoiceJsonRequest jsonObjectRequest = new VoiceJsonRequest(ctx, Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        responseLogic(response, listener);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener hears of the error before errorLogic runs, so any redirect
                        // to login or dialog comes after the caller's own handling.
                        listener.onErrorResponse(error);
                        errorLogic(error, listener);
                    }
                });
        // 设置超时时长
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstant.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * Public GET builder, also used for the token refresh. Each value goes through String.valueOf,
     * so a null value is sent as the text null, and {page=1} yields BASE_URL + url + "?&page=1".
     * HashMap iteration order decides the order of query pairs, and a null map throws.
     */
    public VoiceJsonRequest getRequest(String url, HashMap<String, Object> params, final ResponseListener listener) {
        Iterator<String> iter = params.keySet().iterator();
        StringBuilder plist = new StringBuilder();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = params.get(key);
            plist.append("&" + key + "=" + Uri.encode(String.valueOf(value)));
        }
        url = ApiConstant.BASE_URL + url + "?" + plist.toString();

        VoiceJsonRequest jsonObjectRequest = new VoiceJsonRequest(ctx, Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        responseLogic(response, listener);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                        errorLogic(error, listener);
                    }
                });
        // 设置超时时长
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstant.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * 错误逻辑处理
     *
     * @param error
     */
    private void errorLogic(VolleyError error, final ResponseListener listener) {
        // Progress comes down for every failure, timeouts included, before the status is examined.
        ProgressUtils.hideProgress();
        // 超时或无网络时没有响应
        if (error.networkResponse == null) {
            return;
        }
        // These branches read the HTTP status, while responseLogic reads the code inside a
        // successful body; both map 503 to login and 504 to the remote-login dialog.
        if (error.networkResponse.statusCode == 504) {
            // 异地登录
            listener.onRemoteLogin();
            // The account is cleared before the dialog opens, so the session is gone whether or
            // not OK is pressed. OK opens LoginActivity from whichever activity is current.
            SPUtils.cleanAccount(ctx);
            DialogUtils.showRemoteLoginTipsDialog(new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    Intent intent = new Intent(ActivityManager.getActivityManager().currentActivity(), LoginActivity.class);
                    ActivityManager.getActivityManager().currentActivity().startActivity(intent);
                }

                @Override
                public void onCancelBtn() {

                }
            });
        } else if (error.networkResponse.statusCode == 503) {
            // 退出登录
            listener.onNeedLogin();
            // Unlike 504, the login screen opens at once, with no dialog.
            SPUtils.cleanAccount(ctx);
            ActivityManager.getActivityManager().gotoLoginActivity(ctx);
        } else if (error.networkResponse.statusCode == 500) {
            // 业务异常 code=500
            Gson gson = new Gson();
            // The error body is decoded with the platform default charset. Unparsable or empty
            // text gives no toast, only a printed stack trace or a null result.
            String res = new String(error.networkResponse.data);
            YDJResult result = null;
            try {
                result = gson.fromJson(res, YDJResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (result != null) {
                ToastUtil.showToast(result.message);
            }
        }
    }

    private void responseLogic(JSONObject response, final ResponseListener listener) {
        // The code is read as a string, so a numeric 500 in the JSON still matches "500".
        ProgressUtils.hideProgress();
        String exceptionCode = "200";
        String message = "";
        try {
            // code is read before message. A body with code but no message keeps the code with an
            // empty message, while a body without code falls through to onResponse as if it were
            // 200.
            exceptionCode = response.getString("code");
            message = response.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (exceptionCode.equals("503")) {
            // 需要登录
            ToastUtil.showToast(message);
            listener.onNeedLogin();
            SPUtils.cleanAccount(ctx);
            ActivityManager.getActivityManager().gotoLoginActivity(ctx);
        } else if (exceptionCode.equals("504")) {
            // 异地登录
            listener.onRemoteLogin();
            SPUtils.cleanAccount(ctx);
            DialogUtils.showRemoteLoginTipsDialog(new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    Intent intent = new Intent(ActivityManager.getActivityManager().currentActivity(), LoginActivity.class);
                    ActivityManager.getActivityManager().currentActivity().startActivity(intent);
                }

                @Override
                public void onCancelBtn() {

                }
            });

        } else if (exceptionCode.equals("500")) {
            // 业务失败
            ToastUtil.showToast(message);
        } else {
            // Every other code, not only 200, reaches the caller here. On 500 the caller gets no
            // callback at all, only the toast.
            listener.onResponse(response);
        }
    }

    /**
     * 刷新token 逻辑
     *
     * @param apiStr
     * @return 0 刷新token -1退出登录 1无异常
     */
    private int refreshTokenLogic(String apiStr) {
        // 1 token还有效
        // -1 需要登录
        // 0 刷新token
        int state = 1;

        // 白名单直接返回
        for (int i = 0; i < ApiConstant.WHITELIST.length; i++) {
            // Matches the bare path exactly; whitelisted calls return 1 without reading any stored
            // token.
            if (ApiConstant.WHITELIST[i].equals(apiStr)) {
                return state;
            }
        }

        long curTime = System.currentTimeMillis();
        long accessTokenTimestamp = SPUtils.getAccessTokenTS(ctx);
        String accessToken = SPUtils.getAccessToken(ctx);
        String refreshToken = SPUtils.getrefreshToken(ctx);
        long refreshTokenTimestamp = SPUtils.getrefreshTokenTS(ctx);
        // accessToken时间戳
        if (accessTokenTimestamp == 0) {
            // A zero access-token timestamp counts as never signed in.
            state = -1;
        } else {
            // 大于365天(无操作时间)
            long refreshTokenAge = curTime - refreshTokenTimestamp;
            // 8760 hours is 365 days, or 31,536,000,000 ms; the L suffix keeps the product in long
            // arithmetic, since it would overflow int. Access-token age is checked only when the
            // refresh token is younger than this.
            if (refreshTokenAge >= (8760L * 60 * 60 * 1000)) {
                state = -1;
            } else {
                long accessTokenAge = curTime - accessTokenTimestamp;
                // One hour is 3,600,000 ms. Example: a token saved 90 minutes ago gives 0, a
                // refresh, while one saved 30 minutes ago gives 1.
                if (accessTokenAge >= (60 * 60 * 1000)) {
                    state = 0;
                }
            }
        }
        return state;
    }

    /**
     * token逻辑
     *
     * @return
     */
    public void getTokenLogic(final TokenCallback tokenCallback) {
        // States match getToken: 1 valid, -1 login, 0 refresh. A refresh reply with code 200 is
        // saved; any reply goes to onRefreshToken without responseLogic.
        int state = getToken();
        // Unlike getJsonRequest, this path queues its own refresh request, uses getToken's
        // 730-hour limit and has no whitelist.
        if (state == 1) {
            // valid token
            tokenCallback.onValidToken();
        } else if (state == -1) {
            // need login
            tokenCallback.onNeedLogin();
        } else if (state == 0) {
            // prepare refresh token
            tokenCallback.onPrepareRefresh();

            String refreshToken = SPUtils.getrefreshToken(ctx);
            String url = ApiConstant.BASE_URL + ApiConstant.REFRESH_TOKEN_API + "?refreshToken=" + refreshToken;

            // No retry policy is set on this request, so Volley's defaults apply instead of
            // TIME_OUT.
            VoiceJsonRequest jsonObjectRequest = new VoiceJsonRequest(ctx, Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            saveRefreshedToken(response);
                            tokenCallback.onRefreshToken();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            tokenCallback.onError(error.getMessage());
                        }
                    });
            // Queued here, so callers of getTokenLogic need not add anything.
            addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Same ageing as refreshTokenLogic, but with a 730-hour session limit and no whitelist check.
     */
    private int getToken() {
        int state = 1;
        long curTime = System.currentTimeMillis();
        long accessTokenTimestamp = SPUtils.getAccessTokenTS(ctx);
        long refreshTokenTimestamp = SPUtils.getrefreshTokenTS(ctx);
        if (accessTokenTimestamp == 0) {
            // need login
            state = -1;
        } else {
            long refreshTokenAge = curTime - refreshTokenTimestamp;
            // 730小时自动退出
            if (refreshTokenAge >= (730L * 60 * 60 * 1000)) {
                // 730 hours is 2,628,000,000 ms, past int's 2,147,483,647, hence the long literal.
                // That is about 30 days, against refreshTokenLogic's 365.
                state = -1;
            } else {
                long accessTokenAge = curTime - accessTokenTimestamp;
                // 1小时自动刷新token
                if (accessTokenAge >= (60 * 60 * 1000)) {
                    state = 0;
                }
            }
        }
        return state;
    }

    /**
     * url is a local file path, not a web address. The file is sent as the multipart part "file"
     * with its name repeated in "title", and the stored access token from the given context goes
     * in a Bearer header. A new OkHttpClient is made for each call.
     */
    public void uploadImage(Context context, String url, final UploadImageCallback callback) {
        File file = new File(url);
        okhttp3.MediaType MEDIA_TYPE_JPEG = okhttp3.MediaType.parse("application/octet-stream");
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MEDIA_TYPE_JPEG, file);
        okhttp3.RequestBody multipartBody = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .addFormDataPart("title", file.getName())
                .build();
        okhttp3.Request request =
                new okhttp3.Request.Builder()
                        .url(ApiConstant.BASE_URL + ApiConstant.UPLOAD_API)
                        .post(multipartBody)
                        .addHeader("Authorization", "Bearer " + SPUtils.getAccessToken(context))
                        .addHeader("Platform", "android")
                        .addHeader("Version", AppUtils.getVersionName(context))
                        .build();
        okhttp3.Call call = client.newCall(request);
        // OkHttp calls back on its own worker thread, not the main thread. Any HTTP status, error
        // or not, goes to onSuccess; onError sees only I/O failures such as no connection.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * This code never closes the response, so onSuccess owns its body.
     */
    public interface UploadImageCallback {
        void onError(IOException e);

        void onSuccess(okhttp3.Response response) throws IOException;
    }

    /**
     * Exactly one of onValidToken, onNeedLogin or onPrepareRefresh fires per getTokenLogic call.
     * After onPrepareRefresh, either onRefreshToken or onError follows.
     */
    public interface TokenCallback {
        void onValidToken();

        void onRefreshToken();

        void onNeedLogin();

        void onError(String errorMsg);

        void onPrepareRefresh();
    }


}
