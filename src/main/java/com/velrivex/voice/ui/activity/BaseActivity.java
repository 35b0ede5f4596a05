/*
 * Base screen for the app's activities. onCreate swaps the support action bar for a custom bar
 * with left, title and right views, and keeps that bar hidden until setTitle(String) gives it
 * text. The left view finishes the activity and the right one calls naviRightAction. Subclasses
 * fill in the setNaviRight, naviRightAction and userStatusCallback hooks. checkUserStatus stores
 * its intent, and UserStatusHelper answers through statusHandler, which passes the message code
 * and that intent on to userStatusCallback.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;
import com.velrivex.voice.helper.UserStatusHelper;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮）、状态栏颜色、登录状态检查
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null when the theme gives no support action bar, since they are looked up only in that
     * branch of onCreate.
     */
    protected TextView naviLeftBtn;
    protected TextView naviRightBtn;
    private TextView naviTitleTv;

    /**
     * Held until the status reply arrives; a second checkUserStatus before then overwrites it, so
     * both replies carry the newer intent.
     */
    private Intent statusIntent;
    private final WeakHandler statusHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            userStatusCallback(msg.what, statusIntent);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 标题栏在 setTitle 时才显示
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(R.layout.layout_navi_bar);
            View bar = actionBar.getCustomView();
            naviLeftBtn = bar.findViewById(R.id.navi_left_btn);
            naviRightBtn = bar.findViewById(R.id.navi_right_btn);
            naviTitleTv = bar.findViewById(R.id.navi_title_tv);
            naviLeftBtn.setOnClickListener(this);
            naviRightBtn.setOnClickListener(this);
            actionBar.hide();
            // Called after both buttons are found, so an override can already style naviRightBtn.
            setNaviRight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added again on every resume and removed only in onDestroy.
        ActivityManager.getActivityManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (naviTitleTv != null) {
            naviTitleTv.setText(title);
            // naviTitleTv is non-null only when onCreate found an action bar, so the bar exists
            // here.
            getSupportActionBar().show();
        }
    }

    public void setNaviRight() {
    }

    public void naviRightAction() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_left_btn) {
            finish();
        } else if (v.getId() == R.id.navi_right_btn) {
            naviRightAction();
        }
    }

    public void setStatusBarColor() {
        Window window = getWindow();
        // The flag lets the window paint the status bar background, which setStatusBarColor relies
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.statusbar_color));
    }

    /**
     * 检查登录状态，结果交给 userStatusCallback（UserStatusHelper 的类型与 intent）
     */
    public void checkUserStatus(Intent intent) {
        statusIntent = intent;
        UserStatusHelper.getInstance().getUserStatus(this, statusHandler);
    }

    protected void userStatusCallback(int type, Intent intent) {
    }
}
