/*
 * Exercises the local store and small helpers: per-account nicknames in SPUtils, greenDAO voice
 * beans with related rows resolved on load, ActivityManager's current activity and
 * CommonFunction's duration, date and phone-number checks.
 */
package com.velrivex.voice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.bean.NickNameBean;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.bean.WXSecondBean;
import com.velrivex.voice.callback.FileAdapter;
import com.velrivex.voice.ui.activity.AboutActivity;
import com.velrivex.voice.ui.activity.FeedbackActivity;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The local store (greenDAO tables, SPUtils' raw queries) and the helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final MyApplication app = MyApplication.getInstance();

    @Test
    public void nickNamesAreKeptPerSenderAndAccount() {
        SPUtils.editSendName(app, "acc1", "wxid_a", "Alice");
        // The same sender id gets separate nicknames under different accounts.
        SPUtils.editSendName(app, "acc2", "wxid_a", "Other");
        // Registers wxid_b for acc1 without a nickname; lookups then return the id itself.
        SPUtils.commitSendNameSet(app, "acc1", new HashSet<>(Arrays.asList("wxid_a", "wxid_b")));

        List<NickNameBean> acc1 = SPUtils.getSendNameList(app, "acc1");
        assertEquals(2, acc1.size());
        assertEquals("Alice", SPUtils.getSearchSendNameMap(app, "acc1").get("wxid_a"));
        assertEquals("wxid_b", SPUtils.getSearchSendNameMap(app, "acc1").get("wxid_b"));
        assertEquals("Other", SPUtils.getSearchSendNameMap(app, "acc2").get("wxid_a"));
        assertEquals(1, SPUtils.getSearchSendNameList(app, "acc1", "Ali").size());
        // Lookup by ids spans every account: wxid_a twice and wxid_b once gives 3 entries.
        assertEquals(3, SPUtils.getSendNickNameList(app, new String[]{"wxid_a", "wxid_b"}).size());

        // Editing an existing nickname replaces the entry, so acc1 still has two.
        SPUtils.editSendName(app, "acc1", "wxid_a", "Alice2");
        assertEquals(2, SPUtils.getSendNameList(app, "acc1").size());
        assertEquals("Alice2", SPUtils.getSearchSendNameMap(app, "acc1").get("wxid_a"));
    }

    @Test
    public void voiceBeansLoadAttachedAndResolveTheirFileAndSeconds() {
        DaoSession session = app.getDaoSession();
        session.insertOrReplace(new WXSecondBean(7, "/voice/a.amr"));
        session.insertOrReplace(new FileAdapter("/out/a.mp3", 7000, "/voice/a.amr", "a.amr", "acc1"));
        VoiceWxBean bean = new VoiceWxBean("12:00", "2026-12-01", 1L, "/out/a.mp3", "wxid_a", null, "/voice/a.amr", "acc1", "Alice");
        session.insertOrReplace(bean);
        // Clearing the session's identity scope makes the load below read from the tables, not
        // return cached objects.
        session.clear();

        VoiceWxBean loaded = session.getVoiceWxBeanDao().load("wxid_a");
        assertEquals("Alice", loaded.getNickName());
        assertEquals(1L, loaded.getDateMill());
        // The length and file rows are found through the bean's voice path.
        assertEquals(7, loaded.getSecondBean().getSecond());
        assertEquals("/out/a.mp3", loaded.getFile().getMp3Path());
        assertEquals(7000, loaded.getFile().getDuration());
        // A path with no stored row loads as null.
        assertNull(session.getWXSecondBeanDao().load("/voice/none.amr"));
    }

    @Test
    public void currentActivityIsTheLastResumedOneUntilItIsDestroyed() {
        ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class);
        ActivityController<FeedbackActivity> second = Robolectric.buildActivity(FeedbackActivity.class);
        ActivityManager manager = ActivityManager.getActivityManager();
        first.create().start().resume();
        assertSame(first.get(), manager.currentActivity());
        second.create().start().resume();
        assertSame(second.get(), manager.getCurrentActivity());
        // Destroying the newer activity makes the earlier one current again.
        second.pause().stop().destroy();
        assertSame(first.get(), manager.currentActivity());
    }

    @Test
    public void datesDurationsAndPhoneNumbers() throws ParseException {
        // Milliseconds are cut: 5,400 ms shows as 5 seconds.
        assertEquals("00:05", CommonFunction.formatDuration(5_400));
        assertEquals("02:03", CommonFunction.formatDuration(123_000));
        // An hour field appears from one hour on: 3,601,000 ms is 1 h 0 min 1 s.
        assertEquals("01:00:01", CommonFunction.formatDuration(3_601_000));
        assertEquals(14, CommonFunction.formatFileNameTime(0).length());
        assertTrue(CommonFunction.GetDate(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Eleven digits starting with 1 pass; ten digits, a leading 2 or null fail.
        assertTrue(CommonFunction.isMobileNO("13800138000"));
        assertFalse(CommonFunction.isMobileNO("1380013800"));
        assertFalse(CommonFunction.isMobileNO("23800138000"));
        assertFalse(CommonFunction.isMobileNO(null));
    }
}
