package com.velrivex.voice.constant;

public class Constant {
    /**
     * getExternalFilesDir("ydj"), set by MainActivity.initTask
     */
    public static String EXTERNAL_PATH;
}
