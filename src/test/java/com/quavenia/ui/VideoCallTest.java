/*
 * Robolectric tests of video calls with an agent from the customer-service chat. They cover an
 * outgoing call that mutes, moves to a floating window and back, and then hangs up with its
 * duration. They also cover a call page refused for an empty session id, agent calls that are
 * accepted, rejected or ended by the agent, and an agent call arriving while the chat is in the
 * background. Each case opens the chat through CustomerServiceTest.openChat and builds the call
 * page from the intent the chat recorded.
 */
package com.quavenia.ui;

import static com.quavenia.ui.CustomerServiceTest.messages;
import static com.quavenia.ui.CustomerServiceTest.openChat;
import static com.quavenia.ui.CustomerServiceTest.shows;
import static com.quavenia.ui.CustomerServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.ui.service.JXVideoCallService;
import com.quavenia.ui.utils.JXNotificationUtils;
import com.quavenia.ui.view.JXCallActivity;
import com.quavenia.ui.view.JXInitActivity;
import com.velrivex.voice.Pump;
import com.velrivex.voice.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Video calls with the agent from the chat, against the customer-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class VideoCallTest {
    /** The chat, with camera, microphone and audio settings allowed as the user would. */
    private static ActivityController<JXInitActivity> chat() {
        Servers.freshProcess();
        ActivityController<JXInitActivity> chat = openChat();
        // Camera, microphone and audio permissions are granted after the chat is open and before
        // any call starts, so the call page finds them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.INTERNET);
        return chat;
    }

    /** The call page the chat started, once it shows. */
    private static ActivityController<JXCallActivity> callPage(JXInitActivity chat) {
        // A one-slot array lets the lambda keep the last intent it saw across polls, because a
        // lambda can capture only effectively final locals.
        Intent[] started = new Intent[1];
        Pump.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
            // A poll that returns null keeps the earlier intent instead of losing it, and the wait
            // ends only when the kept intent targets the call page.
            started[0] = next == null ? started[0] : next.intent;
            return started[0] != null && started[0].getComponent().getClassName().equals(JXCallActivity.class.getName());
        });
        return Robolectric.buildActivity(JXCallActivity.class, started[0]).setup();
    }

    private static void talking(JXCallActivity call) {
        // The call counts as talking once the loading view is gone and the timer has moved off
        // 00:00:00.
        Pump.until(() -> call.findViewById(R.id.loading).getVisibility() == View.GONE && !text(call, R.id.tv_time).equals("00:00:00"));
    }

    private static String visitor() {
        // Same JID form as in CustomerServiceTest: the username, '@', then the domain.
        return JXEntityFactory.getInstance().getSession().getCurrentXmppUsername() + "@" + JIDUtil.DOMAIN;
    }

    @Test
    public void anOutgoingCallTalksMutesAndHangsUpWithItsDuration() {
        JXInitActivity chat = chat().get();
        chat.findViewById(R.id.btn_video_call).performClick();
        ActivityController<JXCallActivity> page = callPage(chat);
        JXCallActivity call = page.get();
        talking(call);

        call.findViewById(R.id.iv_mute).performClick();
        // The mute is checked on the system audio manager, which is polled until the microphone
        // reports muted.
        Pump.until(() -> chat.getSystemService(AudioManager.class).isMicrophoneMute());
        assertEquals("已静音", ShadowToast.getTextOfLatestToast());

        // 缩小, with the overlay allowed: the call goes to the floating window, whose button brings it back
        ShadowSettings.setCanDrawOverlays(true);
        // The floating window is a bound service, and Robolectric binds only if it is told which
        // service answers the intent. So the service is set up here and its binder is registered
        // for this exact intent.
        Intent bind = new Intent(call, JXVideoCallService.class);
        JXVideoCallService floating = Robolectric.setupService(JXVideoCallService.class);
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        host.setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(call, JXVideoCallService.class), floating.onBind(bind));
        call.findViewById(R.id.iv_zoom).performClick();
        // Zooming out binds exactly one connection to the floating service.
        assertEquals(1, host.getBoundServiceConnections().size());
        // The window and its expand button are private fields read by reflection under these exact
        // names, so renaming them breaks this test.
        View window = (View) ReflectionHelpers.getField(floating, "mFloatingLayout");
        float dp = call.getResources().getDisplayMetrics().density;
        Pump.until(() -> window.getMeasuredWidth() > 0);
        // The window is sized in dp as 120 by 160, so at density 2 it measures 240 by 320 px; each
        // size is checked within 1 px.
        assertEquals(120 * dp, window.getMeasuredWidth(), 1);
        assertEquals(160 * dp, window.getMeasuredHeight(), 1);
        ((View) ReflectionHelpers.getField(floating, "spreadBtn")).performClick();
        // The expand button starts the call page again, and that start is recorded on the
        // application rather than on the call activity.
        assertEquals(JXCallActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        // Taking the page through stop and back to resume models returning to it, after which the
        // service must be unbound.
        page.pause().stop().restart().start().resume();
        assertEquals(0, host.getBoundServiceConnections().size());

        // Hanging up finishes the page and returns the talk time in a duration extra; a call of a
        // few seconds gives 00:00:0x.
        call.findViewById(R.id.btn_hangup).performClick();
        Pump.until(call::isFinishing);
        assertEquals("通话已中断", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(call).getResultIntent().getStringExtra("duration").startsWith("00:00:0"));
    }

    @Test
    public void aCallThatCannotStartClosesItsPageWithTheReason() {
        // An empty session id makes the call page finish during setup and show the reason as a
        // toast.
        Intent noSession = new Intent(RuntimeEnvironment.getApplication(), JXCallActivity.class).putExtra(JXCallActivity.EXTRA_SESSIONID, "");
        JXCallActivity call = Robolectric.buildActivity(JXCallActivity.class, noSession).setup().get();
        assertTrue(call.isFinishing());
        assertEquals("sessionId is empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAgentsCallIsAcceptedAndEndedByTheAgent() {
        JXInitActivity chat = chat().get();
        ((EditText) chat.findViewById(R.id.et_input)).setText("视频");
        // In this case, sending the text leads to the agent calling, and the call page opens with
        // an invitation dialog.
        chat.findViewById(R.id.btn_send).performClick();
        JXCallActivity call = callPage(chat).get();
        AlertDialog invite = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("客服客服小薇邀请您进行视频通话", shadowOf(invite).getMessage().toString());
        // The positive button accepts the invitation, after which the call must reach talking.
        invite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        talking(call);

        // The agent's hang-up is sent from the server side; the page must then finish with its own
        // toast.
        assertTrue((Boolean) Servers.call(Servers.customerService(), "agentHangsUp", visitor()));
        Pump.until(call::isFinishing);
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectingTheAgentsCallTellsTheAgent() {
        ActivityController<JXInitActivity> chat = chat();
        assertTrue((Boolean) Servers.call(Servers.customerService(), "agentCalls", visitor()));
        JXCallActivity call = callPage(chat.get()).get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining finishes the call page, and the rejection then appears as a line in the chat.
        Pump.until(call::isFinishing);
        Pump.until(() -> shows(messages(chat.get()), "您拒绝了视频通话"));
    }

    @Test
    public void aCallWhileElsewhereRingsUntilTheAgentHangsUp() {
        ActivityController<JXInitActivity> chat = chat();
        // With the chat in the background, the incoming call shows up both as a notification and
        // as a started call page.
        chat.pause().stop();
        NotificationManager notifications = chat.get().getSystemService(NotificationManager.class);
        assertTrue((Boolean) Servers.call(Servers.customerService(), "agentCalls", visitor()));
        // the notification is posted just before the call page is started
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peekNextStartedActivity reads the intent without removing it, so getNextStartedActivity
        // below still finds it. The wait needs both the incoming-call notification and a started
        // intent that carries the agent extra.
        Pump.until(() -> shadowOf(notifications).getNotification(JXNotificationUtils.INCOMING_CALL_NOTIFY_ID) != null
                && app.peekNextStartedActivity() != null && app.peekNextStartedActivity().hasExtra(JXCallActivity.EXTRA_INCOMMING_AGENT));
        assertEquals("客服小薇", app.getNextStartedActivity().getStringExtra(JXCallActivity.EXTRA_INCOMMING_AGENT));

        assertTrue((Boolean) Servers.call(Servers.customerService(), "agentHangsUp", visitor()));
        // After the agent hangs up, the wait lasts until the incoming-call notification is gone.
        Pump.until(() -> shadowOf(notifications).getNotification(JXNotificationUtils.INCOMING_CALL_NOTIFY_ID) == null);
    }
}
