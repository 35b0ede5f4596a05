/*
 * Lists setting entries and acts on taps by position: 0 opens PermisionActivity, 1 empties the
 * temp audio folder and the app cache folder, and any other position logs out. The logout entry
 * appears only when the stored user id is not "0". The cache row's text is the recursive byte
 * count of both folders, counted again after clearing. Logout posts to /app/logout and, on
 * success, clears the stored account and closes the screen.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velrivex.voice.R;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 设置：权限设置、清除缓存（临时音频与应用缓存）、退出登录（已登录时）
 */
public class SettingActivity extends BaseActivity {
    private SettingAdapter settingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        // getUserId must return non-null here; with id "0" only two rows exist, so the logout
        // branch below is reached only through position 2.
        String[] menus = SPUtils.getUserId(this).equals("0")
                ? new String[]{"权限设置", "清除缓存"} : new String[]{"权限设置", "清除缓存", "退出登录"};
        RecyclerView recyclerView = findViewById(R.id.setting_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingAdapter = new SettingAdapter(this, menus);
        // Set before the adapter is attached so row 1 shows the size on its first bind.
        settingAdapter.cacheStr = FileUtils.getFileSizeString(cacheSize());
        settingAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onClickItem(int position) {
                if (position == 0) {
                    startActivity(new Intent(SettingActivity.this, PermisionActivity.class));
                } else if (position == 1) {
                    clear(new File(FileUtils.getTempAudioStorageDirectory()));
                    clear(getCacheDir());
                    // Counted again after clearing, so files that could not be deleted still show
                    // in the size.
                    settingAdapter.cacheStr = FileUtils.getFileSizeString(cacheSize());
                    settingAdapter.notifyItemChanged(1);
                    ToastUtil.showToast("清除成功");
                } else {
                    logout();
                }
            }
        };
        recyclerView.setAdapter(settingAdapter);
    }

    private long cacheSize() {
        return size(new File(FileUtils.getTempAudioStorageDirectory())) + size(getCacheDir());
    }

    private static long size(File file) {
        // listFiles returns null for a plain file or an unreadable path, whose length is used
        // instead (0 if missing); e.g. files of 10 and 20 bytes plus a subfolder holding 5 give
        // 35.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /**
     * 删除文件夹里的内容，保留文件夹本身
     */
    private static void clear(File folder) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied before they are deleted because File.delete fails on a
            // non-empty folder; failed deletes are ignored.
            clear(child);
            child.delete();
        }
    }

    private void logout() {
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        JsonObjectRequest request = httpRequest.getJsonRequest(this, "/app/logout", new HashMap<String, Object>(), new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                SPUtils.cleanAccount(SettingActivity.this);
                ToastUtil.showToast("已退出登录");
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the account stays stored and the screen stays open.
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {
                finish();
            }

            @Override
            public void onRemoteLogin() {
            }
        });
        if (request != null) {
            httpRequest.addToRequestQueue(request);
        }
    }
}
