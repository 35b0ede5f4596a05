package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivex.voice.ui.view.AudioRange;
import com.velrivex.voice.ui.view.ScaleRange;

/**
 * 音频编辑：合并、剪切、音量、速度、试听、保存
 */
public class AudioCreationActivity2 extends BaseActivity {
    TextView fileNameTv;
    TextView sHourTv;
    TextView sMinuteTv;
    TextView sSecondTv;
    TextView eHourTv;
    TextView eMinuteTv;
    TextView eSecondTv;
    TextView editorTimeTv;
    Button adutionBtn;
    Button saveBtn;
    Button sHourEdit;
    Button sMinuteEdit;
    Button sSecondEdit;
    Button eHourEdit;
    Button eMinuteEdit;
    Button eSecondEdit;
    Button editNameBtn;
    ImageView pointerView;
    ImageView bottomPointerView;
    AudioRange audioRange;
    ScaleRange scaleRange;
    ScaleRange speedRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("The audio editor AudioCreationActivity2: cut, combine, volume, speed, audition, save");
    }

    public void onViewClicked(View view) {
        throw new UnsupportedOperationException("The audio editor AudioCreationActivity2: cut, combine, volume, speed, audition, save");
    }
}
