/*
 * Converts a document addressed by a content Uri into an mp3 in the app's external "ydj" folder.
 * It first copies the document to a local file so the encoder can read from a path, then records
 * the mp3 path and duration on the file adapter. For example, a name "a.amr" gives the copy
 * ydj/a.amr, the intermediate ydj/a.amr.pcm and the output ydj/a.amr.mp3.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.velrivex.voice.bean.YDJDocumentFile;
import com.velrivex.voice.callback.FileAdapter;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

public class YDJDocumentFileDecode extends DecodeFileTools {

    public YDJDocumentFileDecode(Context context, FileAdapter fileAdapter) {
        super(context, fileAdapter);
    }

    @Override
    public void decode() {
        YDJDocumentFile ydjFile = (YDJDocumentFile) fileAdapter;
        Uri amrPath = ydjFile.getUri();
        String fileName = ydjFile.getName();
        String pcmPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".pcm";
        String copyAmrPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName;
        String mp3Path = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".mp3";
        File file = new File(mp3Path);
        // An mp3 already at that path is reused as is, skipping both the copy and the encoding.
        // The path and duration are set in either case.
        if (!file.exists()) {
            FileUtils.copyFile(context, amrPath, copyAmrPath);
            FileUtils.encode(copyAmrPath, pcmPath, mp3Path);
        }
        fileAdapter.setMp3Path(mp3Path);
        fileAdapter.setDuration(FileUtils.getAmrDuration(new File(mp3Path)));
    }
}
