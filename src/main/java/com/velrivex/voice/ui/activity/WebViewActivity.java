package com.velrivex.voice.ui.activity;

import android.os.Bundle;

/**
 * 用户协议、隐私协议
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("个人中心 → 设置 and 关于我们 (SettingActivity, PermisionActivity, AboutActivity, WebViewActivity)");
    }
}
