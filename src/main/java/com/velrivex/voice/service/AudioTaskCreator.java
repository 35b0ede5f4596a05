package com.velrivex.voice.service;

import android.content.Context;

import java.util.ArrayList;

/**
 * 导出语音到导出目录
 */
public class AudioTaskCreator {
    public static void exportAudioTask(Context context, ArrayList<String> paths, int type) {
        throw new UnsupportedOperationException("Home tab: filter, sender nickname and avatar, and export");
    }
}
