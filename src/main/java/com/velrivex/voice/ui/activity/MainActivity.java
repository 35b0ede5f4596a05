/*
 * Hosts the app's four main pages in a ViewPager2 with a bottom TabLayout of custom tab views, and
 * handles app updates, EventBus routing and back-press exit. checkVersion asks the server for the
 * latest version; if the local one is older, an upgrade dialog offers to download the APK.
 * DownLoadTask first probes the server length and any partial file on a background thread, then
 * either offers to install a complete file or hands the download to UpdateAppManager, with
 * progress shown in the dialog built by showProgress. EventBus messages and activity results are
 * forwarded to the first two pages, found by the tags ViewPager2 gives them ("f0", "f1").
 * Selecting a tab also sends a user-info request at most once every two minutes.
 */
package com.velrivex.voice.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.ExceptionHandlerHelper;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.bean.AudioMsg;
import com.velrivex.voice.bean.YDJResultResponse;
import com.velrivex.voice.bean.YDJResult;
import com.velrivex.voice.constant.Constant;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.fragment.MineFragment;
import com.velrivex.voice.ui.fragment.ToolsFragment;
import com.velrivex.voice.ui.fragment.VoiceCreationFragment2;
import com.velrivex.voice.ui.fragment.VoiceWxFragment;
import com.velrivex.voice.utils.AppUtils;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * The views marked with BindView are filled by ButterKnife.bind in onCreate, so they are null
     * until that call has run.
     */
    @BindView(R.id.drawerlayout)
    DrawerLayout drawerlayout;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager2 viewPager2;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    public long preTime;

    public static final long TWO_SECOND = 2000;

    /**
     * Download progress dialog created in showProgress and dismissed by DownLoadTask when the file
     * is complete, finished or has failed. It is null until showProgress runs.
     */
    private AlertDialog dialog;

    private TabLayoutMediator mediator;
    private ArrayList<Fragment> fragments;

    /**
     * Title colors for the selected and unselected tab, applied by getTabView, changeTabSelect and
     * changeTabNormal.
     */
    private int activeColor = Color.parseColor("#11E5B4");
    private int normalColor = Color.parseColor("#ffffff");

    /**
     * Indexed by tab position, like normalImages and tabs. All three must keep the same length,
     * because getItemCount returns tabs.length and getTabView indexes all of them by position.
     */
    private final int[] activeImages = {
            R.mipmap.home_tab_selected,
            R.mipmap.audio_tab_selected,
            R.mipmap.tool_tab_selected,
            R.mipmap.mine_tab_selected
    };

    private final int[] normalImages = {
            R.mipmap.home_tab_unselected,
            R.mipmap.audio_tab_unselected,
            R.mipmap.tool_tab_unselected,
            R.mipmap.mine_tab_unselected
    };
    private final String[] tabs = {"首页", "文件", "工具", "个人中心"};

    /**
     * Set in onCreate and when a user-info request is sent. changeTabSelect compares against it to
     * send that request at most once per two minutes.
     */
    private long lastValidateTime;

    private AlertDialog.Builder alertDialog;

    /**
     * Views inside the download dialog, assigned only by showProgress. DownLoadTask's callbacks
     * write to them, so showProgress must run before a download starts.
     */
    private ProgressBar progressBar;
    private TextView downTips;
    private TextView downSize;

    private static final String TAG = "MainActivity";

    private AlertDialog.Builder progressDialog;

    /**
     * Upgrade prompt built in showNerVersion. Its later button dismisses it only when the upgrade
     * is not forced.
     */
    private AlertDialog adlg;

    /**
     * Filled from the version response in checkVersion and read later by showNerVersion, update
     * and install.
     */
    String updateLog;
    String updateUrl;
    String systemVersion;
    String upgradeType;
    /**
     * When true, the next AudioMsg event shows the export-success dialog and then clears this
     * flag.
     */
    public boolean isExport;


    @Override
    protected void onResume() {
        super.onResume();

    }

    private int activeSize = 10;
    private int normalSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setStatusBarColor();
        // The loading indicator stays up until hideProgress or the AudioMsg handler calls
        // ProgressUtils.hideProgress.
        ProgressUtils.showProgress(this, "加载中");

        // Registration lets the two Subscribe methods receive events. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);


        // Runs before the adapter is set, so Constant.EXTERNAL_PATH and the working folders exist
        // by the time any page is created.
        initTask();

        // A limit of 4 with four pages keeps every page alive once created, so the lookups by "f0"
        // and "f1" keep finding the same fragment instances.
        viewPager2.setOffscreenPageLimit(4);

        // FragmentStateAdapter tags each fragment "f" plus its item id, which defaults to the
        // position. That makes VoiceWxFragment "f0" and VoiceCreationFragment2 "f1". Any position
        // other than 0, 1 or 2 yields MineFragment.
        viewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new VoiceWxFragment();
                } else if (position == 1) {
                    return new VoiceCreationFragment2();
                } else if (position == 2) {
                    return new ToolsFragment();
                } else
                    return new MineFragment();

            }

            @Override
            public int getItemCount() {
                return tabs.length;
            }

        });
        viewPager2.registerOnPageChangeCallback(changeCallback);
        // The configuration strategy is empty because each tab's text and icon come from the
        // custom views set after attach.
        mediator = new TabLayoutMediator(tabLayout,
                viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                    }
                });

        // attach creates one tab per adapter item, so getTabAt(0) to getTabAt(3) return tabs only
        // after this call.
        mediator.attach();
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
        tabLayout.getTabAt(3).setCustomView(getTabView(3));
        // Each tag holds the tab's position as an Integer. changeTabSelect and changeTabNormal
        // unbox it to an int, so a tab without a tag would throw there.
        tabLayout.getTabAt(0).setTag(0);
        tabLayout.getTabAt(1).setTag(1);
        tabLayout.getTabAt(2).setTag(2);
        tabLayout.getTabAt(3).setTag(3);
        // Selecting a tab switches its icon and color and moves the pager. Unselecting reverts the
        // icon and color. Reselecting does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                changeTabSelect(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lastValidateTime = System.currentTimeMillis();
    }

    public void hideProgress() {
        ProgressUtils.hideProgress();
    }

    /**
     * Sends a GET with no parameters and parses the reply with Gson into YDJResultResponse. If the
     * local version is older, the upgrade dialog opens; otherwise the first page's mainLogic runs.
     * On an error the failure is only logged, so neither branch runs.
     */
    public void checkVersion() {
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        JsonObjectRequest jo = httpRequest.getRequest("/app/appVersion/lastVersion", new HashMap<String, Object>(), new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJResultResponse ydjResponse = gson.fromJson(response.toString(), YDJResultResponse.class);
                YDJResult result = ydjResponse.result;


                // Local "1.2" against server "1.10" gives -1, because the parts compare as numbers
                // (2 < 10), so the upgrade dialog is shown.
                int compare = compareVersion(AppUtils.getVersionName(MainActivity.this), result.systemVersion);
                updateLog = result.upgradeContent;
                updateUrl = result.packageUrl;
                systemVersion = result.systemVersion;
                upgradeType = result.upgradeType;
                if (compare < 0) {
                    showNerVersion();
                } else {

                    // Looks up the first page by the tag ViewPager2 assigned to it.
                    VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
                    fragment.mainLogic();
                }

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
        httpRequest.addToRequestQueue(jo);
    }

    /**
     * Splits both versions on dots and pads the shorter one with "0" parts, so "1.0" and "1"
     * become equal. It then compares part by part as integers and returns at the first difference.
     * A part that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private int compareVersion(String v1, String v2) {
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        ArrayList<String> list1 = new ArrayList<String>(Arrays.asList(arr1));
        ArrayList<String> list2 = new ArrayList<String>(Arrays.asList(arr2));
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
     * Builds a dialog that cannot be cancelled, with the bar at 0 of 100, and stores the bar and
     * both text views in fields for DownLoadTask's callbacks.
     */
    public void showProgress() {
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.progresslayout, null);
        progressBar = dialogView.findViewById(R.id.downLoadProgressBar);
        downTips = dialogView.findViewById(R.id.downTips);
        downSize = dialogView.findViewById(R.id.downSize);
        progressBar.setMax(100);

        progressBar.setProgress(0);
        alertDialog.setView(dialogView);
        dialog = alertDialog.create();
        Window window = dialog.getWindow();
        // An empty BitmapDrawable replaces the window's default background, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable(getResources()));
        dialog.show();
        DialogUtils.setDialogCenter(this, dialog);
    }

    //获取下载进度，已下载/文件总大小
    private static String getDownProgress(long fileSize, float downloadPercent) {
        // For a fileSize of 2097152 and 0.25 this gives "512.0KB / 2.0MB", since 524288 is not
        // above 1024*1024 but is above 1024.
        String totalSize = valueToSize(fileSize * 1.0);
        String alreadyDown = valueToSize(fileSize * downloadPercent);
        return alreadyDown + " / " + totalSize;
    }

    /**
     * The thresholds are strictly greater-than, so exactly 1024 shows "1024.0B" and 1536 shows
     * "1.5KB". Zero returns "0KB". String.format uses the default locale, so the decimal separator
     * can differ by device.
     */
    private static String valueToSize(double fileSize) {
        double valueSize;
        String size;
        String result = "0KB";
        if (fileSize == 0) {

        } else if (fileSize > 1024 * 1024 * 1024) {
            valueSize = fileSize / (1024 * 1024 * 1024);
            size = String.format("%.1f", valueSize) + "GB";
            result = size;
        } else if (fileSize > 1024 * 1024) {
            valueSize = fileSize / (1024 * 1024);
            size = String.format("%.1f", valueSize) + "MB";
            result = size;
        } else if (fileSize > 1024) {
            valueSize = fileSize / 1024;
            size = String.format("%.1f", valueSize) + "KB";
            result = size;
        } else {
            valueSize = fileSize;
            size = String.format("%.1f", valueSize) + "B";
            result = size;
        }

        return result;
    }

    /**
     * Builds the upgrade dialog from the log saved by checkVersion. For "FORCE_UPGRADE" the dialog
     * cannot be cancelled and the later button, relabelled, finishes the activity; otherwise that
     * button only dismisses the dialog. upgradeType must be non-null because equals is called on
     * it.
     */
    private void showNerVersion() {
        View view = View.inflate(this, R.layout.layout_upgrade, null);
        TextView updateTV = view.findViewById(R.id.update_log_tv);
        Button upgradeBtn = view.findViewById(R.id.upgrade_btn);
        Button laterBtn = view.findViewById(R.id.later_upgrade_btn);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // adlg is assigned further down, before the dialog is shown, so it is set by the
                // time this click can happen.
                if (upgradeType.equals("FORCE_UPGRADE")) {
                    MainActivity.this.finish();
                } else {
                    adlg.dismiss();
                }


            }
        });
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        updateTV.setText(updateLog);
        adlg = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(view)
                .create();
        adlg.show();
        DialogUtils.setDialogCenter(this, adlg);

        if (upgradeType.equals("FORCE_UPGRADE")) {
            laterBtn.setText("退出程序");
            adlg.setCancelable(false);
        }
    }

    /**
     * showProgress runs first because the download callbacks write to the views it creates.
     */
    private void update() {
        showProgress();
        install(updateUrl, systemVersion);
    }

    /**
     * Picks the external cache directory when external storage is mounted or not removable. If
     * that lookup throws or gives an empty path, it falls back to the public Downloads folder;
     * otherwise it uses the internal cache. The same path goes into the bean and to the task.
     */
    private void install(String apkUrl, String apkName) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(apkUrl);
        String path = "";
        // 使用缓存路径（使用内置SD卡）
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            try {
                path = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            path = this.getCacheDir().getAbsolutePath();
        }
        updateAppBean.setTargetPath(path);

        new DownLoadTask().execute(apkUrl, path, apkName, updateAppBean);
    }

    /**
     * Its parameters must arrive in the order url, path, apkName, bean. doInBackground runs off
     * the main thread; onProgressUpdate and onPostExecute run on the main thread and touch the
     * dialog views.
     */
    class DownLoadTask extends AsyncTask<Object, Object, File> {

        //已经下载完的文件长度
        private long downloadLength = 0;
        //文件总长度
        private long totalLength = 0;

        private String apkName;
        private UpdateAppBean updateAppBean;

        @Override
        protected File doInBackground(Object... params) {
            apkName = (String) params[2];
            updateAppBean = (UpdateAppBean) params[3];
            String apkUrl = (String) params[0];
            String path = (String) params[1];
            //获取下载文件总长度
            totalLength = getContentLength(apkUrl);
            Log.i("AboutActivity", "=====totalLength=" + totalLength);
            //获取下载文件名
            StringBuilder stringBuilder = new StringBuilder(apkUrl.substring(apkUrl.lastIndexOf("/")));
            stringBuilder.insert(1, apkName);
            File file = new File(path + stringBuilder);
            Log.i("AboutActivity", "=====fileName=" + path + stringBuilder);
            //如果文件存在
            if (file.exists()) {
                //已下载部分的文件长度
                downloadLength = file.length();
            }

            Log.i("AboutActivity", "=====downloadLength=" + downloadLength);

            // A partial file is reported as a percentage. For 5 MB on disk of a 20 MB total, that
            // is (int)(0.25 * 100) = 25.
            if (downloadLength > 0) {
                int progress = (int) (downloadLength / (totalLength * 1.0) * 100);
                publishProgress(progress, totalLength);
                try {
                    // Holds the background thread for two seconds after publishing, which delays
                    // onPostExecute and the next dialog or download by that long.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }

            return file;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // The casts match the boxing done by publishProgress(int, long): values[0] is an
            // Integer and values[1] is a Long. A value of 100 shows the completed text; anything
            // lower shows the percentage and a resume toast.
            int progress = (int) values[0];
            long total = (long) values[1];

            Log.i("YLMActivity", "=====progress=" + progress);
            progressBar.setProgress(progress);
            if (progress == 100) {
                downTips.setText("下载完成");
            } else {
                downTips.setText("已下载：" + progress + "%");
                Toast.makeText(MainActivity.this, "将从上次的下载进度继续下载", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            // An unknown length (0) means nothing is known to be downloaded yet.
            if (totalLength > 0 && downloadLength == totalLength) {
                // The whole file is already on disk, so the progress dialog is replaced by an
                // install prompt that cannot be cancelled.
                MainActivity.this.dialog.dismiss();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog
                        .setTitle("安装最新版apk")
                        .setMessage("您上次已经下载好了新版本，请点击安装")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                installFile(file);
                            }
                        })
                        .setCancelable(false);
                AlertDialog dialog = alertDialog.show();
                DialogUtils.setDialogCenter(MainActivity.this, dialog);
            } else {
                // The library download gets an http manager built from the bytes already on disk
                // and the full length, and onProgress below rescales by the same two numbers.
                updateAppBean.setHttpManager(new UpdateAppHttpUtil(downloadLength, totalLength));
                // UpdateAppManager 下载
                updateAppBean.setNewVersion(apkName);
                UpdateAppManager.download(MainActivity.this, updateAppBean, new DownloadService.DownloadCallback() {


                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart() called");
                        Toast.makeText(MainActivity.this.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(float progress, long totalSize) {
                        // Maps the library's fraction of the remaining part onto the whole file.
                        // With totalLength 20 MB, downloadLength 5 MB and 0.5 of 15 MB reported,
                        // (7.5 + 5) / 20 = 0.625, so the bar shows 63 and the text shows "62.5%".
                        progress = (totalSize * progress + downloadLength) / totalLength;
                        Log.d(TAG, "onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
                        Log.i(TAG, "" + Math.round(progress * 100));

                        progressBar.setProgress(Math.round(progress * 100));
                        String result = String.format("%.1f", 100 * progress);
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
                        dialog.dismiss();
                        downTips.setText("下载完成");
                        installFile(file);
                        return false;
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, "onError() called with: msg = [" + msg + "]");
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this.getApplicationContext(), "下载出错，请稍后再试", Toast.LENGTH_LONG).show();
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
         * Starts the install intent only if some activity resolves it. It returns true even when
         * none does. Any exception goes to the library's registered exception handler, if there is
         * one, and makes it return false.
         */
        private boolean installFile(File file) {
            try {
                Intent installAppIntent = AppUpdateUtils.getInstallAppIntent(MainActivity.this, file);
                installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PackageManager manager = getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(installAppIntent, 0);
                if (infos.size() > 0) {
                    MainActivity.this.startActivity(installAppIntent);
                }
            } catch (Exception e) {
                ExceptionHandler exceptionHandler = ExceptionHandlerHelper.getInstance();
                if (exceptionHandler != null) {
                    exceptionHandler.onException(e);
                }
                return false;
            }
            return true;
        }

        /**
         * Runs a full GET synchronously, so it must stay off the main thread. OkHttp reports -1
         * for an unknown body length, and a failed or unsuccessful call returns 0. onPostExecute's
         * totalLength > 0 check treats both as unknown.
         */
        private long getContentLength(String downloadUrl) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .build();
            try {
                Response response = client.newCall(request).execute();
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

    /**
     * Registered in onCreate and unregistered in onDestroy, alongside the mediator.
     */
    private ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int tabCount = tabLayout.getTabCount();

        }
    };

    /**
     * Checks the MyApplication flags in a fixed order and opens the screen for the first flag that
     * is true, so at most one activity starts per onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (((MyApplication) getApplication()).isAudioRecordEnterBackGround) {
            Intent intent = new Intent(this, AudioRecordActivity.class);
            startActivity(intent);
        } else if (((MyApplication) getApplication()).isRecordPlayEnterBackGround) {
            Intent intent = new Intent(this, RecordPlayerActivity.class);
            startActivity(intent);
        } else if (((MyApplication) getApplication()).isTransEnterBackGround) {
            Intent intent = new Intent(this, AudioToTextResultActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        // The mediator, page callback and EventBus registration are released before
        // super.onDestroy, each matching a registration made in onCreate.
        mediator.detach();
        viewPager2.unregisterOnPageChangeCallback(changeCallback);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (!Environment.isExternalStorageManager()) {
                    ToastUtil.showToast("存储权限获取失败");
                }


            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Position 0 starts in the active style because the first tab is selected initially; the
     * others start normal. position must be 0 to 3, to index tabs and both image arrays.
     */
    public View getTabView(int position) {

        /**
         * 这里就是应该主页面底部Tag的View
         * 这里使用的是布局+文字的形式实现的
         * */
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_text);
        txt_title.setText(tabs[position]);
        ImageView img_title = (ImageView) view.findViewById(R.id.tab_image);
        img_title.setImageResource(normalImages
                [position]);

        if (position == 0) {
            txt_title.setTextColor(activeColor);
            img_title.setImageResource(activeImages
                    [position]);

        } else {
            txt_title.setTextColor(normalColor);
            img_title.setImageResource(normalImages
                    [position]);
        }
        return view;
    }

    /**
     * Hides the keyboard, marks the tab active and moves the pager to the page matching the tab's
     * tag. It then sends the throttled user-info request.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        CommonFunction.hideKeyboard(view, this);
        int tag = (int) tab.getTag();

        ImageView img_title = (ImageView) view.findViewById(R.id.tab_image);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_text);
        txt_title.setTextColor(activeColor);

        if (tag == 0) {
            img_title.setImageResource(
                    activeImages
                            [0]);
            viewPager2.setCurrentItem(0);

        } else if (tag == 1) {
            img_title.setImageResource(
                    activeImages
                            [1]);
            viewPager2.setCurrentItem(1);

        } else if (tag == 2) {
            img_title.setImageResource(
                    activeImages
                            [2]);
            viewPager2.setCurrentItem(2);

        } else {
            img_title.setImageResource(
                    activeImages
                            [3]);
            viewPager2.setCurrentItem(3);

        }

        long curTime = System.currentTimeMillis();
        // 2 * 60 * 1000 is 120000 ms. The timestamp is updated before the user id check, so a user
        // id of "0" also restarts the two-minute window without sending anything. The request's
        // listener ignores every outcome.
        if (curTime - lastValidateTime >= 2 * 60 * 1000) {
            lastValidateTime = curTime;
            if (SPUtils.getUserId(this).equals("0")) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("refreshToken", String.valueOf(SPUtils.getrefreshToken(this)));
            HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
            JsonObjectRequest jsonValidateRequest = HttpRequest.getInstance(getApplicationContext()).getRequest("/app/getUserInfo", map, new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {


                }

                @Override
                public void onErrorResponse(VolleyError error) {


                }

                @Override
                public void onNeedLogin() {


                }

                @Override
                public void onRemoteLogin() {

                }
            });
            httpRequest.addToRequestQueue(jsonValidateRequest);

        }


    }

    /**
     * Mirrors changeTabSelect for the tab losing selection: normal color and icon, with no pager
     * move and no request.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        int tag = (int) tab.getTag();
        ImageView img_title = (ImageView) view.findViewById(R.id.tab_image);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_text);
        txt_title.setTextColor(normalColor);
        if (tag == 0) {
            img_title.setImageResource(normalImages
                    [0]);

        } else if (tag == 1) {
            img_title.setImageResource(normalImages
                    [1]);
        } else if (tag == 2) {
            img_title.setImageResource(normalImages
                    [2]);
        } else {
            img_title.setImageResource(normalImages
                    [3]);
        }
    }

    /**
     * Sets the shared external path and creates the four working subfolders beneath it.
     * getExternalFilesDir creates the "ydj" directory when it is missing.
     */
    public void initTask() {
        Constant.EXTERNAL_PATH = getExternalFilesDir("ydj").getAbsolutePath();

        initDir("cut");
        initDir("temp");

        initDir("recorder");
        initDir("trans");
    }

    /**
     * mkdir creates only the last folder level. The parent already exists from
     * getExternalFilesDir, and an existing folder is left as it is.
     */
    public void initDir(String folder) {
        String externalPath = getExternalFilesDir("ydj").getAbsolutePath();
        String cutPath = externalPath + File.separator + folder;
        File cutFile = new File(cutPath);
        if (!cutFile.exists()) {
            cutFile.mkdir();
        }
    }

    /**
     * Types 1 and 4 start the supplied intent, and type 2 goes to the login screen. Any other type
     * gets only the base class behavior.
     */
    @Override
    protected void userStatusCallback(int type, Intent intent) {
        super.userStatusCallback(type, intent);
        if (type == 1 || type == 4) {
            startActivity(intent);
        } else if (type == 2) {
            ActivityManager manager = ActivityManager.getActivityManager();
            manager.gotoLoginActivity(this);
        }
    }

    /**
     * Delivered on the main thread. arg1 chooses the action: 1 selects the first tab; 2 selects
     * the second tab and passes what to "f1"; 4 passes obj to "f0"; 100, 101 and 102 pass the code
     * itself to "f0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Message message) {
        if (message.arg1 == 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tabLayout.selectTab(tab);
        } else if (message.arg1 == 2) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tabLayout.selectTab(tab);
            VoiceCreationFragment2 fragment = (VoiceCreationFragment2) getSupportFragmentManager().findFragmentByTag("f1");
            fragment.getMessage(message.what);
        } else if (message.arg1 == 4) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.getMessage(message.obj);

        } else if (message.arg1 == 100) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.getMessage(message.arg1);
        } else if (message.arg1 == 101) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.getMessage(message.arg1);
        } else if (message.arg1 == 102) {
            VoiceWxFragment fragment = (VoiceWxFragment) getSupportFragmentManager().findFragmentByTag("f0");
            fragment.getMessage(message.arg1);
        }
    }

    /**
     * Selecting the tab fires the listener added in onCreate, which restyles the tab and moves the
     * pager.
     */
    public void changeTab(int tab) {
        TabLayout.Tab t = tabLayout.getTabAt(tab);
        tabLayout.selectTab(t);
    }

    /**
     * Always hides the loading indicator. Only while isExport is set does it record the date
     * limit, refresh the second page and show the success dialog, whose OK button opens the second
     * tab. Clearing the flag means one export is handled only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(AudioMsg messageEvent) {
        ProgressUtils.hideProgress();
        if (isExport) {
            SPUtils.setCurrentDateLimit(this, 1);
            VoiceCreationFragment2 fragment = (VoiceCreationFragment2) getSupportFragmentManager().findFragmentByTag("f1");
            fragment.getMessage(1);
            DialogUtils.showExportSuccessDialog(this, new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    TabLayout.Tab tab = tabLayout.getTabAt(1);
                    tabLayout.selectTab(tab);
                }

                @Override
                public void onCancelBtn() {

                }
            });
            isExport = false;
        }
    }

    /**
     * A press more than 2000 ms after the last recorded one shows a toast and records its time,
     * and a press within that window exits. A press at 10000 shows the toast, one at 11500 (a gap
     * of 1500) finishes, while one at 12500 (a gap of 2500) would show the toast again.
     */
    @Override
    public void onBackPressed() {

        long currentTime = System.currentTimeMillis();

        if (currentTime - preTime > TWO_SECOND) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            preTime = currentTime;
        } else {
            ProgressUtils.clearProgressHUD();
            finish();
        }

    }

}
