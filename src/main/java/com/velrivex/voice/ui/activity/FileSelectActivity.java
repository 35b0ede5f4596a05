/*
 * Hosts a VoiceCreationFragment2 in picking mode and sends the files the user picks to
 * AudioToTextResultActivity. onCreate sets the fragment's model to 1, installs a callback that
 * shows the picked and total counts, and shows the fragment's back button. The transfer button
 * runs a click-rate check, a non-empty selection check and a daily-limit check before starting the
 * result screen and closing this one.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.ui.adapter.SelectFileCallback;
import com.velrivex.voice.ui.fragment.VoiceCreationFragment2;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.SPUtils;

import java.util.ArrayList;

public class FileSelectActivity extends BaseActivity {

    private VoiceCreationFragment2 fragment;

    @BindView(R.id.bottom_view)
    View bottomView;
    @BindView(R.id.selected_text)
    TextView selectedText;
    @BindView(R.id.trans_btn)
    Button transBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_select);
        ButterKnife.bind(this);

        // The fragment is found by id after setContentView; the cast needs it to be a
        // VoiceCreationFragment2.
        fragment = (VoiceCreationFragment2) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.model = 1;
        fragment.selectFileCallback = new SelectFileCallback() {
            @Override
            public void onSelected(int selectedNumber, int allNumber) {
                // For example, 2 of 5 files picked shows 已选：2/5.
                selectedText.setText("已选：" + selectedNumber + "/" + allNumber);
            }
        };
        fragment.showBackBtn();
    }

    @OnClick(R.id.trans_btn)
    public void onViewClicked(View view) {
        if (!(((MyApplication) getApplication()).check300Mill())) return; //防止暴力点击
        if (view.getId() == R.id.trans_btn) {
            ArrayList<String> selectedFileList = fragment.getSelectedFileList();
            if (selectedFileList.size() == 0) {
                Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
                return;
            }

            // When getCurrentDateLimit(this, 2) is false, a dialog offers to open LoginActivity;
            // cancel does nothing, and no file is sent either way.
            if (!SPUtils.getCurrentDateLimit(this, 2)) {
                DialogUtils.showVisitLimitDialog(this, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onOkBtn() {
                        Intent it = new Intent(FileSelectActivity.this, LoginActivity.class);
                        startActivity(it);
                    }

                    @Override
                    public void onCancelBtn() {

                    }
                });
                return;
            }

            // The picked paths travel under the pathList key, and finish removes this screen so
            // going back skips it.
            Intent intent = new Intent(this, AudioToTextResultActivity.class);
            intent.putStringArrayListExtra("pathList", selectedFileList);
            startActivity(intent);
            finish();
        }
    }
}
