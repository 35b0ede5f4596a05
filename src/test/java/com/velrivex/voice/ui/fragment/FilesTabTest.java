/*
 * Covers the 文件 tab. setUp installs host storage in a temporary folder and writes two wav files
 * into the audio edit folder. older.wav lasts 2,000 ms and was modified a minute ago, and
 * newer.wav lasts 65,000 ms and was modified now. page waits for the files fragment's child page
 * tagged "f" plus the index and returns its list. rows renders each attached row as its name plus
 * the first word of its info, for example "newer.wav 01:05". message builds the EventBus Message
 * that refreshes a page. The tests cover ordering, the long-click menu, recreation, playback, a
 * new recording and the picker mode.
 */
package com.velrivex.voice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.activity.AudioToTextResultActivity;
import com.velrivex.voice.ui.activity.FileSelectActivity;
import com.velrivex.voice.ui.activity.MainActivity;
import com.velrivex.voice.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The 文件 tab: the app's own audio folders, their rows and menu, and the picker mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FilesTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        Host.install(tmp.newFolder());
        Servers.freshProcess();
        long now = System.currentTimeMillis();
        // 2,000 ms shows as 00:02.
        older = Host.wav(new File(FileUtils.getAudioEditStorageDirectory(), "older.wav"), 2000, now - 60_000);
        // 65,000 ms shows as 01:05.
        newer = Host.wav(new File(FileUtils.getAudioEditStorageDirectory(), "newer.wav"), 65_000, now);
    }

    private static RecyclerView page(androidx.fragment.app.Fragment files, int page) {
        // Child pages can be added after the parent fragment, so this waits for the tag.
        Pump.until(() -> files.getChildFragmentManager().findFragmentByTag("f" + page) != null);
        return files.getChildFragmentManager().findFragmentByTag("f" + page).getView().findViewById(R.id.list);
    }

    private static List<String> rows(RecyclerView list) {
        Pump.until(() -> true);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // info_tv begins with the duration, so split(" ")[0] keeps just it.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.info_tv)).getText().toString().split(" ")[0]);
        }
        return rows;
    }

    @Test
    public void exportsAreListedNewestFirstAndRenameAndDeleteChangeTheFolder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // message(1) refreshes page 0, the edit folder.
        EventBus.getDefault().post(message(1));
        androidx.fragment.app.Fragment files = activity.getSupportFragmentManager().findFragmentByTag("f1");
        RecyclerView list = page(files, 0);
        // The newer file comes first.
        assertEquals(List.of("newer.wav 01:05", "older.wav 00:02"), rows(list));

        // A long click opens the file menu. property_btn opens the info dialog.
        assertTrue(list.getChildAt(0).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.property_btn).performClick();
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("文件名：newer.wav", ((TextView) info.findViewById(R.id.preperty_1)).getText().toString());
        assertEquals("时长：01:05", ((TextView) info.findViewById(R.id.preperty_3)).getText().toString());
        info.dismiss();

        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn).performClick();
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog's EditText is the first child of the appcompat custom frame.
        EditText name = (EditText) ((android.view.ViewGroup) rename.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        name.setText("meeting");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pump.until(() -> !older.exists());
        // Only the base name is typed, and the .wav extension is kept.
        assertTrue(new File(older.getParent(), "meeting.wav").exists());
        // The renamed file is still listed second, with its duration unchanged.
        assertEquals("meeting.wav 00:02", rows(list).get(1));

        // Deletes the first row, newer.wav, after confirming.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pump.until(() -> !newer.exists());
        assertEquals(List.of("meeting.wav 00:02"), rows(list));
    }

    @Test
    public void theFolderPagesComeBackWhenTheAppIsRecreated() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(message(1));
        page(main.get().getSupportFragmentManager().findFragmentByTag("f1"), 0);
        // Recreating MainActivity restores the fragments by tag, and the page lists both files
        // again.
        main.recreate();
        androidx.fragment.app.Fragment files = main.get().getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(List.of("newer.wav 01:05", "older.wav 00:02"), rows(page(files, 0)));
    }

    @Test
    public void tappingARowOpensItsPlayerWhichPlaysAndPauses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = page(activity.getSupportFragmentManager().findFragmentByTag("f1"), 0);
        Pump.until(() -> list.getChildCount() == 2);
        // Clicking a row expands it to show a player, so the test waits for player_btn.
        list.getChildAt(1).performClick();
        Pump.until(() -> list.getChildAt(1).findViewById(R.id.player_btn) != null);
        ImageView play = list.getChildAt(1).findViewById(R.id.player_btn);
        play.performClick();
        // The button's drawable switches to the pause icon, read as the resource id the shadow
        // records.
        assertEquals(R.mipmap.file_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Playback has started once current_time moves past 00:00.
        Pump.until(() -> !((TextView) list.getChildAt(1).findViewById(R.id.current_time)).getText().toString().equals("00:00"));
        // A second click pauses playback and shows the play icon again.
        play.performClick();
        assertEquals(R.mipmap.file_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** What the recorder, the player and text to speech post: what = page + 1, arg1 2. */
    private static Message message(int what) {
        Message message = new Message();
        message.what = what;
        // what is the page index plus one, so message(2) refreshes page 1, the recordings folder.
        message.arg1 = 2;
        return message;
    }

    @Test
    public void aNewRecordingPostedToTheTabShowsOnItsPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        androidx.fragment.app.Fragment files = activity.getSupportFragmentManager().findFragmentByTag("f1");
        // Page 1 lists recordings, and it starts empty.
        RecyclerView records = page(files, 1);
        assertEquals(0, records.getChildCount());
        // A 3,000 ms take shows as 00:03 after the refresh.
        Host.wav(new File(FileUtils.getRecordAudioStorageDirectory(), "take.wav"), 3000, System.currentTimeMillis());
        EventBus.getDefault().post(message(2));
        assertEquals(List.of("take.wav 00:03"), rows(records));
    }

    @Test
    public void thePickerCountsTheTickedFilesAndHandsThemToSpeechToText() throws Exception {
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        // With nothing ticked, trans_btn only shows 请选择文件.
        picker.findViewById(R.id.trans_btn).performClick();
        assertEquals("请选择文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        androidx.fragment.app.Fragment files = picker.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView list = page(files, 0);
        Pump.until(() -> list.getChildCount() == 2);
        // Row 1 is older.wav, because the newest file is listed first.
        list.getChildAt(1).performClick();
        // The counter shows ticked files over listed files, 1 of 2.
        assertEquals("已选：1/2", ((TextView) picker.findViewById(R.id.selected_text)).getText().toString());

        Thread.sleep(350);
        Servers.freshProcess();
        picker.findViewById(R.id.trans_btn).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AudioToTextResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen gets the ticked files' absolute paths as pathList, here only
        // older.wav.
        assertEquals(List.of(older.getAbsolutePath()), next.getStringArrayListExtra("pathList"));
    }
}
