package com.velrivex.voice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /** Logs in through the login screen with the code the backend sent; returns the activity. */
    public static LoginActivity login(String phone, boolean rightCode) {
        Servers.freshProcess();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_edit)).setText(phone);
        activity.findViewById(R.id.code_tv).performClick();
        Pump.until(() -> Servers.backend("smsCode", phone) != null);
        String code = (String) Servers.backend("smsCode", phone);
        ((EditText) activity.findViewById(R.id.code_edit)).setText(rightCode ? code : "x" + code);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void loginWithTheSentCodeStoresTokensAndUserId() {
        MyApplication app = MyApplication.getInstance();
        LoginActivity activity = login("13800000001", true);
        Pump.until(activity::isFinishing);
        assertTrue(SPUtils.getUserId(app).matches("\\d+"));
        assertNotEquals("0", SPUtils.getAccessToken(app));
        assertNotEquals("0", SPUtils.getrefreshToken(app));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStoresNothing() {
        login("13800000002", false);
        Pump.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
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
