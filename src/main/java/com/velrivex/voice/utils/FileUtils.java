/*
 * Manages the app's audio folders under the external "ydj" directory and offers file size,
 * duration, rename and copy helpers. It also scans per-account voice folders. accountFolders lists
 * the account folders, either from a granted document tree or from a fixed path. collectAmr
 * gathers ".amr" files, and scanAccount turns each one into a VoiceWxBean through bean(), filters
 * it with accept(), reports progress and attaches nicknames. The all-account scan refills
 * accountList, countList and the scanned map. WriteDataToFile saves scanned to per-account cache
 * files that readData parses back. encode converts one voice file to MP3.
 */
package com.velrivex.voice.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.bean.YDJDocumentFile;
import com.velrivex.voice.bean.YDJFile;
import com.velrivex.voice.callback.FileAdapter;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;

import silk.SilkCodec;

/**
 * 文件工具：应用的存储目录、文件信息与复制，以及微信语音的扫描与解码
 */
public class FileUtils {
    /**
     * Android 11 以前直接读取的微信语音文件夹
     */
    private static final String MICRO_MSG = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg";

    /**
     * 已扫描到的微信账号及每个账号的语音条数，下标一一对应
     */
    public static List<String> accountList = new ArrayList<>();
    /**
     * The full scan replaces both lists with new ones rather than changing them in place, so a
     * list obtained earlier keeps the old values.
     */
    public static List<Integer> countList = new ArrayList<>();

    /**
     * 上次全部扫描得到的每个账号的语音
     */
    private static final Map<String, ArrayList<VoiceWxBean>> scanned = new LinkedHashMap<>();

    /**
     * Callback order during a scan: onOrderFile once per account with its file total, then
     * onReadProgress once per file. The two-argument form is used for whole-account reads and the
     * three-argument form adds the match count. A full scan also calls onGetFileName with the
     * chosen account, and every scan ends with onFinish.
     */
    public interface FileControlCallback {
        void onGetFileName(String fileName);

        void onOrderFile(int total, String accountName);

        void onReadProgress(int progress, int max);

        void onReadProgress(int progress, int max, int total);

        void onFinish();
    }

    private static String storageDirectory(String folder) {
        // Creates the subfolder on first use. The path is returned whether or not mkdirs succeeds.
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
        // A missing file counts as 0 bytes.
        return file.exists() ? file.length() : 0;
    }

    public static String getFileSizeString(File file) {
        return getFileSizeString(getFileSize(file));
    }

    public static String getFileSizeString(long size) {
        // The thresholds are binary. For example, 500 gives "500B", 1536 gives "1.5KB" and 1048576
        // gives "1.0MB". Locale.CHINA keeps '.' as the decimal mark.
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
        // Unreadable sources, missing metadata and non-numeric values all give 0. The retriever is
        // released on every path.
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
        // Rounds half up: 2499 ms becomes 2, while 2500 ms becomes 3.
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
        // On failure the caller gets the original File back, so comparing the result with the
        // input shows whether the rename worked.
        return file.renameTo(newFile) ? newFile : file;
    }

    /**
     * Any existing file at destPath is overwritten. IOException is logged and reported as false.
     */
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

    /**
     * Only the output stream is closed here. The input is closed by the caller's
     * try-with-resources.
     */
    private static void copy(InputStream in, String destPath) throws IOException {
        try (OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * 全部账号扫描：每个账号一个文件夹，返回语音最多的账号的语音，并通过 onGetFileName 告知该账号
     */
    public static ArrayList<VoiceWxBean> GetMicroMsgAmrFiles(Context context, Uri uri, String dateRange, String[] senders,
                                                            FileControlCallback callback, Map<String, String> headUrlMap) {
        List<String> accounts = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // Starts from an empty map, so accounts no longer present are not cached again by
        // WriteDataToFile.
        scanned.clear();
        String current = null;
        for (Object folder : accountFolders(context, uri)) {
            String account = name(folder);
            ArrayList<VoiceWxBean> beans = scanAccount(context, folder, account, dateRange, senders, true, callback, headUrlMap);
            accounts.add(account);
            counts.add(beans.size());
            scanned.put(account, beans);
            // The stored count is the number of voice files that passed the date and sender
            // filters, not the total number of files.
            SPUtils.commitAccountCount(context, account, beans.size());
            // Only a strictly larger count replaces current, so on a tie the earlier folder in
            // name order wins. For example, counts a=3, b=5, c=5 choose b.
            if (current == null || beans.size() > scanned.get(current).size()) {
                current = account;
            }
        }
        accountList = accounts;
        countList = counts;
        SPUtils.commitAccountNameSet(context, new HashSet<>(accounts));
        if (callback != null) {
            if (current != null) {
                callback.onGetFileName(current);
            }
            callback.onFinish();
        }
        // The returned list is the same instance kept in scanned, so edits to it are also saved by
        // a later WriteDataToFile. With no account folders, an empty list is returned and
        // onGetFileName is skipped.
        return current == null ? new ArrayList<VoiceWxBean>() : scanned.get(current);
    }

    /**
     * 扫描一个账号；dateRange 为 "yyyy-MM-dd-yyyy-MM-dd" 或 ""，senders 为空时不按发送人过滤；
     * isAll 为整个账号的读取（进度按已读/总数显示），否则按已找到的条数显示
     */
    public static ArrayList<VoiceWxBean> GetMicroMsgAmrFiles(Context context, Uri uri, String dateRange, String[] senders,
                                                            String account, boolean isAll, FileControlCallback callback,
                                                            Map<String, String> headUrlMap) {
        ArrayList<VoiceWxBean> beans = new ArrayList<>();
        // The shared lists and scanned map are left alone. If no folder name matches, the result
        // is empty, but onFinish still runs.
        for (Object folder : accountFolders(context, uri)) {
            if (name(folder).equals(account)) {
                beans = scanAccount(context, folder, account, dateRange, senders, isAll, callback, headUrlMap);
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
        return beans;
    }

    /**
     * 读取缓存的账号语音（WriteDataToFile 写入）
     */
    public static ArrayList<VoiceWxBean> readData(Activity activity, String account, String dateRange, String[] senders,
                                                  Map<String, String> headUrlMap) {
        ArrayList<VoiceWxBean> beans = new ArrayList<>();
        File cache = cacheFile(activity, account);
        if (!cache.exists()) {
            return beans;
        }
        Set<String> senderSet = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cache), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line holds the modified millis, the stored path and the file name, in the
                // order WriteDataToFile writes them.
                String[] fields = line.split("\t");
                FileAdapter adapter = adapter(activity, fields[1], fields[2], account);
                // Rebuilding a bean repeats bean()'s database lookup, so a sender with no row gets
                // one here as well.
                VoiceWxBean bean = bean(activity, adapter, fields[2], Long.parseLong(fields[0]), fields[1], account, headUrlMap);
                if (accept(bean, dateRange, senders)) {
                    beans.add(bean);
                    // Only senders of lines that pass the filters are collected here. scanAccount
                    // collects senders before filtering.
                    senderSet.add(bean.getWxId());
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "readData " + e);
        }
        setNickNames(activity, account, senderSet, beans);
        return beans;
    }

    /**
     * 缓存上次全部扫描的每个账号
     */
    public static void WriteDataToFile(Activity activity) {
        // Iterates in folder name order and overwrites each account's cache file.
        for (Map.Entry<String, ArrayList<VoiceWxBean>> entry : scanned.entrySet()) {
            WriteDataToFile(activity, entry.getValue(), entry.getKey());
        }
    }

    public static void WriteDataToFile(Activity activity, ArrayList<VoiceWxBean> files, String account) {
        File cache = cacheFile(activity, account);
        cache.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(cache), StandardCharsets.UTF_8)) {
            for (VoiceWxBean bean : files) {
                // The tab separators let readData split each line back into three fields.
                writer.write(bean.getDateMill() + "\t" + bean.getArmPath() + "\t" + bean.file.getName() + "\n");
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "WriteDataToFile " + e);
        }
    }

    /**
     * 微信账号（MicroMsg 下的账号文件夹）个数
     */
    public static int getWXAccount(Context context, Uri uri) {
        // Lists every account folder to count them.
        return accountFolders(context, uri).size();
    }

    /**
     * 按日期分组（新的在前）：[0] 为各组语音，[1] 为各组的日期
     */
    public static List[] orderMP3File(ArrayList<VoiceWxBean> files, FileControlCallback callback) {
        // The input list is left unsorted, and a copy is sorted newest first by millis.
        List<VoiceWxBean> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<VoiceWxBean>() {
            @Override
            public int compare(VoiceWxBean a, VoiceWxBean b) {
                return Long.compare(b.getDateMill(), a.getDateMill());
            }
        });
        List<List<VoiceWxBean>> groups = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (VoiceWxBean bean : sorted) {
            // A new group starts whenever the date changes. Since the date comes from the same
            // millis, each day forms one group. Example: beans a and b on a later day and c on an
            // earlier day give dates [later, earlier] and groups [[b, a], [c]], with the newest
            // bean first.
            if (dates.isEmpty() || !dates.get(dates.size() - 1).equals(bean.getDate())) {
                dates.add(bean.getDate());
                groups.add(new ArrayList<VoiceWxBean>());
            }
            groups.get(groups.size() - 1).add(bean);
        }
        return new List[]{groups, dates};
    }

    /**
     * 存储路径转为系统文件选择器的文档 Uri，如 MicroMsg 文件夹
     */
    public static String changeToUri(String path) {
        String relative = path.replace("/storage/emulated/0/", "");
        return "content://com.android.externalstorage.documents/document/primary%3A" + relative.replace("/", "%2F");
    }

    /**
     * 语音文件 → PCM（SILK 解码）→ MP3
     */
    public static void encode(String srcPath, String pcmPath, String mp3Path) {
        try {
            // The decoder writes PCM to pcmPath, and the whole PCM file is then read into memory.
            SilkCodec.decode(srcPath, pcmPath);
            byte[] pcm = readAll(new FileInputStream(pcmPath));
            // The input is described as 16-bit signed little-endian mono at the codec's sample
            // rate. The encoder uses bit rate 48, mono mode and middle quality, with VBR off.
            LameEncoder encoder = new LameEncoder(new AudioFormat(SilkCodec.SAMPLE_RATE, 16, 1, true, false),
                    48, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
            byte[] buffer = new byte[encoder.getMP3BufferSize()];
            int chunk = encoder.getPCMBufferSize();
            // The PCM is fed in encoder-sized slices, and the last slice may be shorter. For
            // example, 10000 bytes with a chunk of 4096 give lengths 4096, 4096 and 1808.
            for (int offset = 0; offset < pcm.length; offset += chunk) {
                int written = encoder.encodeBuffer(pcm, offset, Math.min(chunk, pcm.length - offset), buffer);
                mp3.write(buffer, 0, written);
            }
            // encodeFinish flushes the frames still held by the encoder. Without it the tail of
            // the audio is lost.
            mp3.write(buffer, 0, encoder.encodeFinish(buffer));
            encoder.close();
            // The MP3 is built in memory and written once, so mp3Path is created only after
            // encoding has finished.
            try (OutputStream out = new FileOutputStream(mp3Path)) {
                mp3.writeTo(out);
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "encode " + e);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream it was given, even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    private static File cacheFile(Context context, String account) {
        // The cache lives in internal storage, one file per account under "wx_voice".
        return new File(context.getFilesDir(), "wx_voice" + File.separator + account);
    }

    /**
     * MicroMsg 下的账号文件夹：Android 11 起为授权的文档树（DocumentFile），之前为文件（File）
     */
    private static List<Object> accountFolders(Context context, Uri uri) {
        List<Object> folders = new ArrayList<>();
        // A non-null uri selects the granted document tree. Otherwise the fixed folder is listed,
        // and an unreadable folder yields no accounts.
        if (uri != null) {
            DocumentFile root = DocumentFile.fromTreeUri(context, uri);
            for (DocumentFile child : root.listFiles()) {
                if (child.isDirectory()) {
                    folders.add(child);
                }
            }
        } else {
            File[] children = new File(MICRO_MSG).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.add(child);
                    }
                }
            }
        }
        // Sorting by name keeps account order, and so the indexes of accountList and countList,
        // the same between scans.
        Collections.sort(folders, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return name(a).compareTo(name(b));
            }
        });
        return folders;
    }

    private static String name(Object folder) {
        return folder instanceof File ? ((File) folder).getName() : ((DocumentFile) folder).getName();
    }

    /**
     * Walks depth first. The suffix match is case-sensitive, so ".AMR" files are skipped.
     * Unreadable File folders and nameless documents are passed over.
     */
    private static void collectAmr(Object folder, List<Object> out) {
        if (folder instanceof File) {
            File[] children = ((File) folder).listFiles();
            if (children == null) return;
            for (File child : children) {
                if (child.isDirectory()) {
                    collectAmr(child, out);
                } else if (child.getName().endsWith(".amr")) {
                    out.add(child);
                }
            }
        } else {
            for (DocumentFile child : ((DocumentFile) folder).listFiles()) {
                if (child.isDirectory()) {
                    collectAmr(child, out);
                } else if (child.getName() != null && child.getName().endsWith(".amr")) {
                    out.add(child);
                }
            }
        }
    }

    private static ArrayList<VoiceWxBean> scanAccount(Context context, Object folder, String account, String dateRange,
                                                      String[] senders, boolean isAll, FileControlCallback callback,
                                                      Map<String, String> headUrlMap) {
        List<Object> amrFiles = new ArrayList<>();
        // All files are collected first so the total is known for onOrderFile and the progress
        // counts.
        collectAmr(folder, amrFiles);
        if (callback != null) {
            callback.onOrderFile(amrFiles.size(), account);
        }
        ArrayList<VoiceWxBean> beans = new ArrayList<>();
        Set<String> senderSet = new HashSet<>();
        for (int i = 0; i < amrFiles.size(); i++) {
            Object amr = amrFiles.get(i);
            String name = amr instanceof File ? ((File) amr).getName() : ((DocumentFile) amr).getName();
            String armPath = amr instanceof File ? ((File) amr).getAbsolutePath() : ((DocumentFile) amr).getUri().toString();
            long modified = amr instanceof File ? ((File) amr).lastModified() : ((DocumentFile) amr).lastModified();
            FileAdapter adapter = amr instanceof File ? new YDJFile((File) amr, name, armPath, account)
                    : new YDJDocumentFile((DocumentFile) amr, name, armPath);
            adapter.setAccountName(account);
            VoiceWxBean bean = bean(context, adapter, name, modified, armPath, account, headUrlMap);
            // Every sender in the account is recorded, including those filtered out, so the
            // nickname store sees all of them.
            senderSet.add(bean.getWxId());
            if (accept(bean, dateRange, senders)) {
                beans.add(bean);
            }
            if (callback != null) {
                if (isAll) {
                    // Progress is one-based. With 40 files, the third file reports (3, 40), or (3,
                    // 40, matches) when isAll is false.
                    callback.onReadProgress(i + 1, amrFiles.size());
                } else {
                    callback.onReadProgress(i + 1, amrFiles.size(), beans.size());
                }
            }
        }
        setNickNames(context, account, senderSet, beans);
        return beans;
    }

    private static FileAdapter adapter(Context context, String armPath, String name, String account) {
        // The stored path decides the kind: a "content:" prefix is a document Uri and anything
        // else is a file path, matching how scanAccount built the path.
        FileAdapter adapter = armPath.startsWith("content:")
                ? new YDJDocumentFile(DocumentFile.fromSingleUri(context, Uri.parse(armPath)), name, armPath)
                : new YDJFile(new File(armPath), name, armPath, account);
        adapter.setAccountName(account);
        return adapter;
    }

    /**
     * 一条语音：发送人为文件名第16到22个字符，日期时间取自修改时间；挂到数据库会话上，
     * 以便读取时长（WXSecondBean）
     */
    private static VoiceWxBean bean(Context context, FileAdapter adapter, String name, long modified, String armPath,
                                    String account, Map<String, String> headUrlMap) {
        Date date = new Date(modified);
        // File names must have at least 23 characters. The id is the 7 characters at indexes 16 to
        // 22, and a shorter name throws.
        String wxId = name.substring(16, 23);
        // Date and time are formatted in the device's default time zone from the file's modified
        // millis.
        VoiceWxBean bean = new VoiceWxBean(adapter, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date),
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(date), modified, wxId, armPath, account);
        bean.setFile(adapter);
        DaoSession daoSession = ((MyApplication) context.getApplicationContext()).getDaoSession();
        bean.__setDaoSession(daoSession);
        // 头像：headUrlMap 中没有时取发送人在表中的一行（首页或账号备注更换头像时更新）；
        // 没有这一行时以这条语音建立，账号备注按 wxId 更新它
        VoiceWxBean row = daoSession.getVoiceWxBeanDao().load(wxId);
        String imgUri = headUrlMap == null ? null : headUrlMap.get(wxId);
        // A map entry takes priority. Without one, the stored row's image is used, and without a
        // row the image stays null.
        bean.setImgUri(imgUri == null && row != null ? row.getImgUri() : imgUri);
        if (row == null) {
            daoSession.insert(bean);
        }
        return bean;
    }

    private static boolean accept(VoiceWxBean bean, String dateRange, String[] senders) {
        // Only a 21-character range such as "yyyy-MM-dd-yyyy-MM-dd" filters by date. Any other
        // length, including "", accepts every date.
        if (dateRange != null && dateRange.length() == 21) {
            String start = dateRange.substring(0, 10);
            String end = dateRange.substring(11);
            // Zero-padded dates compare as text in calendar order, and both ends are inclusive. A
            // bean dated exactly on the end day passes.
            if (bean.getDate().compareTo(start) < 0 || bean.getDate().compareTo(end) > 0) {
                return false;
            }
        }
        // A null or empty sender array accepts every sender.
        return senders == null || senders.length == 0 || Arrays.asList(senders).contains(bean.getWxId());
    }

    /**
     * 每个发送人在昵称表中有一行（新发送人以 id 为昵称），并把昵称带到语音上
     */
    private static void setNickNames(Context context, String account, Set<String> senders, List<VoiceWxBean> beans) {
        SPUtils.commitSendNameSet(context, account, senders);
        // A sender missing from the returned map leaves the voice with a null nickname.
        Map<String, String> names = SPUtils.getSearchSendNameMap(context, account);
        for (VoiceWxBean bean : beans) {
            bean.setNickName(names.get(bean.getWxId()));
        }
    }
}
