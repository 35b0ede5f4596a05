package com.velrivex.voice.bean;

/**
 * Holds upgrade details plus a nested code, message and success. Unset fields keep Java defaults.
 */
public class YDJResult<T> {
    /**
     * packageUrl : string
     * systemVersion : string
     * timestamp : string
     * upgradeContent : string
     * upgradeType : string
     */

    public String packageUrl;
    public String systemVersion;
    public String timestamp;
    public String upgradeContent;
    public String upgradeType;
    public int code;
    public String result;
    public String updateTime;
    public String message;
    public String success;
}
