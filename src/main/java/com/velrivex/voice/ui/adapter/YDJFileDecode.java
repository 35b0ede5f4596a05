/*
 * Converts a local voice file into an mp3 in the app's external "ydj" folder and stores the mp3
 * path and duration on the YDJFile. Unlike the document variant, it encodes straight from the
 * file's own path without copying it. The output names add ".pcm" and ".mp3" to the full file
 * name.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;

import com.velrivex.voice.bean.YDJFile;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

public class YDJFileDecode extends DecodeFileTools {

    public YDJFileDecode(Context context, YDJFile fileAdapter) {
        super(context, fileAdapter);
    }

    @Override
    public void decode() {
        YDJFile ydjFile = (YDJFile) fileAdapter;
        String amrPath = ydjFile.getFile().getAbsolutePath();
        String fileName = ydjFile.getFile().getName();
        String pcmPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".pcm";
        String mp3Path = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".mp3";
        File file = new File(mp3Path);
        // Encoding runs only when no mp3 exists at that path yet, so repeated calls reuse the
        // first output.
        if (!file.exists()) {
            FileUtils.encode(amrPath, pcmPath, mp3Path);
        }
        fileAdapter.setMp3Path(mp3Path);
        fileAdapter.setDuration(FileUtils.getAmrDuration(new File(mp3Path)));
    }
}
