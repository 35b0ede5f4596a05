package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

/**
 * 筛选：时间范围与联系人
 */
public class FilterActivity extends BaseActivity {
    TextView startBtn;
    ImageView toView;
    TextView endBtn;
    TextView hasRemarkTv;
    Button hasRemarkBtn;
    TextView specialContactTv;
    TextView contactBtn;
    TextView secondTv;
    Button startSceondBtn;
    ImageView secondToView;
    Button secondEndBtn;
    Button okBtn;
    TextView clearText;
    WheelView wheelview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("Home tab: filter, sender nickname and avatar, and export");
    }

    public void onViewClicked(View view) {
        throw new UnsupportedOperationException("Home tab: filter, sender nickname and avatar, and export");
    }
}
