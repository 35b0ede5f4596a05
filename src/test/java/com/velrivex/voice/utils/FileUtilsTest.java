/*
 * Tests the scan of the messaging app's voice folders and the codec behind export. One scan feeds
 * a callback that records events as text, sets FileUtils' static account and count lists, and
 * returns the busiest account's voices; orderMP3File then groups them by date, WriteDataToFile
 * caches them and readData reads the cache back by date range and sender. A second test decodes a
 * generated voice to PCM and MP3 and checks the lengths.
 */
package com.velrivex.voice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.host.HostMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan of the messaging app's folder, its cache and grouping, and the voice codec. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Collects the callback's events in order, so a whole scan can be compared in one assertion.
     */
    private final List<String> events = new ArrayList<>();

    private final FileUtils.FileControlCallback callback = new FileUtils.FileControlCallback() {
        @Override
        public void onGetFileName(String fileName) {
            events.add("account " + fileName);
        }

        @Override
        public void onOrderFile(int total, String accountName) {
            events.add(accountName + " " + total);
        }

        @Override
        public void onReadProgress(int progress, int max) {
        }

        // Only this progress overload records anything; the two-argument one is ignored here.
        @Override
        public void onReadProgress(int progress, int max, int total) {
            events.add("matched " + total);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };

    /**
     * Parses in the China locale so the voice timestamps match the dates and times the code under
     * test shows.
     */
    static long at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime).getTime();
    }

    /**
     * Turns each bean into "sender@time", so order and content can be compared as plain strings.
     */
    private static List<String> senders(List<VoiceWxBean> beans) {
        List<String> ids = new ArrayList<>();
        for (VoiceWxBean bean : beans) ids.add(bean.getWxId() + "@" + bean.getTime());
        return ids;
    }

    @Test
    public void scanGroupsTheBusiestAccountsVoicesByDateAndCachesThem() throws Exception {
        File storage = tmp.newFolder();
        Host.install(storage);
        // Two account folders: the first gets three voices and the second one, so the first is the
        // busiest.
        File a = new File(Host.microMsg(storage), "3f2c8a01d4e5b6c7a8f9e0d1c2b3a4f5");
        File b = new File(Host.microMsg(storage), "9b8a7c6d5e4f3a2b1c0d9e8f7a6b5c4d");
        Host.voice(a, "alice01", 1, 1000, at("2026-12-01 09:15"));
        Host.voice(a, "alice01", 2, 2000, at("2026-12-02 10:30"));
        Host.voice(a, "bob0002", 3, 1000, at("2026-12-02 11:45"));
        Host.voice(b, "carol03", 4, 1000, at("2026-12-01 08:00"));

        ArrayList<VoiceWxBean> files = FileUtils.GetMicroMsgAmrFiles(app, Host.microMsgTree(), "", new String[]{},
                callback, new HashMap<>());
        // A count event for every account comes first, then the chosen account's name, then
        // finish.
        assertEquals(Arrays.asList("3f2c8a01d4e5b6c7a8f9e0d1c2b3a4f5 3", "9b8a7c6d5e4f3a2b1c0d9e8f7a6b5c4d 1",
                "account 3f2c8a01d4e5b6c7a8f9e0d1c2b3a4f5", "finish"), events);
        assertEquals(Arrays.asList(a.getName(), b.getName()), FileUtils.accountList);
        assertEquals(Arrays.asList(3, 1), FileUtils.countList);
        assertEquals(2, FileUtils.getWXAccount(app, Host.microMsgTree()));
        // Characters 16 to 22 of the file name are the 7-character sender id, which the scan
        // copies into the bean.
        assertEquals(files.get(0).getWxId(), files.get(0).getFile().getName().substring(16, 23));

        List[] grouped = FileUtils.orderMP3File(files, callback);
        // Dates run newest first, and within a date later times come first.
        assertEquals(Arrays.asList("2026-12-02", "2026-12-01"), grouped[1]);
        assertEquals(Arrays.asList("bob0002@11:45", "alice01@10:30"), senders((List<VoiceWxBean>) grouped[0].get(0)));
        assertEquals(Arrays.asList("alice01@09:15"), senders((List<VoiceWxBean>) grouped[0].get(1)));
        // Scanning registers both senders of the first account, and a sender with no nickname
        // reads back as its own id.
        assertEquals(2, SPUtils.getSendNameList(app, a.getName()).size());
        assertEquals("bob0002", SPUtils.getSendName(app, "bob0002"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FileUtils.WriteDataToFile(activity);
        // The range string joins a start and an end day; a one-day range returns only alice01's
        // 09:15 voice.
        assertEquals(Arrays.asList("alice01@09:15"),
                senders(FileUtils.readData(activity, a.getName(), "2026-12-01-2026-12-01", new String[]{}, new HashMap<>())));
        HashMap<String, String> heads = new HashMap<>();
        heads.put("bob0002", "http://127.0.0.1/bob.png");
        // Filtering by sender keeps one of bob0002's voices and fills its image from the heads
        // map.
        List<VoiceWxBean> bob = FileUtils.readData(activity, a.getName(), "", new String[]{"bob0002"}, heads);
        assertEquals("http://127.0.0.1/bob.png", bob.get(0).getImgUri());
        assertEquals(1, bob.size());

        events.clear();
        // This overload scans only the named account and the listed sender, reporting the matched
        // count through progress.
        List<VoiceWxBean> alice = FileUtils.GetMicroMsgAmrFiles(app, Host.microMsgTree(), "", new String[]{"alice01"},
                a.getName(), false, callback, new HashMap<>());
        assertEquals(2, alice.size());
        assertTrue(events.contains("matched 2"));
    }

    @Test
    public void aVoiceDecodesToAnMp3AsLongAsItsSound() throws Exception {
        File voice = Host.voice(tmp.newFolder(), "alice01", 1, 3000, at("2026-12-01 09:15"));
        File pcm = new File(tmp.getRoot(), "v.pcm");
        File mp3 = new File(tmp.getRoot(), "v.mp3");
        FileUtils.encode(voice.getPath(), pcm.getPath(), mp3.getPath());
        // 3,000 ms of sound becomes 144,000 bytes of PCM, that is 48 bytes per millisecond.
        assertEquals(3000 * 24 * 2, pcm.length());
        int millis = HostMedia.duration(mp3);
        // The MP3's measured length may differ from the source by up to 150 ms.
        assertTrue(String.valueOf(millis), Math.abs(millis - 3000) < 150);
        // getAmrDuration reports whole seconds, so 3,000 ms reads as 3.
        assertEquals(3, FileUtils.getAmrDuration(mp3));
    }
}
