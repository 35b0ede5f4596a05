package com.velrivex.voice.baidu;

import android.content.Context;

/**
 * 语音服务的鉴权信息（appId、appKey、secretKey）
 */
public class Auth {
    public static Auth getInstance(Context context) throws AuthCheckException {
        throw new UnsupportedOperationException("工具 → 文字转语音 and 语音转文字 (TextToSpeechActivity, AudioToTextResultActivity) on the speech stand-in");
    }

    public static class AuthCheckException extends Exception {
        public AuthCheckException(String message) {
            super(message);
        }
    }
}
