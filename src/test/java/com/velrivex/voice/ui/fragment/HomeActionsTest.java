/*
 * Drives the home tab's per-row actions end to end through the HomeTab helper, the in-process
 * backend from Servers and Robolectric shadows for dialogs and activity results. Each test builds
 * a fresh app over a temporary storage folder, clicks real views and waits with Pump.until until
 * the effect shows up both in the backend's stored remarks and in the local greenDAO and SPUtils
 * stores. The nickname-and-avatar test logs in first, while the filter and export tests run as a
 * guest.
 */
package com.velrivex.voice.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.host.Host;
import com.velrivex.voice.ui.activity.FilterActivity;
import com.velrivex.voice.ui.activity.LoginActivityTest;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.SPUtils;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;

/** The home tab's row actions: the sender's nickname and avatar (logged in), export (guest quota). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeActionsTest {
    /**
     * Gives each test its own storage root, which HomeTab.open fills with the sample folder and
     * which also holds the picked picture file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A new HomeTab per test instance; its activity, fragment and list fields are only set once
     * open or start has run.
     */
    private final HomeTab tab = new HomeTab();

    /**
     * Reads the backend's remark records for one user; the cast is unchecked because
     * Servers.backend returns a plain Object.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> remarks(String userId) {
        return (List<Map<String, Object>>) Servers.backend("remarks", Long.parseLong(userId));
    }

    @Test
    public void aNicknameAndAnAvatarReachTheBackendAndEveryRowOfTheSender() throws Exception {
        // Logging in first gives SPUtils a user id, and the remarks are then looked up under that
        // id.
        Pump.until(LoginActivityTest.login("13800000031", true)::isFinishing);
        String userId = SPUtils.getUserId(MyApplication.getInstance());
        tab.open(tmp);
        // Row 0 is a date header, so row 1 is the first voice, which belongs to alice01.
        tab.list.getChildAt(1).findViewById(R.id.nickname_view).performClick();
        // The dialog's EditText is added to the custom panel after the dialog shows, so the test
        // waits for it before casting.
        Pump.until(() -> ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom))
                .getChildAt(0) instanceof EditText);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) edit.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("小明");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The local nickname is keyed by the sender id, alice01, not by the account, so waiting on
        // it shows the save has finished.
        Pump.until(() -> "小明".equals(SPUtils.getSendName(MyApplication.getInstance(), "alice01")));
        // The backend holds exactly one remark here, so index 0 is the remark just sent, pairing
        // userTag with the sender's wxUserId.
        assertEquals("小明", remarks(userId).get(0).get("userTag"));
        assertEquals("alice01", remarks(userId).get(0).get("wxUserId"));
        assertTrue(tab.senders().contains("小明"));

        tab.list.getChildAt(1).findViewById(R.id.wechat_view).performClick();
        Pump.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn).performClick();
        // the gallery answers with one picture
        Intent started = shadowOf(tab.activity).getNextStartedActivityForResult().intent;
        // The fake gallery result wraps a small generated file, built with Host.wav, as the picked
        // picture.
        shadowOf(tab.activity).receiveResult(started, Activity.RESULT_OK, Host.pickedPicture(Host.wav(new File(tmp.getRoot(), "face.png"), 10, 0)));
        Pump.until(() -> remarks(userId).get(0).get("avatarUrl") != null);
        String url = (String) remarks(userId).get(0).get("avatarUrl");
        // The URL must point at the local test server; the full URL is passed as the message so a
        // mismatch shows it.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // The avatar URL lands in the local VoiceWxBean row, keyed by the sender id, only after
        // the upload finishes, hence the wait.
        Pump.until(() -> MyApplication.getInstance().getDaoSession().getVoiceWxBeanDao().load("alice01") != null);
        assertEquals(url, MyApplication.getInstance().getDaoSession().getVoiceWxBeanDao().load("alice01").getImgUri());
        // Still one remark: the avatar update reused the record the nickname created rather than
        // adding a second.
        assertEquals(1, remarks(userId).size());
    }

    @Test
    public void theFilterNarrowsTheListToTheChosenDayAndSenderAndIsKeptForTheAccount() throws Exception {
        tab.open(tmp);
        tab.home.getView().findViewById(R.id.filter_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tab.activity).getNextStartedActivityForResult();
        // The filter screen is built from the exact intent the home tab started, so its result can
        // later be fed back under that intent.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();

        filter.findViewById(R.id.start_btn).performClick();
        // An always-true condition: the call is there for the pumping Pump.until does, not for a
        // wait.
        Pump.until(() -> true);
        WheelView wheel = filter.findViewById(R.id.wheelview);
        // The day is not predicted; after two taps on the start wheel it is read back from the
        // button's text.
        tapLowerHalf(wheel);
        tapLowerHalf(wheel);
        String day = ((TextView) filter.findViewById(R.id.start_btn)).getText().toString();
        filter.findViewById(R.id.end_btn).performClick();
        Pump.until(() -> true);
        tapLowerHalf(wheel);
        tapLowerHalf(wheel);
        // Repeating the same two taps on the end wheel lands on the same day, so the range covers
        // exactly one day.
        assertEquals(day, ((TextView) filter.findViewById(R.id.end_btn)).getText().toString());

        filter.findViewById(R.id.contact_btn).performClick();
        Pump.until(() -> true);
        AlertDialog contacts = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) ((ViewGroup) contacts.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Four contact rows are expected; row 0 is tapped first, then bob0002 is found by name
        // among rows 1 to 3 instead of by position.
        Pump.until(() -> rows.getChildCount() == 4);
        rows.getChildAt(0).performClick();
        Pump.until(() -> true);
        for (int i = 1; i < 4; i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText().toString().equals("bob0002")) {
                rows.getChildAt(i).performClick();
            }
        }
        contacts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chosen senders are shown comma-joined with a trailing comma, so a single pick reads
        // "bob0002,".
        Pump.until(() -> ((TextView) filter.findViewById(R.id.contact_btn)).getText().toString().equals("bob0002,"));
        filter.findViewById(R.id.ok_btn).performClick();
        // The filter reports result code 1, not RESULT_OK, and the home tab is handed that same
        // code next.
        assertEquals(1, shadowOf(filter).getResultCode());

        shadowOf(tab.activity).receiveResult(started.intent, 1, shadowOf(filter).getResultIntent());
        // Two rows expected: one date header for the chosen day and one row for bob0002.
        Pump.until(() -> tab.rows().size() == 2);
        assertEquals(day, tab.rows().get(0));
        // Row texts end in " HH:mm", so dropTime strips the time before the sender id is compared.
        assertEquals("bob0002", HomeTab.dropTime(tab.rows().get(1)));

        // A second filter screen built from the same intent shows the saved day and sender, so the
        // choice outlives the first screen.
        FilterActivity again = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        assertEquals(day, ((TextView) again.findViewById(R.id.start_btn)).getText().toString());
        assertEquals("bob0002,", ((TextView) again.findViewById(R.id.contact_btn)).getText().toString());
    }

    /**
     * Sends a down and an up at the same instant, 10 px from the left and 5 px above the wheel's
     * bottom edge; the wheel must be laid out, or getHeight is 0 and the touch falls outside it.
     */
    private static void tapLowerHalf(WheelView wheel) {
        long now = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() - 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 5, 0));
    }

    @Test
    public void aGuestExportsFiveVoicesADayAndTheSixthAsksToLogIn() throws Exception {
        // No login here, so every export counts against the guest quota.
        tab.open(tmp);
        File exports = new File(FileUtils.getAudioEditStorageDirectory());
        for (int i = 1; i <= 6; i++) {
            // Waits more than a second before each export, so no two exports fall in the same
            // clock second.
            Thread.sleep(1100);
            tab.list.getChildAt(1).findViewById(R.id.cardview).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.export_btn).performClick();
            // The sixth export is not waited on as a success; the loop leaves so the login prompt
            // can be checked instead.
            if (i == 6) break;
            int done = i;
            // Waits until the export folder holds exactly i files and the result dialog is up,
            // then checks the success text and dismisses it so the next menu is the latest dialog.
            Pump.until(() -> exports.list().length == done && ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv) != null);
            assertEquals("导出成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
        Pump.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.login_btn) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        // The refused sixth export wrote nothing, so the folder still holds five files, all MP3
        // output.
        assertEquals(5, exports.list().length);
        assertTrue(exports.list()[0].endsWith(".mp3"));
    }
}
