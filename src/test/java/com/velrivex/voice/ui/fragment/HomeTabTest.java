package com.velrivex.voice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifDrawable;

/** The home tab as a user runs it: grant the folder, see the voices, play, narrow, search, switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    private VoiceWxFragment home;
    private RecyclerView list;

    /** Starts the app over the sample MicroMsg folder and grants it; returns when the list shows. */
    private void open() throws Exception {
        File storage = tmp.newFolder();
        Host.sampleMicroMsg(Host.microMsg(storage));
        Host.install(storage);
        Servers.freshProcess();
        Servers.backend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pump.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.answerFolderPicker(activity));
        home = (VoiceWxFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        list = home.getView().findViewById(R.id.recyclerView);
        Pump.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        decoded(7);
    }

    /** Waits for the background decoding to have stored the lengths of this many voices. */
    private static void decoded(int voices) {
        Pump.until(() -> MyApplication.getInstance().getDaoSession().getWXSecondBeanDao().count() == voices);
    }

    /** The texts of the list's rows: a header's date, or a row's "nickname time". */
    private List<String> rows() {
        Pump.until(() -> true);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titletv);
            rows.add(title != null ? title.getText().toString()
                    : ((TextView) row.findViewById(R.id.nickname_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.time_view)).getText());
        }
        return rows;
    }

    private static String dropTime(String row) {
        return row.replaceAll(" \\d\\d:\\d\\d$", "");
    }

    private List<String> senders() {
        List<String> senders = new ArrayList<>();
        for (String row : rows()) {
            if (!row.matches("\\d{4}-\\d\\d-\\d\\d")) senders.add(dropTime(row));
        }
        return senders;
    }

    @Test
    public void theGrantedFolderListsTheVoicesByDateAndDecodesThemInTheBackground() throws Exception {
        open();
        List<String> rows = rows();
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("alice01", dropTime(rows.get(1)));
        assertEquals("共0条", ((TextView) home.getView().findViewById(R.id.total_tv)).getText().toString());
        Pump.until(() -> ((TextView) list.getChildAt(1).findViewById(R.id.voice_second)).getText().length() > 0);
        assertEquals("1s", ((TextView) list.getChildAt(1).findViewById(R.id.voice_second)).getText().toString());
    }

    @Test
    public void aTapPlaysAVoiceAndASecondTapStopsIt() throws Exception {
        open();
        list.getChildAt(1).findViewById(R.id.voice_second).performClick();
        Pump.until(() -> ((GifDrawable) ((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.speak_gif))
                .getDrawable()).isRunning());
        Thread.sleep(600);
        list.getChildAt(1).findViewById(R.id.voice_second).performClick();
        Pump.until(() -> !((GifDrawable) ((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.speak_gif))
                .getDrawable()).isRunning());
    }

    @Test
    public void onlyHisNarrowsToOneSenderSearchMatchesNicknamesAndAGroupIsSelectedWhole() throws Exception {
        open();
        list.getChildAt(2).findViewById(R.id.cardview).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("只看他的", ((TextView) menu.findViewById(R.id.just_his_btn)).getText().toString());
        menu.findViewById(R.id.just_his_btn).performClick();
        Pump.until(() -> !senders().contains("alice01"));
        assertEquals(List.of("bob0002", "bob0002"), senders());

        Thread.sleep(350);
        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        assertEquals("查看所有人", ((TextView) menu.findViewById(R.id.just_his_btn)).getText().toString());
        menu.findViewById(R.id.just_his_btn).performClick();
        Pump.until(() -> senders().size() == 7);

        ((EditText) home.getView().findViewById(R.id.seatch_edit)).setText("carol");
        Pump.until(() -> senders().size() == 2);
        assertEquals(List.of("carol03", "carol03"), senders());

        ((EditText) home.getView().findViewById(R.id.seatch_edit)).setText("");
        Pump.until(() -> senders().size() == 7);
        list.getChildAt(0).findViewById(R.id.head_checkbox_layout).performClick();
        Pump.until(() -> ((TextView) home.getView().findViewById(R.id.total_tv)).getText().toString().equals("共3条"));
    }

    @Test
    public void theDropdownSwitchesToTheOtherAccount() throws Exception {
        open();
        home.getView().findViewById(R.id.change_btn).performClick();
        RecyclerView accounts = home.getView().findViewById(R.id.account_recyclerview);
        Pump.until(() -> accounts.getChildCount() == 2);
        // the row of the account not shown: its count is 1
        int other = ((TextView) accounts.getChildAt(0).findViewById(R.id.count_tv)).getText().toString().equals("(1)") ? 0 : 1;
        assertTrue(((TextView) accounts.getChildAt(other).findViewById(R.id.name_tv)).getText().toString().startsWith("账号"));
        accounts.getChildAt(other).findViewById(R.id.account_layout).performClick();
        Pump.until(() -> senders().equals(List.of("dave004")));
        decoded(8);
        assertFalse(home.getView().findViewById(R.id.account_dropdown_layout).isShown());
    }
}
