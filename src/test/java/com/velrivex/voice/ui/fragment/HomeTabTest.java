/*
 * Runs the home tab as a guest over the sample storage folder through the HomeTab helper: listing
 * voices under date headers, background decoding of voice lengths, playback, a cancelled folder
 * grant, narrowing by sender, search, group selection and switching accounts. Each test drives
 * real views and uses Pump.until to wait for asynchronous work such as decoding, filtering or
 * dialog updates. Most checks read back what the list and its labels show, not internal state.
 */
package com.velrivex.voice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.Pump;
import com.velrivex.voice.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/** The home tab as a user runs it: grant the folder, see the voices, play, narrow, search, switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each test gets a fresh HomeTab, set up by its own open or start call.
     */
    private final HomeTab tab = new HomeTab();

    @Test
    public void theGrantedFolderListsTheVoicesByDateAndDecodesThemInTheBackground() throws Exception {
        tab.open(tmp);
        List<String> rows = tab.rows();
        // Ten rows in all; senders() later counts seven voice rows, so three are date headers.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("alice01", HomeTab.dropTime(rows.get(1)));
        // Nothing is selected yet, so the total label shows a count of 0.
        assertEquals("共0条", ((TextView) tab.home.getView().findViewById(R.id.total_tv)).getText().toString());
        // Lengths are filled in by background decoding, so the label starts empty and the test
        // waits for any text before checking the one-second value.
        Pump.until(() -> ((TextView) tab.list.getChildAt(1).findViewById(R.id.voice_second)).getText().length() > 0);
        assertEquals("1s", ((TextView) tab.list.getChildAt(1).findViewById(R.id.voice_second)).getText().toString());
    }

    @Test
    public void aTapPlaysAVoiceAndASecondTapStopsIt() throws Exception {
        tab.open(tmp);
        // Tapping the length label starts playback, which the row's GIF running reflects.
        tab.list.getChildAt(1).findViewById(R.id.voice_second).performClick();
        Pump.until(() -> ((GifDrawable) ((android.widget.ImageView) tab.list.getChildAt(1).findViewById(R.id.speak_gif))
                .getDrawable()).isRunning());
        // Lets playback run for a while, so the second tap stops a playing voice.
        Thread.sleep(600);
        tab.list.getChildAt(1).findViewById(R.id.voice_second).performClick();
        Pump.until(() -> !((GifDrawable) ((android.widget.ImageView) tab.list.getChildAt(1).findViewById(R.id.speak_gif))
                .getDrawable()).isRunning());
    }

    @Test
    public void aCancelledFolderPickerSaysSo() throws Exception {
        // Only start is called, so the folder picker stays open and can be answered with a cancel.
        tab.start(tmp);
        ShadowActivity.IntentForResult picker = shadowOf(tab.activity).getNextStartedActivityForResult();
        shadowOf(tab.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("存储权限获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyHisNarrowsToOneSenderSearchMatchesNicknamesAndAGroupIsSelectedWhole() throws Exception {
        tab.open(tmp);
        // Row 2 is a bob0002 voice, so its menu narrows the list to bob0002.
        tab.list.getChildAt(2).findViewById(R.id.cardview).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("只看他的", ((TextView) menu.findViewById(R.id.just_his_btn)).getText().toString());
        menu.findViewById(R.id.just_his_btn).performClick();
        Pump.until(() -> !tab.senders().contains("alice01"));
        assertEquals(List.of("bob0002", "bob0002"), tab.senders());

        // Spaces this tap out from the previous one before the menu is opened again.
        Thread.sleep(350);
        tab.list.getChildAt(1).findViewById(R.id.cardview).performClick();
        // The same dialog object is checked, so the menu is reused and its button now offers the
        // reverse action.
        assertEquals("查看所有人", ((TextView) menu.findViewById(R.id.just_his_btn)).getText().toString());
        menu.findViewById(R.id.just_his_btn).performClick();
        Pump.until(() -> tab.senders().size() == 7);

        ((EditText) tab.home.getView().findViewById(R.id.seatch_edit)).setText("carol");
        Pump.until(() -> tab.senders().size() == 2);
        assertEquals(List.of("carol03", "carol03"), tab.senders());

        ((EditText) tab.home.getView().findViewById(R.id.seatch_edit)).setText("");
        Pump.until(() -> tab.senders().size() == 7);
        // The header checkbox of the first date group selects every voice under it, and the total
        // label then counts three.
        tab.list.getChildAt(0).findViewById(R.id.head_checkbox_layout).performClick();
        Pump.until(() -> ((TextView) tab.home.getView().findViewById(R.id.total_tv)).getText().toString().equals("共3条"));
    }

    @Test
    public void theDropdownSwitchesToTheOtherAccount() throws Exception {
        tab.open(tmp);
        tab.home.getView().findViewById(R.id.change_btn).performClick();
        RecyclerView accounts = tab.home.getView().findViewById(R.id.account_recyclerview);
        Pump.until(() -> accounts.getChildCount() == 2);
        // the row of the account not shown: its count is 1
        int other = ((TextView) accounts.getChildAt(0).findViewById(R.id.count_tv)).getText().toString().equals("(1)") ? 0 : 1;
        assertTrue(((TextView) accounts.getChildAt(other).findViewById(R.id.name_tv)).getText().toString().startsWith("账号"));
        accounts.getChildAt(other).findViewById(R.id.account_layout).performClick();
        Pump.until(() -> tab.senders().equals(List.of("dave004")));
        // The other account's voice is decoded too, making eight stored lengths in all.
        HomeTab.decoded(8);
        assertFalse(tab.home.getView().findViewById(R.id.account_dropdown_layout).isShown());
    }
}
