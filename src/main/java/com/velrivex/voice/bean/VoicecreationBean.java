/*
 * Mutable row for one audio file: the File itself, a name, the time and size already kept as
 * display strings, an int duration, and two row flags for checked and playing state. Every field
 * is set through a setter after the no-argument constructor.
 */
package com.velrivex.voice.bean;

import java.io.File;

/**
 * 应用自己的音频文件（导出、录音、转换）的一行
 */
public class VoicecreationBean {
    private String name;
    private File file;
    private String time;
    private String size;
    private int duration;
    /**
     * Selection state of the row, changed with setChecked and read with isChecked.
     */
    private boolean isChecked;
    private boolean isPlay;

    public VoicecreationBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
