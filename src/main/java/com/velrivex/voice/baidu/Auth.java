/*
 * Loads assets/speech.properties once, requires appId, appKey and secretKey to be present and
 * non-empty, and caches one Auth built from it, of which only appId is kept and read back through
 * getAppId. getInstance is synchronized, so concurrent first calls still read the file once.
 */
package com.velrivex.voice.baidu;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 语音服务的鉴权信息：assets/speech.properties 中的 appId、appKey、secretKey
 */
public class Auth {
    /**
     * Stays null after any failed check, so the next getInstance call reads and checks the file
     * again.
     */
    private static Auth instance;
    private final String appId;

    private Auth(Properties properties) {
        this.appId = properties.getProperty("appId");
    }

    public static synchronized Auth getInstance(Context context) throws AuthCheckException {
        if (instance == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("speech.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new AuthCheckException("缺少配置文件 assets/speech.properties");
            }
            for (String key : new String[]{"appId", "appKey", "secretKey"}) {
                // The empty default makes an absent key fail the same way as a key with an empty
                // value.
                if (properties.getProperty(key, "").isEmpty()) {
                    throw new AuthCheckException("speech.properties 缺少 " + key);
                }
            }
            instance = new Auth(properties);
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public static class AuthCheckException extends Exception {
        public AuthCheckException(String message) {
            super(message);
        }
    }
}
