/*
 * Implements the update library's HttpManager download as a ranged HTTP GET that resumes at a
 * fixed byte offset. download first calls onBefore and wraps the caller's FileCallback in a
 * MyFileCallBack. It then sends the Range request asynchronously through OkHttpUtils' shared
 * client. On success the response is parsed by the wrapper. Every outcome is posted through
 * OkHttpUtils' delivery executor to the wrapper, which forwards progress, errors and the finished
 * File to the caller.
 */
package com.velrivex.voice.ui.activity;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 断点续传下载安装包：从已下载的长度继续，写入同一个文件
 */
public class UpdateAppHttpUtil implements HttpManager {
    /**
     * Byte offset the request starts at. Together with totalLength it fixes the Range header for
     * every download this instance makes.
     */
    private final long downloadLength;
    private final long totalLength;

    public UpdateAppHttpUtil(long downloadLength, long totalLength) {
        this.downloadLength = downloadLength;
        this.totalLength = totalLength;
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        callback.onBefore();
        // The wrapper gets the directory with a trailing separator, the file name and the starting
        // offset. Its overrides translate each event into the matching call on the caller's
        // FileCallback.
        final MyFileCallBack fileCallBack = new MyFileCallBack(path + File.separator, fileName, downloadLength) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(RandomAccessFile file, int id) {
                try {
                    // The file is closed before success is reported. If closing fails, the failure
                    // is reported as an error and no File is delivered.
                    file.close();
                } catch (IOException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                callback.onResponse(new File(path, fileName));
            }
        };
        // Range example: downloadLength 1000 and totalLength 5000 give "bytes=1000-4999", because
        // the end index is inclusive. An offset of 0 asks for the whole file.
        Request request = new Request.Builder().url(url)
                .header("Range", "bytes=" + downloadLength + "-" + (totalLength - 1))
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Failures are re-posted through the delivery executor, so the wrapper's callbacks
                // run there and not on OkHttp's network thread.
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        fileCallBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A refused request (such as 404) is a failed download, not an empty package.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs on the network thread, and only its result is handed to the
                    // delivery executor. Any exception here, including the non-success status
                    // thrown above, reaches onError instead.
                    final RandomAccessFile file = fileCallBack.parseNetworkResponse(response, 0);
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack.onResponse(file, 0);
                        }
                    });
                } catch (final Exception e) {
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack.onError(call, e, 0);
                        }
                    });
                }
            }
        });
    }
}
