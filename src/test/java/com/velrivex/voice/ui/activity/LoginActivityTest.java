/*
 * Tests the SMS-code login and provides login() for other tests that need a logged-in user. login
 * types a phone, asks for a code and reads the code the backend recorded for that phone. It then
 * cancels the countdown, enters the right or a corrupted code and taps login without waiting;
 * callers pump until the activity finishes. The tests check the stored user id and tokens, the
 * toast texts, and the phone check made before any code is requested.
 */
package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.Servers;
import com.velrivex.voice.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /** Logs in through the login screen with the code the backend sent; returns the activity. */
    public static LoginActivity login(String phone, boolean rightCode) {
        // freshProcess runs before the activity is built so that it starts from cleared state.
        Servers.freshProcess();
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, rightCode);
    }

    private static LoginActivity login(LoginActivity activity, String phone, boolean rightCode) {
        Servers.backend();
        ((EditText) activity.findViewById(R.id.name_edit)).setText(phone);
        activity.findViewById(R.id.code_tv).performClick();
        // The code is requested asynchronously; polling the backend's smsCode record for this
        // phone waits until one was issued.
        Pump.until(() -> Servers.backend("smsCode", phone) != null);
        String code = (String) Servers.backend("smsCode", phone);
        // the 60 s countdown's timer thread would go on touching this window after the test
        activity.timer.cancel();
        ((EditText) activity.findViewById(R.id.code_edit)).setText(rightCode ? code : "x" + code);
        activity.findViewById(R.id.login_btn).performClick();
        // Returned without waiting, so each caller decides what to pump for.
        return activity;
    }

    @Test
    public void loginFromTheMineTabStoresTokensAndUserIdAndHidesTheLoginButton() {
        Servers.freshProcess();
        MyApplication app = MyApplication.getInstance();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().tabLayout.selectTab(main.get().tabLayout.getTabAt(3));
        Pump.until(() -> true);
        View mine = main.get().getSupportFragmentManager().findFragmentByTag("f3").getView();
        mine.findViewById(R.id.login_btn).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();

        LoginActivity activity = login(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "13800000001", true);
        Pump.until(activity::isFinishing);
        // After a successful login the user id is all digits, and neither token is the "0" a
        // logged-out store holds, as the wrong-code test shows.
        assertTrue(SPUtils.getUserId(app).matches("\\d+"));
        assertNotEquals("0", SPUtils.getAccessToken(app));
        assertNotEquals("0", SPUtils.getrefreshToken(app));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming MainActivity lets the mine tab refresh and hide its login button.
        main.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStoresNothing() {
        login("13800000002", false);
        // the server's message, after the one for the sent code
        Pump.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", SPUtils.getUserId(MyApplication.getInstance()));
        assertEquals("0", SPUtils.getAccessToken(MyApplication.getInstance()));
    }

    @Test
    public void phoneNumberIsCheckedBeforeACodeIsSent() {
        Servers.freshProcess();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_edit)).setText("2380000000");
        activity.findViewById(R.id.code_tv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
