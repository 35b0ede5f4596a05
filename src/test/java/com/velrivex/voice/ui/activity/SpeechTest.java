/*
 * Opens the 工具 tab's text-to-speech and speech-to-text tools. tool clicks a tile and returns the
 * intent it starts, and convert types a text and presses trans_btn. The first test converts a text
 * and saves the audio. It then picks that file in FileSelectActivity and checks that
 * AudioToTextResultActivity shows the file name and the original text. The other two check that an
 * overlong text is refused with a toast and the progress dialog closes, and that a guest gets five
 * conversions before a login dialog appears.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.fragment.VoiceCreationFragment2;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 工具 → 文字转语音 and 语音转文字 on the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SpeechTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Tab 2 is 工具, whose fragment is tagged "f2". The tile id chooses the tool.
     */
    private static Intent tool(MainActivity main, int tile) {
        main.tabLayout.selectTab(main.tabLayout.getTabAt(2));
        Pump.until(() -> true);
        main.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each call waits 1.1 seconds and calls Servers.freshProcess before it types and clicks.
     */
    private static void convert(TextToSpeechActivity tts, String text) throws Exception {
        Thread.sleep(1100);
        Servers.freshProcess();
        ((EditText) tts.findViewById(R.id.editText)).setText(text);
        tts.findViewById(R.id.trans_btn).performClick();
    }

    @Test
    public void textBecomesSpeechAndTheSpeechBecomesTheTextAgain() throws Exception {
        Host.install(tmp.newFolder());
        Servers.freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextToSpeechActivity tts = Robolectric.buildActivity(TextToSpeechActivity.class, tool(main, R.id.view_left_1_2)).setup().get();
        convert(tts, "你好，语音");
        RecyclerView results = tts.findViewById(R.id.recyclerview);
        Pump.until(() -> results.getChildCount() == 1);
        // down_view saves the converted audio, and exactly one file then sits in the trans folder.
        results.getChildAt(0).findViewById(R.id.down_view).performClick();
        File[] converted = new File(FileUtils.getTransStorageDirectory()).listFiles();
        assertEquals(1, converted.length);

        Thread.sleep(1100);
        AudioToTextActivity audioToText = Robolectric.buildActivity(AudioToTextActivity.class, tool(main, R.id.view_left_1_3)).setup().get();
        audioToText.findViewById(R.id.select_btn).performClick();
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, shadowOf(audioToText).getNextStartedActivity()).setup().get();
        // The picker hosts a VoiceCreationFragment2 at R.id.fragment. Its child page tagged "f2"
        // is the one that lists the saved file.
        VoiceCreationFragment2 files = (VoiceCreationFragment2) picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Pump.until(() -> files.getChildFragmentManager().findFragmentByTag("f2") != null);
        Fragment page = files.getChildFragmentManager().findFragmentByTag("f2");
        RecyclerView list = page.getView().findViewById(R.id.list);
        Pump.until(() -> list.getChildCount() == 1);
        // Ticks the only row, the file saved above.
        list.getChildAt(0).performClick();
        Thread.sleep(350);
        picker.findViewById(R.id.trans_btn).performClick();
        AudioToTextResultActivity result = Robolectric.buildActivity(AudioToTextResultActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        LinearLayout lines = result.findViewById(R.id.result_layout);
        // The first result line is the picked file's name, and the second is the text recognised
        // from it.
        assertEquals(converted[0].getName(), ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("你好，语音", ((TextView) lines.getChildAt(1)).getText().toString());
    }

    @Test
    public void aTextTooLongForTheAudioBufferIsRefusedAndTheProgressCloses() throws Exception {
        Host.install(tmp.newFolder());
        Servers.freshProcess();
        TextToSpeechActivity tts = Robolectric.buildActivity(TextToSpeechActivity.class).setup().get();
        // A text of 400 identical characters is long enough to be refused.
        convert(tts, "长".repeat(400));
        Pump.until(() -> "转换失败，文字过长".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed and no result row was added.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) tts.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aGuestConvertsFiveTextsADayAndTheSixthAsksToLogIn() throws Exception {
        Host.install(tmp.newFolder());
        Servers.freshProcess();
        TextToSpeechActivity tts = Robolectric.buildActivity(TextToSpeechActivity.class).setup().get();
        RecyclerView results = tts.findViewById(R.id.recyclerview);
        for (int i = 1; i <= 5; i++) {
            convert(tts, "第" + i + "段");
            // done copies i because the lambda needs an effectively final value. Each round waits
            // for the count to reach it.
            int done = i;
            Pump.until(() -> results.getAdapter().getItemCount() == done);
        }
        convert(tts, "第6段");
        // The sixth conversion opens a dialog with a login button instead of adding a row.
        Pump.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_btn) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The list still holds five results.
        assertEquals(5, results.getAdapter().getItemCount());
    }
}
