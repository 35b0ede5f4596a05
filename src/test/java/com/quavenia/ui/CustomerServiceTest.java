/*
 * Robolectric tests of the customer-service chat reached from the app's about page. They cover a
 * sent message that gets an answer, the account and token the SDK keeps in shared preferences,
 * notification and unread counting while the chat is in the background, and changing the server
 * address on the settings page. openChat drives the UI path and returns a live chat controller.
 * The text, messages and shows helpers read the result; VideoCallTest reuses all four.
 */
package com.quavenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.ui.view.JXConversationActivity;
import com.quavenia.ui.view.JXInitActivity;
import com.quavenia.ui.view.JXSettingActivity;
import com.velrivex.voice.Pump;
import com.velrivex.voice.Servers;
import com.velrivex.voice.ui.activity.AboutActivity;
import com.velrivex.voice.ui.activity.MainActivity;

import org.jivesoftware.smack.util.MD5;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 个人中心 → 关于我们 → 联系客服: the chat against the customer-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CustomerServiceTest {
    /** 个人中心 → 关于我们 → 联系客服 → the user allows storage in the system's permission dialog → the chat. */
    static ActivityController<JXInitActivity> openChat() {
        Servers.backend();
        Servers.customerService();
        // Storage starts out denied, so opening the chat goes through the permission request that
        // is answered further down.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(com.velrivex.voice.R.id.tab_layout);
        // Index 3 selects the fourth tab; its fragment is then looked up by the tag f3.
        tabs.selectTab(tabs.getTabAt(3));
        // Called with a condition that already holds, so its only effect is whatever Pump does
        // before the first check; the recycler's children are read only after this call.
        Pump.until(() -> true);
        RecyclerView mine = main.getSupportFragmentManager().findFragmentByTag("f3").getView()
                .findViewById(com.velrivex.voice.R.id.mine_recyclerview);
        // getChildAt sees only rows that have been laid out, so this index counts the visible rows
        // of the screen size set in @Config.
        mine.getChildAt(4).findViewById(com.velrivex.voice.R.id.item_layout).performClick();
        // Robolectric records started activities but does not launch them, so each next page is
        // built from the intent the previous page recorded.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView menu = about.findViewById(com.velrivex.voice.R.id.about_recyclerview);
        // Row 0 of the about menu leads to a start-for-result, which is answered below as the
        // permission dialog.
        menu.getChildAt(0).findViewById(com.velrivex.voice.R.id.item_layout).performClick();
        Pump.until(() -> true);
        Intent ask = shadowOf(about).getNextStartedActivityForResult().intent;
        // The grant is applied to the shadow application before the result is delivered, so the
        // chat finds storage allowed when it checks. The result then carries the permission names
        // and results extras that a real request returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(about).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // Once the about page receives the grant, it starts the chat, which is built here from
        // that recorded intent.
        ActivityController<JXInitActivity> chat = Robolectric.buildActivity(JXInitActivity.class,
                shadowOf(about).getNextStartedActivity()).setup();
        // The chat counts as ready only when the state label shows it is connected to an agent,
        // and every caller relies on this.
        Pump.until(() -> text(chat.get(), R.id.tv_state).startsWith("已连接客服"));
        return chat;
    }

    /**
     * Fails if the id does not name a TextView in the activity's current view tree.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView messages(JXInitActivity chat) {
        return chat.findViewById(R.id.lv_messages);
    }

    /**
     * Matches each adapter item's toString by substring, so an item passes if it contains the text
     * anywhere; an empty adapter gives false.
     */
    static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSentMessageIsAnsweredAndTheConversationIsListed() {
        Servers.freshProcess();
        // Common questions are switched on before the chat opens; three of them are then expected
        // in their list.
        JXUiHelper.getInstance().setUseCommonQuestion(true);
        JXInitActivity chat = openChat().get();
        assertEquals(3, ((ListView) chat.findViewById(R.id.lv_common_questions)).getAdapter().getCount());
        // typing suggests the common questions that contain the text
        ((EditText) chat.findViewById(R.id.et_input)).setText("导出");
        // Text that appears in a common question shows the suggestion list with that question
        // first, and text that matches none hides the list again.
        ListView suggestions = chat.findViewById(R.id.lv_input_association);
        assertEquals(android.view.View.VISIBLE, suggestions.getVisibility());
        assertEquals("导出的语音保存在哪里？", suggestions.getAdapter().getItem(0));
        ((EditText) chat.findViewById(R.id.et_input)).setText("你好");
        assertEquals(android.view.View.GONE, suggestions.getVisibility());
        chat.findViewById(R.id.btn_send).performClick();
        // Waits until the visitor's own line and the agent's reply, which repeats the sent text,
        // both appear in the message list.
        Pump.until(() -> shows(messages(chat), "我：你好") && shows(messages(chat), "客服小薇：您好，关于「你好」"));
        NotificationManager notifications = chat.getSystemService(NotificationManager.class);
        // With the chat in the foreground, the reply posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        // the account the SDK made is kept where the conversation list reads it
        SharedPreferences prefs = chat.getSharedPreferences("mcs_config", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(JXInitActivity.APP_KEY + "hasAccount", false));
        // The stored username is Base64-encoded; once decoded, it is APP_KEY, then '#', then the
        // user part.
        String name = Base64.decodeToString(prefs.getString(JXInitActivity.APP_KEY + "_mcs_username", ""));
        assertTrue(name.startsWith(JXInitActivity.APP_KEY + "#"));
        // For a name K#u, substring(K.length() + 1) skips the key and the '#' and gives u, which
        // must equal what JIDUtil extracts from the prefixed name.
        assertEquals(JIDUtil.getUsernameFromPrefixName(name), name.substring(JXInitActivity.APP_KEY.length() + 1));

        chat.findViewById(R.id.btn_conversations).performClick();
        JXConversationActivity list = Robolectric.buildActivity(JXConversationActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_conversations);
        assertEquals(1, rows.getAdapter().getCount());
        // The list's rows exist only after measure and layout, so tv_subject can be found through
        // the activity only after these two calls.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("万能语音助手客服", text(list, R.id.tv_subject));
    }

    @Test
    public void aCustomerIdNamesTheAccountThatTheConversationListOpens() {
        Servers.freshProcess();
        JXCustomerConfig customer = new JXCustomerConfig();
        // The nanoTime suffix gives each run a new customer id, and the id is set on the shared
        // config before the chat opens.
        customer.setCid("customer-" + System.nanoTime());
        customer.setName("张三");
        JXImManager.Config.getInstance().setCustomerConfig(customer);
        try {
            JXInitActivity chat = openChat().get();
            SharedPreferences prefs = chat.getSharedPreferences("mcs_config", Context.MODE_PRIVATE);
            assertTrue(prefs.getBoolean(JXInitActivity.APP_KEY + "hasShortToken", false));
            assertEquals(customer.getCid(), prefs.getString(JXInitActivity.APP_KEY + "mcs_cid", ""));
            // The stored short token is Base64 of APP_KEY, then '#', then the MD5 hex of the
            // customer id.
            assertEquals(JXInitActivity.APP_KEY + "#" + MD5.hex(customer.getCid()),
                    Base64.decodeToString(prefs.getString(JXInitActivity.APP_KEY + "_mcs_short_token", "")));
            // Opened without an intent from the chat, the conversation list still holds the one
            // conversation.
            JXConversationActivity list = Robolectric.buildActivity(JXConversationActivity.class).setup().get();
            assertEquals(1, ((ListView) list.findViewById(R.id.lv_conversations)).getAdapter().getCount());
        } finally {
            // The config is a shared singleton, so the customer is cleared even when an assertion
            // above fails.
            JXImManager.Config.getInstance().setCustomerConfig(null);
        }
    }

    @Test
    public void aMessageWhileElsewhereIsNotifiedAndCountedUnread() {
        Servers.freshProcess();
        ActivityController<JXInitActivity> chat = openChat();
        // Pausing and stopping puts the chat in the background, so the agent's next message is
        // expected to arrive as a notification.
        chat.pause().stop();
        // The visitor's full JID is the current XMPP username, '@', and the SDK's domain; the
        // server-side helper uses it as the address and must return true.
        String visitor = JXEntityFactory.getInstance().getSession().getCurrentXmppUsername() + "@" + JIDUtil.DOMAIN;
        assertTrue((Boolean) Servers.call(Servers.customerService(), "agentSays", visitor, "请问还在吗？"));
        NotificationManager notifications = chat.get().getSystemService(NotificationManager.class);
        Pump.until(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("请问还在吗？", shadowOf(shown).getContentText().toString());

        JXConversationActivity list = Robolectric.buildActivity(JXConversationActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_conversations);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // After one message arrives while the chat is away, the only row's unread badge reads 1.
        assertEquals("1", text(list, R.id.tv_unread));

        // back on the chat page the message shows and counts as read
        chat.restart().resume();
        // After restart and resume, the chat shows the message and the conversation's unread count
        // drops to 0.
        Pump.until(() -> shows(messages(chat.get()), "客服小薇：请问还在吗？"));
        assertEquals(0, JXImManager.Conversation.getInstance().getAllConversations().get(0).getUnreadCount());
    }

    @Test
    public void theSettingsPageChangesTheServer() {
        Servers.freshProcess();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A long click on the logo starts the settings page for a result.
        about.findViewById(com.velrivex.voice.R.id.logo_imageview).performLongClick();
        Intent started = shadowOf(about).getNextStartedActivityForResult().intent;
        ActivityController<JXSettingActivity> settings = Robolectric.buildActivity(JXSettingActivity.class, started).setup();
        ((EditText) settings.get().findViewById(R.id.edt_host)).setText("10.0.2.2");
        ((EditText) settings.get().findViewById(R.id.edt_port)).setText("5333");
        // The typed host and port are checked on the shared config only after this pause and the
        // result delivered below.
        settings.pause();
        shadowOf(about).receiveResult(started, android.app.Activity.RESULT_OK, null);
        try {
            assertEquals("10.0.2.2", JXImManager.Config.getInstance().getServerAddress().ip);
            assertEquals(5333, JXImManager.Config.getInstance().getServerAddress().port);
        } finally {
            // The stored settings and the server address are shared state, so they are reset to
            // the jx.server system properties even when an assertion fails.
            about.getSharedPreferences("jx_setting", Context.MODE_PRIVATE).edit().clear().commit();
            JXImManager.Config.getInstance().getServerAddress().ip = System.getProperty("jx.server.ip");
            JXImManager.Config.getInstance().getServerAddress().port = Integer.getInteger("jx.server.port");
        }
    }
}
