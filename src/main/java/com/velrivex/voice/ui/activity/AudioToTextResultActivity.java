package com.velrivex.voice.ui.activity;

import android.os.Bundle;

/**
 * 语音转文字结果
 */
public class AudioToTextResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("工具 → 文字转语音 and 语音转文字 (TextToSpeechActivity, AudioToTextResultActivity) on the speech stand-in");
    }
}
