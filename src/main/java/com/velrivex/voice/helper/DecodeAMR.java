/*
 * Turns the AMR recording named by a FileAdapter into an MP3 in the app's "ydj" external files
 * directory, going through a .pcm file, then writes the MP3 path and the duration FileUtils
 * reports for it back into that adapter. From Android 11 (API 30) the source path is parsed as a
 * Uri and copied into that directory before encoding; below that it is encoded from where it lies.
 * An existing MP3 skips the conversion, and every output is keyed by the adapter's name alone.
 */
package com.velrivex.voice.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.velrivex.voice.callback.FileAdapter;
import com.velrivex.voice.ui.adapter.DecodeFileTools;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

public class DecodeAMR<T extends FileAdapter> {
    private FileAdapter fileAdapter;
    private Context context;
    private DecodeFileTools decodeFileTools;

    /**
     * decode works with the Context it is passed, not the one kept here.
     */
    public DecodeAMR(Context context, FileAdapter fileAdapter){
        this.fileAdapter = fileAdapter;
        this.context = context;
    }

    public void decode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String amrPath = fileAdapter.getArmPath();

            Uri uri = Uri.parse(amrPath);

            String fileName = fileAdapter.getName();
            String pcmPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".pcm";
            // The copy carries no extension: a name of a gives a, a.pcm and a.mp3 side by side.
            String copyAmrPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName;
            String mp3Path = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".mp3";
            File file = new File(mp3Path);
            if (!file.exists()) {
                FileUtils.copyFile(context, uri, copyAmrPath);
                FileUtils.encode(copyAmrPath, pcmPath, mp3Path);
            }
            fileAdapter.setMp3Path(mp3Path);
            fileAdapter.setDuration(FileUtils.getAmrDuration(new File(mp3Path)));
        } else {
            String amrPath = fileAdapter.getArmPath();
            String fileName = fileAdapter.getName();
            String pcmPath = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".pcm";
            String mp3Path = context.getExternalFilesDir("ydj").getAbsolutePath() + "/" + fileName + ".mp3";
            File file = new File(mp3Path);
            if (!file.exists()) {
                FileUtils.encode(amrPath, pcmPath, mp3Path);
            }
            fileAdapter.setMp3Path(mp3Path);
            fileAdapter.setDuration(FileUtils.getAmrDuration(new File(mp3Path)));
        }
    }

}
