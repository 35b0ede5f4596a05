// Stand-in for com.vector:update-app (not served): a small working replacement with the members the
// app calls. The app's network layer for the download.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {
    /**
     * Downloads url into path/fileName, reporting through callback.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
