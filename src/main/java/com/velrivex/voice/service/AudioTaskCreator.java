/*
 * Copies the given files on a new thread into the edit storage directory, giving them one shared
 * time-based base name, and when the loop ends posts an AudioMsg tagged export with the last
 * copied path. The caller returns at once, so completion is known only through that EventBus
 * event.
 */
package com.velrivex.voice.service;

import android.content.Context;

import com.velrivex.voice.bean.AudioMsg;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * 导出语音：在后台把解码后的 MP3 复制到导出目录，完成后发出 AudioMsg
 */
public class AudioTaskCreator {
    public static void exportAudioTask(Context context, final ArrayList<String> paths, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name;
                try {
                    name = CommonFunction.formatFileNameTime(System.currentTimeMillis());
                } catch (ParseException e) {
                    // If formatting fails, the raw millisecond count becomes the base name.
                    name = String.valueOf(System.currentTimeMillis());
                }
                String lastPath = null;
                for (int i = 0; i < paths.size(); i++) {
                    String source = paths.get(i);
                    String extension = source.substring(source.lastIndexOf('.'));
                    // Example: base name N with a.mp3 then b.wav gives N.mp3 and N_1.wav; each
                    // copy keeps its own source's extension, and an empty list posts a null path.
                    lastPath = FileUtils.getAudioEditStorageDirectory() + File.separator + name
                            + (i == 0 ? "" : "_" + i) + extension;
                    FileUtils.copyFile(source, lastPath);
                }
                EventBus.getDefault().post(new AudioMsg("export", lastPath, "导出成功"));
            }
        }).start();
    }
}
