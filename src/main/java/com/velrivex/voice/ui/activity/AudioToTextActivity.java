/*
 * Shows a single select button that opens FileSelectActivity and closes this screen.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrivex.voice.R;

public class AudioToTextActivity extends BaseActivity {

    @BindView(R.id.select_btn)
    Button selectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_to_text);
        // Binding must follow setContentView so that selectBtn and the click binding find the
        // inflated view.
        ButterKnife.bind(this);
        setTitle("语音转文字");
    }

    /**
     * BaseActivity's onClick runs first for every click. Finishing after starting
     * FileSelectActivity keeps Back from returning here.
     */
    @OnClick(R.id.select_btn)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.select_btn) {
            Intent intent = new Intent(AudioToTextActivity.this, FileSelectActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
