/*
 * Feeds each WAV in pathList to one iFlytek SpeechRecognizer and appends the file name and
 * recognised text to result_layout as results arrive. Each file is started, given its audio after
 * the 44-byte header, and stopped before the next file begins. onResume and onStop keep
 * MyApplication.isTransEnterBackGround in step with whether the page was left open in the
 * background.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * 语音转文字结果：逐个识别 pathList 中的 WAV 文件，显示文件名和识别出的文字
 */
public class AudioToTextResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_to_text_result);
        setTitle("转换结果");
        ArrayList<String> pathList = getIntent().getStringArrayListExtra("pathList");
        // Without a path list, nothing is recognised and no daily use is recorded.
        if (pathList == null) {
            return;
        }
        // 游客每次转换用掉一次当日次数
        SPUtils.setCurrentDateLimit(this, 2);
        final LinearLayout resultLayout = findViewById(R.id.result_layout);
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(this, null);
        // Set once before the loop; the audio for each file is then supplied by the writeAudio
        // calls.
        recognizer.setParameter("audio_source", "-1");
        for (String path : pathList) {
            final File file = new File(path);
            recognizer.startListening(new RecognizerListener() {
                @Override
                public void onBeginOfSpeech() {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onResult(RecognizerResult result, boolean isLast) {
                    TextView name = new TextView(AudioToTextResultActivity.this);
                    name.setText(file.getName());
                    TextView text = new TextView(AudioToTextResultActivity.this);
                    text.setText(result.getResultString().isEmpty() ? "（未识别出文字）" : result.getResultString());
                    resultLayout.addView(name);
                    resultLayout.addView(text);
                }
            });
            try {
                byte[] wav = Files.readAllBytes(file.toPath());
                // WAV 头之后为 16kHz 单声道 16位 PCM
                recognizer.writeAudio(wav, 44, Math.max(0, wav.length - 44));
            } catch (IOException e) {
                // An unreadable file still gets an empty write and a stop, so the loop moves on to
                // the next file.
                recognizer.writeAudio(new byte[0], 0, 0);
            }
            recognizer.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).isTransEnterBackGround = false;
    }

    @Override
    protected void onStop() {
        // isFinishing is false when the page is only hidden, which sets the flag; closing the page
        // leaves it false.
        super.onStop();
        // 退到后台时记下，回到首页会重新打开结果页
        ((MyApplication) getApplication()).isTransEnterBackGround = !isFinishing();
    }
}
