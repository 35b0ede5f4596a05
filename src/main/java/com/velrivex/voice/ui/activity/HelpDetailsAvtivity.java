package com.velrivex.voice.ui.activity;

import android.os.Bundle;

/**
 * 帮助文章详情
 */
public class HelpDetailsAvtivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("个人中心 → 帮助 and 意见反馈 (HelpCenterActivity, HelpDetailsAvtivity, FeedbackActivity)");
    }
}
