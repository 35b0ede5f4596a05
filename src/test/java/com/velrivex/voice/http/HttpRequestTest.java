package com.velrivex.voice.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.Pump;
import com.velrivex.voice.R;
import com.velrivex.voice.ui.activity.LoginActivity;
import com.velrivex.voice.ui.activity.LoginActivityTest;
import com.velrivex.voice.Servers;
import com.velrivex.voice.ui.activity.PermisionActivity;
import com.velrivex.voice.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The token rules of HttpRequest against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final MyApplication app = MyApplication.getInstance();
    /**
     * JUnit makes a new instance for each test, so events starts empty and events.get(0) is that
     * test's first outcome.
     */
    private final List<String> events = new ArrayList<>();

    private final ResponseListener recorder = new ResponseListener() {
        @Override
        public void onResponse(JSONObject response) {
            // optJSONObject gives null when result is missing or is not an object, so such a reply
            // is recorded as "response null".
            events.add("response " + response.optJSONObject("result"));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            events.add("error");
        }

        @Override
        public void onNeedLogin() {
            events.add("needLogin");
        }

        @Override
        public void onRemoteLogin() {
            events.add("remoteLogin");
        }
    };

    private void getUserInfo(PermisionActivity activity) {
        HttpRequest http = HttpRequest.getInstance(app);
        JsonObjectRequest request = http.getJsonRequest(activity, "/app/getUserInfo", new HashMap<>(), recorder);
        assertNotNull(request);
        http.addToRequestQueue(request);
        // Pump.until fails with an AssertionError after 15 seconds if the listener never fires.
        Pump.until(() -> !events.isEmpty());
    }

    @Test
    public void anAccessTokenOlderThanAnHourIsRefreshedBeforeTheRequest() {
        // The method reference calls login once and then polls that activity's isFinishing.
        Pump.until(LoginActivityTest.login("13800000011", true)::isFinishing);
        String userId = SPUtils.getUserId(app);
        String oldToken = SPUtils.getAccessToken(app);
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000L;
        // saveAccessToken takes the timestamp before the token. Backdating the timestamp two hours
        // while keeping the same token makes the token stale for the next request.
        SPUtils.saveAccessToken(app, String.valueOf(twoHoursAgo), oldToken);

        getUserInfo(Robolectric.buildActivity(PermisionActivity.class).setup().get());
        assertEquals("response {\"id\":" + userId + "}", events.get(0));
        // A new token and a newer timestamp together show that the refresh was stored, not only
        // used.
        assertNotEquals(oldToken, SPUtils.getAccessToken(app));
        assertTrue(SPUtils.getAccessTokenTS(app) > twoHoursAgo);
    }

    @Test
    public void aPostAndTheStatusCheckSaveTheTokenTheyRefresh() {
        Pump.until(LoginActivityTest.login("13800000014", true)::isFinishing);
        String oldToken = SPUtils.getAccessToken(app);
        String twoHoursAgo = String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000L);
        SPUtils.saveAccessToken(app, twoHoursAgo, oldToken);
        HttpRequest http = HttpRequest.getInstance(app);
        HashMap<String, String> feedback = new HashMap<>();
        feedback.put("opinion", "好用");
        feedback.put("mobile", "13800000014");
        http.addToRequestQueue(http.postJsonRequest(Robolectric.buildActivity(PermisionActivity.class).setup().get(),
                "/app/userFeedback/save", feedback, null, recorder));
        Pump.until(() -> !events.isEmpty());
        assertEquals("response null", events.get(0));
        String postToken = SPUtils.getAccessToken(app);
        assertNotEquals(oldToken, postToken);

        // The token the POST saved is backdated again, so getTokenLogic must refresh it on its
        // own. Only onRefreshToken records an event.
        SPUtils.saveAccessToken(app, twoHoursAgo, postToken);
        http.getTokenLogic(new HttpRequest.TokenCallback() {
            @Override
            public void onValidToken() {
            }

            @Override
            public void onRefreshToken() {
                events.add("refreshed");
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onPrepareRefresh() {
            }
        });
        Pump.until(() -> events.contains("refreshed"));
        assertNotEquals(postToken, SPUtils.getAccessToken(app));
    }

    @Test
    public void anUnknownTokenNeedsLoginAndClearsTheAccount() {
        // Resets the process-wide singletons left by earlier tests in this JVM, since this test
        // sets its tokens directly instead of logging in.
        Servers.freshProcess();
        String now = String.valueOf(System.currentTimeMillis());
        // With fresh timestamps no refresh is attempted, so the backend's rejection of the unknown
        // token has to come from the request itself.
        SPUtils.saveLoginToken(app, now, now, "unknown", "unknown");
        SPUtils.setUserId(app, "42");
        getUserInfo(Robolectric.buildActivity(PermisionActivity.class).setup().get());
        assertEquals("needLogin", events.get(0));
        assertEquals("0", SPUtils.getUserId(app));
        assertEquals("0", SPUtils.getAccessToken(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginElsewhereShowsTheRemoteLoginDialog() {
        Pump.until(LoginActivityTest.login("13800000013", true)::isFinishing);
        String firstToken = SPUtils.getAccessToken(app);
        String firstTime = String.valueOf(SPUtils.getAccessTokenTS(app));
        // A second login with the same number issues a new token. Writing back the first token and
        // its time makes the app send a token the backend has replaced.
        Pump.until(LoginActivityTest.login("13800000013", true)::isFinishing);
        SPUtils.saveAccessToken(app, firstTime, firstToken);

        getUserInfo(Robolectric.buildActivity(PermisionActivity.class).setup().get());
        assertEquals("remoteLogin", events.get(0));
        assertEquals("0", SPUtils.getUserId(app));
        // On the remoteLogin path the account is cleared as well, and a dialog shows the relogin
        // button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.relogin_btn).isShown());
    }
}
