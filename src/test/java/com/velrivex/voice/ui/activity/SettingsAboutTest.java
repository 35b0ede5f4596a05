/*
 * Opens rows of the 个人中心 menu through mineRow and builds the activity each row starts, then checks
 * four screens. In settings it checks the cache size and its clearing, and logging out. In about
 * it checks the user agreement reaching a WebView, and sharing the app. The main controller field
 * is kept so the logout test can pause and resume MainActivity and see 个人中心 refresh. The sharing
 * test swaps MyApplication's IWXAPI for a java.lang.reflect.Proxy that records each sendReq
 * argument.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 个人中心 → 设置 and 关于我们: clearing the cache, logging out, reading an agreement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsAboutTest {
    /**
     * Set by mineRow, so mine and the logout test's pause and resume need mineRow to have run
     * first.
     */
    private ActivityController<MainActivity> main;

    /** Opens a row of the 个人中心 menu and returns what it starts. */
    private Intent mineRow(int row) {
        // Each call builds a new MainActivity. Row 1 of the menu opens SettingActivity and row 4
        // opens AboutActivity.
        Servers.freshProcess();
        Servers.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().tabLayout.selectTab(main.get().tabLayout.getTabAt(3));
        Pump.until(() -> true);
        RecyclerView menu = mine().getView().findViewById(R.id.mine_recyclerview);
        menu.getChildAt(row).findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it is read only once.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Fragment "f3" is the 个人中心 tab, and its view only exists after tab 3 has been selected.
     */
    private Fragment mine() {
        return main.get().getSupportFragmentManager().findFragmentByTag("f3");
    }

    private static View settingRow(SettingActivity settings, int row) {
        RecyclerView rows = settings.findViewById(R.id.setting_recyclerview);
        // The settings rows can fill in after setup, so this waits until the wanted index exists.
        Pump.until(() -> rows.getChildCount() > row);
        return rows.getChildAt(row);
    }

    @Test
    public void clearingTheCacheEmptiesTheTempFolder() throws Exception {
        File temp = new File(FileUtils.getTempAudioStorageDirectory(), "take.wav");
        // A 2048-byte file in the temporary audio folder gives the cache a size shown in KB.
        Files.write(temp.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineRow(1)).setup().get();
        // Row 1 shows the cache size in its secont_tv.
        assertTrue(((TextView) settingRow(settings, 1).findViewById(R.id.secont_tv)).getText().toString().endsWith("KB"));
        settingRow(settings, 1).findViewById(R.id.item_layout).performClick();
        // After the click, the size text turns to "0B".
        Pump.until(() -> ((TextView) settingRow(settings, 1).findViewById(R.id.secont_tv)).getText().toString().equals("0B"));
        // The folder itself is left with no entries.
        assertEquals(0, new File(FileUtils.getTempAudioStorageDirectory()).list().length);
    }

    @Test
    public void loggingOutClearsTheAccountAndShowsTheLoginButton() {
        // Logs in first, so the 个人中心 login button starts out hidden.
        Pump.until(LoginActivityTest.login("13800000071", true)::isFinishing);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, mineRow(1)).setup().get();
        assertEquals(View.GONE, mine().getView().findViewById(R.id.login_btn).getVisibility());
        // Row 2 of settings is 退出登录.
        assertEquals("退出登录", ((TextView) settingRow(settings, 2).findViewById(R.id.item_text)).getText().toString());
        settingRow(settings, 2).findViewById(R.id.item_layout).performClick();
        Pump.until(settings::isFinishing);
        // After logging out, the stored user id and access token both read "0".
        assertEquals("0", SPUtils.getUserId(MyApplication.getInstance()));
        assertEquals("0", SPUtils.getAccessToken(MyApplication.getInstance()));
        // Pausing and resuming MainActivity makes 个人中心 show the login button again.
        main.pause().resume();
        assertEquals(View.VISIBLE, mine().getView().findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void theUserAgreementReachesTheWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, mineRow(4)).setup().get();
        RecyclerView rows = about.findViewById(R.id.about_recyclerview);
        // Row 1 of about opens the user agreement in WebViewActivity.
        Pump.until(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).findViewById(R.id.item_layout).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The page is loaded with loadDataWithBaseURL, which the shadow records, so the test waits
        // for that call.
        Pump.until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("使用本应用即表示您同意本协议"));
        assertEquals("用户协议", page.getTitle().toString());
    }

    @Test
    public void sharingTheAppHandsTheChosenSceneToWeChat() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, mineRow(4)).setup().get();
        List<Object> sent = new ArrayList<>();
        // The proxy adds each sendReq argument to sent and returns true. Every other call returns
        // false.
        MyApplication.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        RecyclerView rows = about.findViewById(R.id.about_recyclerview);
        Pump.until(() -> rows.getChildCount() > 3);
        // Row 3 of about opens the share dialog, which has a WeChat option and a 朋友圈 option.
        rows.getChildAt(3).findViewById(R.id.item_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View moments = dialog.findViewById(R.id.shared_pyq);
        assertEquals("分享到微信", ((TextView) dialog.findViewById(R.id.shared_wx).findViewById(R.id.common_text)).getText().toString());
        assertEquals("分享到朋友圈", ((TextView) moments.findViewById(R.id.common_text)).getText().toString());
        moments.performClick();
        // Choosing 朋友圈 dismisses the dialog before the request is checked.
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The request goes to the Timeline scene, and the app name is its title.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("万能语音助手", req.message.title);
    }
}
