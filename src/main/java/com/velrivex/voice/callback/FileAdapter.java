/*
 * Plain holder for one voice file: the source path, account, output name, duration and decoded MP3
 * path. The decoding helper reads these fields and fills in the rest. Fields start null or zero
 * unless they are given to the five-argument constructor.
 */
package com.velrivex.voice.callback;

import android.content.Context;

public class FileAdapter {

    /**
     * 源文件路径
     */
    private String armPath;

    /**
     * 账号id
     */
    private String accountName;

    /**
     * 解压后的文件名
     */
    private String name;

    /**
     * 当前播放的文件时长
     */
    private int duration;

    /**
     * 解编码的路径
     */
    private String mp3Path;
    /**
     * Public and set by neither constructor, so it stays null until a caller assigns it.
     */
    public DecodeAmrInterface decodeAmrInterface;


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    /**
     * Argument order differs from field order: the decoded MP3 path comes first and the source
     * path third.
     */
    public FileAdapter(String mp3Path, int duration, String armPath, String name, String accountName) {
        this.mp3Path = mp3Path;
        this.duration = duration;
        this.armPath = armPath;
        this.name = name;
        this.accountName = accountName;
    }

    public FileAdapter() {
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns false in this class whatever the device's Android version.
     */
    public boolean isAndroid11() {
        return false;
    }

    public void decodeLoigc(Context context) {

    }

    public String getName() {
        return name;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    public String getArmPath() {
        return armPath;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
