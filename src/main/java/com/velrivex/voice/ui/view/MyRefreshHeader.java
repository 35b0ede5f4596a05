/*
 * Replaces the success title of a classic pull-to-refresh header with a string set by the caller,
 * and keeps the library's failure text and last-update time.
 */
package com.velrivex.voice.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Date;

/**
 * classic下拉刷新
 */
public class MyRefreshHeader extends ClassicsHeader {
    /**
     * Shown when a refresh succeeds; it stays null until setRefreshFinish runs.
     */
    private String refreshFinish;

    public MyRefreshHeader(Context context) {
        super(context);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            mTitleText.setText(refreshFinish);
            // Update the timestamp only when the header has a time view to show it.
            if (mLastTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(mTextFailed);
        }

        // Milliseconds the finished state stays on screen before the header closes.
        return 800;
    }

    public void setRefreshFinish(String refreshFinish) {
        this.refreshFinish = refreshFinish;
    }
}
