/*
 * Writes an OkHttp response body into a file for the okhttputils Callback, starting at a given
 * byte offset so a download can continue where an earlier one stopped. parseNetworkResponse hands
 * the response to saveFile, which copies the body in 2048-byte reads and reports progress after
 * each read. The class is abstract, so a subclass supplies the remaining callbacks.
 */
package com.velrivex.voice.ui.activity;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

abstract class MyFileCallBack extends Callback<RandomAccessFile> {
    private String destFileDir;
    private String destFileName;
    /**
     * Byte offset in the file at which saveFile begins writing.
     */
    private long   downloadLength;
    public MyFileCallBack(String destFileDir, String destFileName,long downloadLength) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.downloadLength = downloadLength;
    }

    @Override
    public RandomAccessFile parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response,id);
    }


    public RandomAccessFile saveFile(Response response, final int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        RandomAccessFile fileOutputStream = null;
        final long totalLength;
        try {
            is = response.body().byteStream();
            totalLength = response.body().contentLength();
            long sum = 0;
            // destFileDir and destFileName are joined with no separator, so destFileDir must end
            // with one. Mode rw creates the file if it is absent and keeps existing bytes, which
            // the seek then skips past.
            fileOutputStream = new RandomAccessFile(destFileDir+ destFileName,"rw");
            fileOutputStream.seek( downloadLength );
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fileOutputStream.write(buf, 0, len);
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fraction counts only bytes of this response. With downloadLength
                        // 4000 and a contentLength of 1000, it is 0.5 after 500 bytes; the 4000
                        // bytes already in the file are not counted. Each report goes through the
                        // library's delivery executor instead of running on the reading thread.
                        inProgress(finalSum * 1.0f / totalLength, totalLength, id);
                    }
                });
            }

            // The file is returned still open. Only the body and the stream are closed below, so
            // the caller must close the file; a failed download closes it here.
            return fileOutputStream;
        } catch (IOException e) {
            if (fileOutputStream != null) fileOutputStream.close();
            throw e;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();

            } catch (IOException e) {
                // Close failures are only logged, so they never replace the returned file or the
                // exception being thrown.
                Log.e("AboutActivity","exception="+ e);
            }
        }
    }

}
