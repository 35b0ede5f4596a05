package com.velrivex.voice.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.bean.VoiceWxBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具：应用的存储目录、文件信息与复制，以及微信语音的扫描与解码
 */
public class FileUtils {
    private static final String SCAN_ISSUE = "Home tab: find, decode, list and play the voice messages (VoiceWxFragment)";

    /**
     * 已扫描到的微信账号及每个账号的语音条数，下标一一对应
     */
    public static List<String> accountList = new ArrayList<>();
    public static List<Integer> countList = new ArrayList<>();

    public interface FileControlCallback {
        void onGetFileName(String fileName);

        void onOrderFile(int total, String accountName);

        void onReadProgress(int progress, int max);

        void onReadProgress(int progress, int max, int total);

        void onFinish();
    }

    private static String storageDirectory(String folder) {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir("ydj"), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 导出、剪辑后的音频
     */
    public static String getAudioEditStorageDirectory() {
        return storageDirectory("cut");
    }

    public static String getRecordAudioStorageDirectory() {
        return storageDirectory("recorder");
    }

    public static String getTransStorageDirectory() {
        return storageDirectory("trans");
    }

    public static String getTempAudioStorageDirectory() {
        return storageDirectory("temp");
    }

    public static String getAudioStorageDirectory() {
        return MyApplication.getInstance().getExternalFilesDir("ydj").getAbsolutePath();
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    public static String getFileSizeString(File file) {
        return getFileSizeString(getFileSize(file));
    }

    public static String getFileSizeString(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fMB", size / (1024f * 1024f));
        } else if (size >= 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        }
        return size + "B";
    }

    /**
     * 音频时长（毫秒），读不到时为0
     */
    public static int getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 语音时长（秒，四舍五入）
     */
    public static int getAmrDuration(File file) {
        return Math.round(getDuration(file) / 1000f);
    }

    public static String getFileBuildTime(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
    }

    /**
     * 重命名，返回新文件；失败时返回原文件
     */
    public static File renameFile(File file, String newPath) {
        File newFile = new File(newPath);
        return file.renameTo(newFile) ? newFile : file;
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copy(in, destPath);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtils", "copyFile " + e);
            return false;
        }
    }

    public static boolean copyFile(Context context, Uri uri, String destPath) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, destPath);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtils", "copyFile " + e);
            return false;
        }
    }

    private static void copy(InputStream in, String destPath) throws IOException {
        try (OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    public static ArrayList<VoiceWxBean> GetMicroMsgAmrFiles(Context context, Uri uri, String dateRange, String[] senders,
                                                            FileControlCallback callback, Map<String, String> headUrlMap) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static ArrayList<VoiceWxBean> GetMicroMsgAmrFiles(Context context, Uri uri, String dateRange, String[] senders,
                                                            String account, boolean isAll, FileControlCallback callback,
                                                            Map<String, String> headUrlMap) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static ArrayList<VoiceWxBean> readData(Activity activity, String account, String dateRange, String[] senders,
                                                  Map<String, String> headUrlMap) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static void WriteDataToFile(Activity activity) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static void WriteDataToFile(Activity activity, ArrayList<VoiceWxBean> files, String account) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static int getWXAccount(Context context, Uri uri) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static List[] orderMP3File(ArrayList<VoiceWxBean> files, FileControlCallback callback) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static String changeToUri(String path) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }

    public static void encode(String srcPath, String pcmPath, String mp3Path) {
        throw new UnsupportedOperationException(SCAN_ISSUE);
    }
}
