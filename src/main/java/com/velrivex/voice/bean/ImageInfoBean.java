/*
 * Holds an image's path and creation time as strings, set after the empty constructor and returned
 * unchanged.
 */
package com.velrivex.voice.bean;

public class ImageInfoBean {
    private String path;
    private String createdTime;

    public ImageInfoBean() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPath() {
        return path;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
