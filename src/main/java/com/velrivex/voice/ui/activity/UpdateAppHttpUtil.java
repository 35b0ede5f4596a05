package com.velrivex.voice.ui.activity;

import com.vector.update_app.HttpManager;

/**
 * 断点续传下载安装包：从已下载的长度继续
 */
public class UpdateAppHttpUtil implements HttpManager {
    public UpdateAppHttpUtil(long downloadLength, long totalLength) {
    }

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        throw new UnsupportedOperationException("The voice backend stand-in, login, and the version check with its update download");
    }
}
