/*
 * Drives the audio editor end to end under Robolectric, using files that the Host fixture writes
 * into a temporary storage root. The first test reaches the editor from the files tab's 录音 list.
 * It trims a 3000 ms WAV to one second, halves the volume and checks the saved WAV's size and
 * peak. The second test passes an MP3 and a WAV straight in the fileList extra and checks the
 * joined, sped-up output. Each test calls Host.install and Servers.freshProcess before any
 * activity is built.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 文件 → 剪切: the editor cuts a recording to a second, halves its volume and saves it as a new work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AudioEditorTest {
    /**
     * Each test gets a fresh folder as the storage root, and the later count of exactly one saved
     * file relies on starting from it empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRecordingIsCutQuietenedAndSavedAmongTheWorks() throws Exception {
        Host.install(tmp.newFolder());
        Servers.freshProcess();
        // The take is written before MainActivity is built so the recordings list finds it on
        // first load; its 3000 is the value later seen as the range's right index.
        Host.wav(new File(FileUtils.getRecordAudioStorageDirectory(), "take.wav"), 3000, System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Message toFiles = new Message();
        toFiles.what = 2;
        toFiles.arg1 = 2;
        EventBus.getDefault().post(toFiles);
        // The fragment tagged f1 under MainActivity is the files tab, in the tab order
        // MainActivityTest checks.
        androidx.fragment.app.Fragment files = main.getSupportFragmentManager().findFragmentByTag("f1");
        // Its inner page tagged f1 is the 录音 list; it is created asynchronously, so the test pumps
        // until it exists.
        Pump.until(() -> files.getChildFragmentManager().findFragmentByTag("f1") != null);
        RecyclerView records = files.getChildFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.list);
        Pump.until(() -> records.getChildCount() == 1);
        // A long press opens a dialog whose cut button starts the editor; the intent is taken from
        // the shadow and built into its own activity below.
        records.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cut_btn).performClick();
        Intent toEditor = shadowOf(main).getNextStartedActivity();

        AudioCreationActivity2 editor = Robolectric.buildActivity(AudioCreationActivity2.class, toEditor).setup().get();
        // Loading is asynchronous; the right index reaching 3000 means the whole take is in range,
        // and 03 is its end in whole seconds.
        Pump.until(() -> editor.audioRange.getRightIndex() == 3000);
        assertEquals("03", editor.eSecondTv.getText().toString());
        // Clicking the start-second and then the end-second control narrows the selection to one
        // second; the sleep lets 350 ms of real time pass before pumping again.
        editor.sSecondEdit.performClick();
        Thread.sleep(350);
        Pump.until(() -> true);
        editor.eSecondEdit.performClick();
        assertEquals("1.0s", editor.editorTimeTv.getText().toString());
        // This is the only volume change made, so the peak check after saving is what shows its
        // effect.
        editor.scaleRange.setCurrentLevel(2);
        Thread.sleep(350);
        Pump.until(() -> true);
        float before = editor.pointerView.getX();
        editor.adutionBtn.performClick();
        // The pointer moving right shows adutionBtn started something that advances it before
        // saving.
        Pump.until(() -> editor.pointerView.getX() > before);
        Thread.sleep(350);
        Pump.until(() -> true);
        // No pump follows the click, so the file is expected to be written and the editor
        // finishing by the time the checks run.
        editor.saveBtn.performClick();

        File[] saved = new File(FileUtils.getAudioEditStorageDirectory()).listFiles();
        assertEquals(1, saved.length);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44 bytes of WAV header plus one second of 16-bit samples at 16 kHz: 16000 × 2 = 32000
        // bytes.
        assertEquals(44 + 32000, wav.capacity());
        int peak = 0;
        // Samples are read as little-endian shorts from offset 44; after halving, the peak must
        // land in (3900, 4000].
        for (int i = 44; i < wav.capacity(); i += 2) {
            peak = Math.max(peak, Math.abs(wav.getShort(i)));
        }
        assertTrue(peak > 3900 && peak <= 4000);
        assertTrue(editor.isFinishing());
        // The works list is the files tab's inner page tagged f0; the saved file must show there
        // under its own file name.
        RecyclerView works = files.getChildFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.list);
        Pump.until(() -> works.getChildCount() == 1);
        assertEquals(saved[0].getName(), ((TextView) works.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    /** An exported voice message (MP3 at 24 kHz) joined with a recording (WAV at 16 kHz), played at double speed. */
    @Test
    public void filesOfBothFormatsAreJoinedAndDoubleSpeedHalvesTheLength() throws Exception {
        File storage = tmp.newFolder();
        Host.install(storage);
        Servers.freshProcess();
        File silk = Host.voice(tmp.newFolder(), "abcdef1", 1, 2000, 0);
        File mp3 = new File(storage, "voice.mp3");
        // The voice fixture is exported to MP3 through FileUtils.encode, which is given an
        // intermediate PCM path in the same folder.
        FileUtils.encode(silk.getPath(), new File(storage, "voice.pcm").getPath(), mp3.getPath());
        File wav = Host.wav(new File(storage, "take.wav"), 1000, 0);
        // Both paths go in the fileList extra, MP3 first, so the editor opens without navigating
        // through MainActivity.
        Intent intent = new Intent().putStringArrayListExtra("fileList",
                new java.util.ArrayList<>(java.util.List.of(mp3.getPath(), wav.getPath())));

        AudioCreationActivity2 editor = Robolectric.buildActivity(AudioCreationActivity2.class, intent).setup().get();
        Pump.until(() -> editor.audioRange.getRightIndex() > 0);
        // The joined length should be within 100 of 2000 + 1000 = 3000, the two lengths passed to
        // the fixtures.
        assertTrue(Math.abs(editor.audioRange.getRightIndex() - 3000) < 100);
        editor.speedRange.setCurrentLevel(8);
        editor.saveBtn.performClick();

        File[] saved = new File(FileUtils.getAudioEditStorageDirectory()).listFiles();
        // Sample count = (bytes − 44) / 2. Double speed turns 3000 ms into 1500 ms, and 1.5 s ×
        // 24000 Hz = 36000, so the output is expected at the MP3's 24 kHz rate, within 1200
        // samples.
        assertTrue(Math.abs((saved[0].length() - 44) / 2 - 36000) < 1200);
        ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int decodedPeak = 0;
        // Samples 2400 to 21600 span 0.1 s to 0.9 s at 24 kHz, inside the first second of output
        // that double speed makes from the 2000 ms MP3 part; a peak above 6000 shows the decoded
        // MP3 is not silent.
        for (int i = 44 + 2 * 2400; i < 44 + 2 * 21600; i += 2) {
            decodedPeak = Math.max(decodedPeak, Math.abs(pcm.getShort(i)));
        }
        assertTrue(decodedPeak > 6000);
    }
}
