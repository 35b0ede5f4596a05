/*
 * Runs the app's About screen, which shows a version label, a five-row menu and the flows behind
 * each row. onStart asks the server for the latest version, and the sign from compareVersion, kept
 * in compare, decides both the update row's label and whether tapping that row opens the upgrade
 * dialog. The upgrade path runs update, then showProgress, then install, then DownLoadTask, which
 * picks up any partly downloaded file and passes the rest of the download to UpdateAppManager.
 * showProgress must run first, because the task writes into the views it creates. Other rows open
 * support chat after a storage permission request, open agreement web pages, or show a bottom
 * share sheet for WeChat, and returning from the support settings screen reloads the chat SDK
 * configuration.
 */
package com.velrivex.voice.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.utils.JXPermissionUtil;
import com.quavenia.ui.view.JXInitActivity;
import com.quavenia.ui.view.JXSettingActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.ExceptionHandlerHelper;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.YDJResultResponse;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.http.ApiConstant;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.AppUtils;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.ImageUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the JXPermissionUtil callback for the support-chat permission request and as the Tencent
 * IUiListener that shows toasts for share results.
 */
public class AboutActivity extends BaseActivity implements JXPermissionUtil.OnPermissionCallback, IUiListener {

    private static final String TAG = "AboutActivity";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    @BindView(R.id.logo_imageview)
    ImageView logoImageview;
    @BindView(R.id.app_name_tv)
    TextView appNameTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.about_recyclerview)
    RecyclerView aboutRecyclerview;

    /**
     * The order of these labels (contact support, user agreement, privacy agreement, share app,
     * check for updates) must match the position checks in onClickItem, and index 4 is the row
     * that checkVersion refreshes.
     */
    private final String[] menus = new String[]{"联系客服","用户协议","隐私协议","分享应用","检查更新"};
    private AboutAdapter aboutAdapter;
    /**
     * Holds the sign from compareVersion, with the local version compared against the server
     * version. It stays 0 until the first version response arrives, so a tap on the update row
     * before then shows the "already latest" toast.
     */
    private int compare;
    /**
     * updateUrl, systemVersion and updateLog are filled by checkVersion and read later by the
     * upgrade dialog and by update().
     */
    String updateUrl;
    String systemVersion;
    String updateLog;
    JXPermissionUtil mJXPermissionUtil  = new JXPermissionUtil();
    int permissionRequestCode = 1;

    /**
     * These views are created in showProgress and updated by DownLoadTask and its download
     * callbacks, so showProgress must run before the task starts.
     */
    private TextView downSize;
    private TextView downTips;
    private ProgressBar progressBar;
    private AlertDialog.Builder progressDialog;
    private AlertDialog dialog;
    private AlertDialog.Builder alertDialog;
    private AlertDialog adlg;
    private AlertDialog sharedAdlg;
    private IWXAPI api;
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setTitle("关于我们");
        CommonFunction.setTextViewStyles(appNameTv);
        versionTv.setText("V "+ AppUtils.getVersionName(this));
        // 长按图标打开客服设置，返回时 onActivityResult 应用设置
        logoImageview.setOnLongClickListener(v -> {
            startActivityForResult(new Intent(this, JXSettingActivity.class), JXSettingActivity.JX_CONFIG_REQUEST_CODE);
            return true;
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        aboutRecyclerview.setLayoutManager(mLayoutManager);
        aboutAdapter = new AboutAdapter(this,menus);
        // Each position maps to one entry of menus, and a position outside 0 to 4 does nothing.
        aboutAdapter.itemClickCallback = new ItemClickCallback(){
            @Override
            public void onClickItem(int position) {
                if (position == 0){
                    // From API 23 on, the support chat opens only from onGranted, after the
                    // storage permission is granted. Older versions open it directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        mJXPermissionUtil.requestPermissions(AboutActivity.this, permissionRequestCode, permissions, AboutActivity.this);
                    }else{
                        startActivity(new Intent(AboutActivity.this, JXInitActivity.class));
                    }
                }else if (position == 1){
                    Intent intent = new Intent(AboutActivity.this,WebViewActivity.class);
                    intent.putExtra("type", ApiConstant.USERAGREEMENT);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }else if (position == 2){
                    Intent intent = new Intent(AboutActivity.this,WebViewActivity.class);
                    intent.putExtra("type", ApiConstant.PRIVACYAGREEMEN);
                    intent.putExtra("title", "隐私协议");
                    startActivity(intent);
                }else if (position == 3){
                    shared();
                }else if (position == 4){
                    // A compare value of zero or more means the local version is equal or newer,
                    // so no dialog is built.
                    if (compare >= 0){
                        ToastUtil.showToast("当前是最新版本");
                    }else {
                        View view = View.inflate(AboutActivity.this,R.layout.layout_upgrade,null );
                        TextView updateTV = view.findViewById(R.id.update_log_tv);
                        Button upgradeBtn = view.findViewById(R.id.upgrade_btn);
                        Button laterBtn = view.findViewById(R.id.later_upgrade_btn);
                        laterBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adlg.dismiss();
                            }
                        });
                        upgradeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                update();
                            }
                        });
                        updateTV.setText(updateLog);
                        // adlg is kept in a field so that the later button and update() can
                        // dismiss this dialog.
                        adlg = new AlertDialog.Builder(AboutActivity.this,R.style.TransparentDialog ).setView(view).create();
                        adlg.show();
                    }
                }

            }
        };
        aboutRecyclerview.setAdapter(aboutAdapter);
        // Registers the Tencent instance with the app's file provider authority. Results it
        // reports come back through onActivityResult and this activity's IUiListener methods.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.velrivex.voice.fileprovider");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the update row label is fetched again
        // after returning from another screen.
        checkVersion();
    }

    /**
     * Fetches the latest version record through the shared Volley queue and keeps its URL, version
     * and change log for the upgrade flow. On an error it only logs, so compare and the row label
     * keep their previous values.
     */
    private void checkVersion() {
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        JsonObjectRequest objectRequest = httpRequest.getJsonRequest(this, "/app/appVersion/lastVersion",
                new HashMap<>(), new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // Gson maps the whole JSON reply into YDJResultResponse, and the version
                        // fields are read from its result member.
                        YDJResultResponse ydjResponse = gson.fromJson(response.toString(), YDJResultResponse.class);
                        YDJResult result = ydjResponse.result;
                        compare = compareVersion(AppUtils.getVersionName(AboutActivity.this),result.systemVersion);
                        updateLog = result.upgradeContent;
                        updateUrl = result.packageUrl;
                        systemVersion = result.systemVersion;
                        if (compare >= 0){
                            aboutAdapter.showVersionInfo = "当前是最新版本";
                        }else {
                            aboutAdapter.showVersionInfo = "有新版本"+result.systemVersion+"，点我更新";
                        }

                        // Only the update row is rebound, so the adapter can show the new
                        // showVersionInfo text there.
                        aboutAdapter.notifyItemChanged(4);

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
        httpRequest.addToRequestQueue(objectRequest);
    }

    /**
     * Compares dotted versions part by part as integers and returns 1, -1 or 0. The shorter list
     * is first padded with "0", so "1.0" and "1" are equal. "1.2" against "1.10" returns -1,
     * because 2 is less than 10 as numbers even though "2" sorts after "10" as text. A part that
     * is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private int compareVersion(String v1, String v2) {
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        ArrayList<String> list1 = new ArrayList<>(Arrays.asList(arr1));
        ArrayList<String> list2 = new ArrayList<>(Arrays.asList(arr2));
        int len = Math.max(list1.size(), list2.size());
        while (list1.size() < len) {
            list1.add("0");
        }
        while (list2.size() < len) {
            list2.add("0");
        }
        for (int i = 0; i < len; i++) {
            int num1 = Integer.parseInt(list1.get(i));
            int num2 = Integer.parseInt(list2.get(i));
            if (num1 > num2) {
                return 1;
            } else if (num1 < num2) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Creates this class's own IWXAPI and registers the app id now, and registers it again
     * whenever the refresh broadcast named in the filter arrives.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appID注册到微信
        api.registerApp(APP_ID);
        //动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Builds the share dialog as a full-width sheet at the bottom of the screen, with a WeChat
     * chat item and a moments item. A tap anywhere on the sheet's root view closes it.
     */
    private void shared(){
        View sharedView = View.inflate(this,R.layout.dialog_share,null);
        sharedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedAdlg.dismiss();
            }
        });
        sharedAdlg = new AlertDialog.Builder(this, R.style.Theme_Dialog).setView(sharedView).create();
        sharedAdlg.show();
        // The window is adjusted after show(), with gravity set to the bottom and decor padding
        // removed so that the width below covers the whole screen.
        Window window = sharedAdlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams p = sharedAdlg.getWindow().getAttributes();
        // From API 30, the width comes from the current window bounds. Older versions fall back to
        // Display.getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = m.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            p.width = bounds.width();
        } else {
            p.width = d.getWidth();
        }
        sharedAdlg.getWindow().setAttributes(p);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 0 and scene 1 are the session and timeline values of SendMessageToWX.Req,
                // matching the chat item and the moments item. The sheet is dismissed after either
                // tap.
                if (v.getId() == R.id.shared_wx){
                    sharedToWX(0);
                }else if (v.getId() == R.id.shared_pyq){
                    sharedToWX(1);
                }
                sharedAdlg.dismiss();
            }
        };
        // Both items reuse one child layout, so the icon and label are set through the shared ids
        // common_btn and common_text inside each item.
        ConstraintLayout sharedWx = sharedView.findViewById(R.id.shared_wx);
        sharedWx.setClickable(true);
        ConstraintLayout sharedPYQ = sharedView.findViewById(R.id.shared_pyq);
        sharedPYQ.setClickable(true);
        sharedWx.setOnClickListener(listener);
        sharedPYQ.setOnClickListener(listener);
        ((ImageButton)sharedWx.findViewById(R.id.common_btn)).setBackgroundResource(R.mipmap.shared_wechat);
        ((TextView)sharedWx.findViewById(R.id.common_text)).setText("分享到微信");
        ((ImageButton)sharedPYQ.findViewById(R.id.common_btn)).setBackgroundResource(R.mipmap.shared_pyq);
        ((TextView)sharedPYQ.findViewById(R.id.common_text)).setText("分享到朋友圈");
    }

    /**
     * Builds a webpage share message with a title, a description and the logo as a thumbnail, and
     * sends it through MyApplication's IWXAPI rather than this activity's api field.
     */
    private void sharedToWX(int wxScene){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.velrivex.voice";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "万能语音助手";
        msg.description = "社交软件语音导出  语音/文字转换  音频格式剪辑转换";
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.thumbData = ImageUtils.BitmapToBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxScene;
        MyApplication.getInstance().api.sendReq(req);
    }

    /**
     * Rebuilds the chat SDK configuration from the "jx_setting" preferences that the settings
     * screen edits.
     */
    public void initJxConfig() {
        //设置服务端地址
        SharedPreferences sharedPreferences = getSharedPreferences("jx_setting", Context.MODE_PRIVATE);
        String protocal;
        // For protocol, host and port, a non-empty saved value replaces the SDK's current address
        // part, and an empty one keeps it.
        if (TextUtils.isEmpty(sharedPreferences.getString("protocol",""))) {
            protocal = JXImManager.Config.getInstance().getServerAddress().protocol;
        } else {
            protocal = sharedPreferences.getString("protocol", "");
        }
        String host;
        if (TextUtils.isEmpty(sharedPreferences.getString("host",""))) {
            host = JXImManager.Config.getInstance().getServerAddress().ip;
        } else {
            host = sharedPreferences.getString("host", "");
        }
        String port;
        if (TextUtils.isEmpty(sharedPreferences.getString("port",""))) {
            port = String.valueOf(JXImManager.Config.getInstance().getServerAddress().port);
        } else {
            port = sharedPreferences.getString("port", "");
        }
        Server.Address address = new Server.Address();
        address.protocol = protocal;
        address.ip = host;
        // The port is stored as text, so a value that is not a number makes Integer.parseInt throw
        // here before the address is applied.
        address.port = Integer.parseInt(port);
        JXImManager.Config.getInstance().setServerAddress(address);

        //SDK配置
        String cid = sharedPreferences.getString("cid","");
        String name = sharedPreferences.getString("name","");
        // A customer config is set only when both cid and name are saved. If either is empty, the
        // SDK keeps whatever customer config it already had.
        if (!TextUtils.isEmpty(cid)&&!TextUtils.isEmpty(name)){
            JXCustomerConfig customerConfig = new JXCustomerConfig();
            customerConfig.setCid(cid);
            customerConfig.setName(name);
            JXImManager.Config.getInstance().setCustomerConfig(customerConfig);
        }
        //是否显示转移机器人按钮
        boolean showRobotTransfer = sharedPreferences.getBoolean("showRobotTransfer", true);
        JXUiHelper.getInstance().setShowRobotTransferEnable(showRobotTransfer);
        //是否显示结束会话按钮
        boolean showEndSession = sharedPreferences.getBoolean("showEndSession", true);
        JXUiHelper.getInstance().setShowEndSessionEnable(showEndSession);
        //是否开放留言功能
        boolean messageboxEnable = sharedPreferences.getBoolean("messageBox",true);
        JXUiHelper.getInstance().setMsgBoxEnable(messageboxEnable);
        //是否开启常见问题
        boolean useCommonQuestion = sharedPreferences.getBoolean("useCommonQuestion",false);
        JXUiHelper.getInstance().setUseCommonQuestion(useCommonQuestion);
        //是否开启发送图片给机器人
        boolean sendImgToRobotEnable = sharedPreferences.getBoolean("sendImgToRobot",false);
        JXUiHelper.getInstance().setSendImgToRobotEnable(sendImgToRobotEnable);
        //是否开启发送语音给机器人
        boolean sendVoiceToRobotEnable = sharedPreferences.getBoolean("sendVoiceToRobot",false);
        JXUiHelper.getInstance().setSendVoiceToRobotEnable(sendVoiceToRobotEnable);
        //是否支持切换的会话者账号再排队
        boolean reRequestAfterChangeChannelNo = sharedPreferences.getBoolean("reRequest",false);
        JXUiHelper.getInstance().setReRequestAfterChangeChannel(reRequestAfterChangeChannelNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings result reloads the config whatever resultCode it carries. Request code
        // 10103 is passed to Tencent with this activity as the listener, so onComplete, onError or
        // onCancel can show a toast.
        if (requestCode == JXSettingActivity.JX_CONFIG_REQUEST_CODE){
            initJxConfig();
        }else if (requestCode == 10103){
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGranted() {
        // Called by JXPermissionUtil once the storage permission requested in onClickItem is
        // granted.
        startActivity(new Intent(this, JXInitActivity.class));
    }

    @Override
    public void onDenied() {
        Toast.makeText(getApplicationContext(),"无法获取权限，请允许权限后重试", Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a non-cancelable progress dialog, stores its bar and its two text views in fields for
     * DownLoadTask to update, and sets the bar range to 0 to 100 so it matches the percentages the
     * task computes.
     */
    public void showProgress() {
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.progresslayout, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.downLoadProgressBar);
        downTips= dialogView.findViewById(R.id.downTips);
        downSize= dialogView.findViewById(R.id.downSize);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        alertDialog.setView(dialogView);

        dialog = alertDialog.create();
        Window window = dialog.getWindow();
        // Replaces the dialog's default window background with a BitmapDrawable built with no
        // bitmap.
        window.setBackgroundDrawable(new BitmapDrawable(getResources()));
        dialog.show();
    }

    /**
     * Takes progress as a fraction from 0 to 1. For example, total 2097152 with progress 0.25
     * gives "512.0KB / 2.0MB".
     */
    private static String getDownProgress(long total, float progress) {
        String totalStr = valueToSize(total * 1d);
        String alreadyStr = valueToSize(total * progress);
        return alreadyStr + " / " + totalStr;
    }

    /**
     * Each unit is used only when the value is strictly greater than the next smaller one: 1536
     * gives "1.5KB", 1024 gives "1024.0B", and 0 gives "0KB". Formatting follows String.format's
     * default locale.
     */
    private static String valueToSize(double value) {
        String valueSizeStr;
        if (value == 0) {
            valueSizeStr = "0KB";
        } else {
            double valueSize;
            if (value > 1024 * 1024 * 1024) {
                valueSize = value / (1024 * 1024 * 1024);
                valueSizeStr = String.format("%.1f", valueSize) + "GB";
            } else if (value > 1024 * 1024) {
                valueSize = value / (1024 * 1024);
                valueSizeStr = String.format("%.1f", valueSize) + "MB";
            } else if (value > 1024) {
                valueSize = value / 1024;
                valueSizeStr = String.format("%.1f", valueSize) + "KB";
            } else {
                valueSize = value;
                valueSizeStr = String.format("%.1f", valueSize ) + "B";
            }
        }
        return valueSizeStr;
    }

    /**
     * 启动任务
     */
    private void update() {
        // Closes the upgrade dialog and opens the progress dialog before the task starts, because
        // the task reads the progress views.
        adlg.dismiss();
        showProgress();
        install(updateUrl, systemVersion);
    }

    /**
     * 安装APK
     *
     * @param apkUrl
     */
    private void install(String apkUrl, String apkName) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(apkUrl);
        String path = "";
        // The external cache is used when external storage is mounted or built in. A failure
        // there, such as a null cache dir, is caught and leaves path empty, which falls back to
        // the public Downloads folder. Otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                path = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            path = getCacheDir().getAbsolutePath();
        }
        updateAppBean.setTargetPath(path);
        // The argument order here must match the casts at the top of doInBackground.
        new DownLoadTask().execute(apkUrl, path, apkName, updateAppBean);

    }

    @Override
    public void onComplete(Object o) {
        ToastUtil.showToast("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showToast("分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast("取消分享");
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * Checks on a background thread how much of the target file already exists. onPostExecute then
     * either offers to install a complete file or starts UpdateAppManager for the rest, scaling
     * its progress against the full length.
     */
    class DownLoadTask extends AsyncTask<Object, Object, File> {

        private long downloadLength = 0;    //记录已经下载的文件长度
        private long totalLength = 0;   //文件总长度

        private String apkName;
        private UpdateAppBean updateAppBean;

        @Override
        protected File doInBackground(Object... params) {

            String apkUrl = (String) params[0];
            String path = (String) params[1];
            apkName = (String) params[2];
            updateAppBean = (UpdateAppBean) params[3];

            // This is a blocking network call, which is allowed here because doInBackground runs
            // off the main thread. It returns 0 on failure, and can return -1 when the server
            // sends no length.
            totalLength = getContentLength(apkUrl);
            Log.i(TAG, "=====totalLength=" + totalLength);

            // The substring keeps the leading slash, and the name is inserted right after it. For
            // example, ".../app.apk" with apkName "1.2" becomes "/1.2app.apk" under path.
            StringBuilder fileName = new StringBuilder(apkUrl.substring(apkUrl.lastIndexOf("/")));
            fileName.insert(1, apkName);
            File file = new File(path + fileName);

            Log.i(TAG, "=====fileName=" + path + fileName);

            if (file.exists()) {
                downloadLength = file.length();
            }
            Log.i(TAG, "=====downloadLength=" + downloadLength);

            // For a partial file, the share already on disk is published first. For example, 5 MB
            // of 20 MB gives 25.
            if (downloadLength > 0) {
                int progress = (int) (downloadLength / (totalLength * 1.0) * 100);
                publishProgress(progress, totalLength);
                try {
                    // The two-second pause keeps that resumed progress on screen before
                    // onPostExecute runs. An interrupt only ends the pause early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // values[0] is the boxed int progress and values[1] the boxed long total, in the order
            // used by the publishProgress call above.
            int progress = (int) values[0];
            long length = (long) values[1];
            Log.i("YLMActivity", "=====progress=" + progress);
            progressBar.setProgress(progress);
            if (progress == 100) {
                downTips.setText("下载完成");
            } else {
                downTips.setText("已下载：" + progress + "%");
                // Any value other than 100 comes from a partial file, so the toast tells the user
                // the download resumes from the earlier point.
                Toast.makeText(AboutActivity.this, "将从上次的下载进度继续下载", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // An unknown length (0) means nothing is known to be downloaded yet.
            if (totalLength > 0 && downloadLength == totalLength) {
                dialog.dismiss();
                new AlertDialog.Builder(AboutActivity.this)
                        .setTitle("安装最新版apk")
                        .setMessage("您上次已经下载好了新版本，请点击安装")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installFile(file);
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                // UpdateAppHttpUtil is given the bytes already on disk and the full length, so the
                // download can continue from the existing file.
                updateAppBean.setHttpManager(new UpdateAppHttpUtil(downloadLength,totalLength));
                updateAppBean.setNewVersion(apkName);
                UpdateAppManager.download(AboutActivity.this, updateAppBean, new DownloadService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart() called");
                        Toast.makeText(getApplicationContext(),"开始下载",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(float progress, long totalSize) {
                        // Turns the library's fraction for this download into a fraction of the
                        // whole file. If 5 MB of 20 MB was already on disk and the library reports
                        // 0.5 of a totalSize of 15 MB, the result is (7.5 + 5) / 20 = 0.625, which
                        // the bar shows as 63 and the text as "62.5%".
                        progress = (progress * totalSize + downloadLength)/totalLength;
                        Log.d(TAG, "onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
                        Log.i(TAG, ""+Math.round(progress*100.0f));
                        progressBar.setProgress(Math.round(progress*100.0f));
                        String result = String.format("%.1f", progress * 100f );
                        downTips.setText("已下载：" + result + "%");
                        downSize.setText(getDownProgress(totalLength, progress));

                    }

                    @Override
                    public void setMax(long totalSize) {
                        Log.d(TAG, "setMax() called with: totalSize = [" + totalSize + "]");
                    }

                    @Override
                    public boolean onFinish(File file) {
                        Log.d(TAG, "onFinish() called with: file = [" + file.getAbsolutePath() + "]");
                        // The progress dialog is dismissed before the install intent is launched.
                        dialog.dismiss();
                        downTips.setText("下载完成");
                        installFile(file);
                        return false;
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, "onError() called with: msg = [" + msg + "]");
                        // On failure, the dialog closes and a toast is shown. The text set on
                        // downTips sits in the dismissed dialog.
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(),"下载出错，请稍后再试",Toast.LENGTH_LONG).show();
                        downTips.setText("下载出错，请稍后再试");

                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        Log.d(TAG, "onInstallAppAndAppOnForeground() called with: file = [" + file + "]");

                        return false;
                    }
                });
            }
        }

        /**
         * 文件安装
         */
        private boolean installFile(File file) {
            try {
                Intent intent = AppUpdateUtils.getInstallAppIntent(AboutActivity.this, file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                }

                return true;
            } catch (Exception e) {
                ExceptionHandler exceptionHandler = ExceptionHandlerHelper.getInstance();
                if (exceptionHandler != null) {
                    exceptionHandler.onException(e);
                }
                return false;
            }
        }

        /**
         * 获取文件长度
         *
         * @param downloadUrl 下载链接
         * @return 文件长度
         */
        private long getContentLength(String downloadUrl) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    long contentLength = response.body().contentLength();
                    response.body().close();
                    return contentLength;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
