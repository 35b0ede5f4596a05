/*
 * Drives the 账号备注 flow under Robolectric, checking each step against the backend's "remarks"
 * records, SPUtils values and the home tab's avatars. remarksFromHome logs in, installs a sample
 * host folder and lets MainActivity's home tab scan it, then opens RemarksActivity from the first
 * 个人中心 row. editSender walks from the remarks list to FriendDetailsActivity and then to
 * RemarkEditActivity. It hands each result back by hand with receiveResult, because activities
 * built separately with Robolectric get no results from one another. The main field is set only by
 * remarksFromHome, so each test calls it before home, homeAvatars or any SPUtils read that passes
 * main.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.fragment.VoiceWxFragment;
import com.velrivex.voice.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** 个人中心 → 账号备注: a sender's remark (saved once, then updated) and an account's alias. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RemarksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Finds the attached row whose item_text or secont_tv equals the text. A sender is found by
     * its id before it has a remark and by the remark afterwards. Only children currently attached
     * to the RecyclerView are searched.
     */
    private static View row(RecyclerView list, String text) {
        Pump.until(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is read through both text views, so it matches whichever of the two shows
            // the name.
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(text)
                    || ((TextView) row.findViewById(R.id.secont_tv)).getText().toString().equals(text)) {
                return row;
            }
        }
        // The message is the sought text, so a failure names the row that was missing.
        throw new AssertionError(text);
    }

    /** From the remarks list: the sender's details, its remark editor, a new remark, back. */
    private static void editSender(RemarksActivity remarks, String sender, String remark) {
        row(remarks.findViewById(R.id.remarks_recyclerview), sender).performClick();
        // The details screen is started for a result, and its intent is kept because receiveResult
        // on the remarks list must be given that same intent.
        ShadowActivity.IntentForResult toDetails = shadowOf(remarks).getNextStartedActivityForResult();
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, toDetails.intent).setup().get();
        details.findViewById(R.id.remark_view).performClick();
        // The remark editor is also started for a result, so its intent is kept for replaying the
        // result to the details screen.
        Intent toEdit = shadowOf(details).getNextStartedActivityForResult().intent;
        RemarkEditActivity edit = Robolectric.buildActivity(RemarkEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.remark_edit)).setText(remark);
        edit.findViewById(R.id.login_btn).performClick();
        // The editor's result code and intent are read only after it is finishing, so they hold
        // what the save click set.
        Pump.until(edit::isFinishing);
        // Replays the editor's result into the details screen, which should then show the new
        // remark.
        shadowOf(details).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(remark, ((TextView) details.findViewById(R.id.remark_val_tv)).getText().toString());
        // Going back finishes the details screen, so its result can be forwarded to the remarks
        // list, which then reloads its rows.
        details.onBackPressed();
        shadowOf(remarks).receiveResult(toDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        Pump.until(() -> true);
    }

    /**
     * Set by remarksFromHome and used by home, homeAvatars and the SPUtils reads in the tests.
     */
    private MainActivity main;

    /** Logged in, the home tab scanned over the sample folder, then 个人中心 → 账号备注. */
    private RemarksActivity remarksFromHome(String phone) throws Exception {
        // Each test logs in with its own phone number before anything else is built.
        Pump.until(LoginActivityTest.login(phone, true)::isFinishing);
        File storage = tmp.newFolder();
        // Writes the sample MicroMsg tree under a fresh temporary folder, then installs that
        // folder as the host storage MainActivity reads.
        Host.sampleMicroMsg(Host.microMsg(storage));
        Host.install(storage);
        Servers.freshProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab scans the folder once granted
        Pump.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        // Accepting this dialog lets the home tab ask for the folder, which answerFolderPicker
        // then supplies.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Host.answerFolderPicker(main);
        // The scan is done once a current account exists and three sender names are stored for it.
        Pump.until(() -> SPUtils.getCurAccountName(main) != null
                && SPUtils.getSendNameList(main, SPUtils.getCurAccountName(main)).size() == 3);

        // Tab 3 is 个人中心, whose fragment is tagged "f3". Row 0 of its menu is 账号备注.
        main.tabLayout.selectTab(main.tabLayout.getTabAt(3));
        Pump.until(() -> true);
        RecyclerView menu = main.getSupportFragmentManager().findFragmentByTag("f3").getView().findViewById(R.id.mine_recyclerview);
        menu.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Pump.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        // RemarksActivity is built from the intent MainActivity started, so it gets the same
        // extras.
        return Robolectric.buildActivity(RemarksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aSendersRemarkIsSavedThenUpdatedAndAnAccountsAliasIsKept() throws Exception {
        RemarksActivity remarks = remarksFromHome("13800000041");
        String userId = SPUtils.getUserId(MyApplication.getInstance());
        editSender(remarks, "bob0002", "老王");
        // Asks the backend for the remark records stored for this user id. The cast to a list of
        // maps is unchecked, which is why the method suppresses that warning.
        List<Map<String, Object>> records = (List<Map<String, Object>>) Servers.backend("remarks", Long.parseLong(userId));
        assertEquals(1, records.size());
        assertEquals("老王", records.get(0).get("userTag"));
        // the update needs the record's id, which comes with the reloaded tag list
        java.lang.reflect.Field tags = RemarksActivity.class.getDeclaredField("tagList");
        tags.setAccessible(true);
        // Waits until the reloaded list holds exactly one tag before the second edit.
        Pump.until(() -> {
            try {
                return ((List<?>) tags.get(remarks)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The sender row now shows 老王, so row finds it by the remark instead of the id.
        editSender(remarks, "老王", "老李");
        records = (List<Map<String, Object>>) Servers.backend("remarks", Long.parseLong(userId));
        // Still one record after the second save, so the existing remark was updated rather than a
        // second one added.
        assertEquals(1, records.size());
        assertEquals("老李", records.get(0).get("userTag"));
        // The new remark is also kept locally, under the sender id.
        assertEquals("老李", SPUtils.getSendName(main, "bob0002"));

        // account_btn switches the same RecyclerView to list accounts.
        remarks.findViewById(R.id.account_btn).performClick();
        Pump.until(() -> true);
        RecyclerView accounts = remarks.findViewById(R.id.remarks_recyclerview);
        String account = SPUtils.getCurAccountName(main);
        // The current account's row is found by its alias, with "" as the default if none is set.
        View accountRow = row(accounts, SPUtils.getAccountAliasName(main, account, ""));
        accountRow.performClick();
        Intent toEdit = shadowOf(remarks).getNextStartedActivityForResult().intent;
        RemarkEditActivity edit = Robolectric.buildActivity(RemarkEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.remark_edit)).setText("工作号");
        edit.findViewById(R.id.login_btn).performClick();
        Pump.until(edit::isFinishing);
        // The alias editor's result goes straight back to the remarks list, with no details screen
        // in between.
        shadowOf(remarks).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("工作号", SPUtils.getAccountAliasName(main, account, ""));
        // The account row now shows the new alias.
        row(accounts, "工作号");
    }

    /**
     * Fragment "f0" is the home tab, and its files field holds the VoiceWxBean rows it shows.
     */
    private VoiceWxFragment home() {
        return (VoiceWxFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
    }

    /** The avatars of the home tab's voices from this sender. */
    private List<String> homeAvatars(String sender) {
        // Returns the avatar of every home row from this sender, in list order. Rows without an
        // avatar contribute null.
        List<String> avatars = new ArrayList<>();
        for (VoiceWxBean bean : home().files) {
            if (bean.getWxId().equals(sender)) avatars.add(bean.getImgUri());
        }
        return avatars;
    }

    @Test
    public void anAvatarSetForASenderShowsOnItsHomeRowsAndASavedRemarkKeepsIt() throws Exception {
        RemarksActivity remarks = remarksFromHome("13800000042");
        row(remarks.findViewById(R.id.remarks_recyclerview), "bob0002").performClick();
        FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class,
                shadowOf(remarks).getNextStartedActivityForResult().intent).setup().get();
        // Tapping the header starts a picture pick for a result, which the test answers by hand.
        details.findViewById(R.id.header_view).performClick();
        // the gallery answers with one picture
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        // The file Host.wav writes as face.png is returned as the picked picture with RESULT_OK.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, Host.pickedPicture(Host.wav(new File(tmp.getRoot(), "face.png"), 10, 0)));
        // Waits until every home row from bob0002 has an avatar.
        Pump.until(() -> !homeAvatars("bob0002").contains(null));
        String url = homeAvatars("bob0002").get(0);
        // The uploaded avatar's URL points at the local server on 127.0.0.1.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // Every row from the sender shows that same URL.
        assertEquals(Collections.nCopies(homeAvatars("bob0002").size(), url), homeAvatars("bob0002"));
        // a second picture updates the sender's one record
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, Host.pickedPicture(Host.wav(new File(tmp.getRoot(), "face2.png"), 10, 0)));
        // A second pick replaces the first URL on the sender's rows.
        Pump.until(() -> !homeAvatars("bob0002").contains(url));
        String second = homeAvatars("bob0002").get(0);
        // The avatar is kept on the same remark record, so this user still has exactly one.
        assertEquals(1, ((List<?>) Servers.backend("remarks", Long.parseLong(SPUtils.getUserId(main)))).size());
        details.onBackPressed();

        // Keeps the current list object, so that the reload after the remark save can be detected
        // by identity.
        List<VoiceWxBean> shown = home().files;
        editSender(remarks, "bob0002", "老王");
        Pump.until(() -> home().files != shown);
        // Saving a remark keeps the avatar from the second pick on all of the sender's rows.
        assertEquals(Collections.nCopies(homeAvatars("bob0002").size(), second), homeAvatars("bob0002"));
    }
}
