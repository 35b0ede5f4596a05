/*
 * Tests recording from the tools tab against the microphone that Host.microphone installs. The
 * first test records for over two seconds and stops. It follows the intent the recorder starts for
 * result to the player, checks the player's labels and back-key dialog, and saves into the
 * recordings folder. The player's reply then goes back to the recorder, which reports completion.
 * The second test checks that leaving the recorder mid-recording returns AudioRecorder to
 * STATUS_NO_READY once the activity is destroyed.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.audiorecorder.AudioRecorder;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 工具 → 录音: record two seconds, preview, save into the 录音 folder. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Each test's fresh folder is the storage root given to Host.install.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRecordingIsPreviewedAndSavedIntoTheRecordingsFolder() throws Exception {
        Host.install(tmp.newFolder());
        Host.microphone();
        Servers.freshProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.selectTab(main.tabLayout.getTabAt(2));
        Pump.until(() -> true);
        // view_left_1_1 is the 录音 entry of the tools tab, as MainActivityTest checks.
        main.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.view_left_1_1).performClick();
        Intent toRecorder = shadowOf(main).getNextStartedActivity();

        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class, toRecorder).setup();
        recorder.get().findViewById(R.id.button_cardview).performClick();
        // Recording runs in real time; 2100 ms makes sure more than two seconds are captured
        // before pumping the timer updates.
        Thread.sleep(2100);
        Pump.until(() -> true);
        assertFalse(((TextView) recorder.get().findViewById(R.id.count_time_tv)).getText().toString().equals("00:00:00"));
        recorder.get().findViewById(R.id.stop_button_cardview).performClick();
        Pump.until(() -> shadowOf(recorder.get()).peekNextStartedActivityForResult() != null);
        Intent toPlayer = shadowOf(recorder.get()).getNextStartedActivityForResult().intent;
        File take = new File(toPlayer.getStringExtra("fileName"));
        // Over 44 header bytes plus 2 × 32000: at the 32000 bytes per second seen in the editor
        // test, that is more than two seconds.
        assertTrue(take.length() > 44 + 2 * 32000);

        RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, toPlayer).setup().get();
        // The name label is the file name without .wav, and the end time rounds the take to 00:02.
        assertEquals(take.getName().replace(".wav", ""), ((TextView) player.findViewById(R.id.file_name_tv)).getText().toString());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
        // A full back press, down and up, must leave the unsaved player open and show a
        // confirmation dialog.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(player.isFinishing());
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定不保存录音吗", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After saving, the take must exist in the recordings directory under the same name.
        player.findViewById(R.id.record_save).performClick();
        assertTrue(new File(FileUtils.getRecordAudioStorageDirectory(), take.getName()).exists());

        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals("1", back.getStringExtra("save"));
        // The player's reply, carrying save=1, is handed to the existing recorder through
        // newIntent, which then shows the 保存完成！ dialog.
        recorder.newIntent(back);
        Pump.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("保存完成！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
    }

    @Test
    public void goingToTheFilesWhileRecordingEndsTheRecording() throws Exception {
        Host.install(tmp.newFolder());
        Host.microphone();
        Servers.freshProcess();
        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class).setup();
        recorder.get().findViewById(R.id.button_cardview).performClick();
        // The status is read from the shared AudioRecorder instance the activity drives.
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.getInstance().getStatus());
        recorder.get().findViewById(R.id.navi_right_btn).performClick();
        assertTrue(recorder.get().isFinishing());
        // Running the remaining lifecycle steps lets the activity let go of the recorder; only
        // after destroy is the status expected to be STATUS_NO_READY.
        recorder.pause().stop().destroy();
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, AudioRecorder.getInstance().getStatus());
    }
}
