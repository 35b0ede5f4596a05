/*
 * Application singleton that stores itself in a static field at start-up, opens the greenDAO
 * database session, registers the WeChat API and creates the iFlytek speech utility. It also
 * carries shared page flags and a click-throttle clock that other screens read and write.
 */
package com.velrivex.voice;

import android.app.Application;

import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoMaster;
import com.aserbao.aserbaosandroid.functions.database.greenDao.db.DaoSession;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrivex.voice.baidu.Auth;
import com.velrivex.voice.bean.FilterProperty;
import com.velrivex.voice.utils.LogUtil;

public class MyApplication extends Application {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static MyApplication instance;

    private DaoSession daoSession;
    public IWXAPI api;

    /**
     * 最近一次筛选条件（FilterActivity 写入）
     */
    public FilterProperty filterProperty;
    public boolean isForceRefresh;

    /**
     * 录音、录音预览、语音转文字页面退到后台时置为true，回到首页时重新打开
     */
    public boolean isAudioRecordEnterBackGround;
    public boolean isRecordPlayEnterBackGround;
    public boolean isTransEnterBackGround;

    private long lastTime;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for everything that follows; before onCreate it returns
        // null.
        instance = this;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "voice.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        // 语音合成、识别的 SDK 须先创建 SpeechUtility
        try {
            // A failed auth check is logged, and start-up continues without the speech utility.
            SpeechUtility.createUtility(this, "appid=" + Auth.getInstance(this).getAppId());
        } catch (Auth.AuthCheckException e) {
            LogUtil.e("MyApplication", e.getMessage());
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 防止重复点击：距上次调用不足1000ms返回false，每次调用都刷新时间
     */
    public boolean check1000Mill() {
        return checkMill(1000);
    }

    public boolean check300Mill() {
        return checkMill(300);
    }

    /**
     * A single lastTime serves both intervals: a call 500 ms after a check300Mill call fails
     * check1000Mill and restarts the wait from that moment. The first call passes because lastTime
     * starts at 0.
     */
    private boolean checkMill(long mill) {
        long nowTime = System.currentTimeMillis();
        boolean pass = nowTime - lastTime > mill;
        lastTime = nowTime;
        return pass;
    }
}
