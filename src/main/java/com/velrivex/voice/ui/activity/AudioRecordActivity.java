/*
 * Runs a record screen. A start card begins capturing audio to a timestamped WAV file and starts a
 * once-per-second elapsed-time counter; a stop card ends the capture and resets the counter. Raw
 * byte buffers arrive through recordOfByte, are converted to percentages of full scale and are
 * drawn in the static wave view on the UI thread. When the recorder reports a written file,
 * writeSuccess opens RecordPlayerActivity with request code 1, and a result of 1 returns to
 * MainActivity. Back, the left navigation button and the file button all leave through
 * finishLogic, which brings MainActivity forward and finishes this activity.
 */
package com.velrivex.voice.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.audiorecorder.AudioRecorder;
import com.velrivex.voice.constant.Constant;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.waveview.BufferWaveView;
import com.velrivex.voice.waveview.RecordStreamListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AudioRecordActivity extends BaseActivity implements RecordStreamListener {

    TextView timeCountView;
    TextView playerView;
    CardView buttonCardview;
    CardView stopButtonCardview;
    private static BufferWaveView waveView;
    CardView outerBorderCardview;
    CardView innerBorderCardview;
    /**
     * Elapsed seconds of the current recording, shown by timeCountView; reset to zero on stop.
     */
    private long timeCount = 0l;
    private static final int REQUEST_CODE = 0;

    private Timer timer;
    private TimerTask timerTask;
    private boolean isPlayer;
    private String recordPath;
    private static final int CAPTURE_SIZE = 256;
    /**
     * Time of the last start tap in milliseconds; stop taps within 2000 ms of it are ignored.
     */
    private long lastTime;
    private AlertDialog exitAdlg;
    /**
     * Null when no recording session exists; the first start creates it, and stopRecordLogic
     * cancels and clears it.
     */
    private AudioRecorder recorder;

    /**
     * Timer ticks and writeSuccess post through this handler, so their view and activity work runs
     * on the thread that created the activity.
     */
    private WeakHandler weakHandler = new WeakHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_tool);
        timeCountView = (TextView) findViewById(R.id.count_time_tv);
        playerView = (TextView) findViewById(R.id.player_view);
        buttonCardview = (CardView) findViewById(R.id.button_cardview);
        stopButtonCardview = (CardView) findViewById(R.id.stop_button_cardview);
        waveView = (BufferWaveView) findViewById(R.id.wave_form_view);
        buttonCardview.setOnClickListener(this);
        stopButtonCardview.setOnClickListener(this);
        setTitle("录音");

        // Publishes the app-specific external directory through a static field, for code that
        // reads Constant.
        Constant.EXTERNAL_PATH = getExternalFilesDir("ydj").getAbsolutePath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed here so it goes through the same confirm-and-leave path as the left
        // navigation button instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            nonSaveLogic();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the page ends a recording that is still running, and its timer.
        if (recorder != null && recorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            recorder.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).isAudioRecordEnterBackGround = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        String isSave = intent.getStringExtra("save");
        // A new intent with extra save equal to "1" shows a success dialog whose OK leaves to
        // MainActivity; any other value, or no extra, does nothing.
        if ("1".equals(isSave)) {
            DialogUtils.showOperatorSuccessDialog(this, new DialogUtils.DialogUtilsCallback() {
                @Override
                public void onOkBtn() {
                    finishLogic();
                }

                @Override
                public void onCancelBtn() {

                }
            }, "保存完成！");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void setNaviRight() {
        super.setNaviRight();
        Drawable drawablePayWay = getResources().getDrawable(R.mipmap.file_icon);
        drawablePayWay.setBounds(0, 0, ScreenUtils.dipConvertPx(this, 18), ScreenUtils.dipConvertPx(this, 18));
        naviRightBtn.setCompoundDrawables(drawablePayWay, null,null,null);
        naviRightBtn.setText("文件");
    }

    @Override
    public void naviRightAction() {
        super.naviRightAction();
        Message message = new Message();
        // Posts a Message with what and arg1 both 2 on the default EventBus before leaving;
        // subscribers decide what it means.
        message.what = 2;
        message.arg1 = 2;
        EventBus.getDefault().post(message);
        finishLogic();
    }

    private void finishLogic() {
        Intent intent = new Intent(AudioRecordActivity.this, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already at the top of its task instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void nonSaveLogic() {
        // Only an active recording asks for confirmation. The positive button just closes the
        // dialog and keeps recording; the negative one cancels the recorder and leaves.
        if (recorder != null && recorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            exitAdlg = new AlertDialog.Builder(AudioRecordActivity.this)
                    .setMessage("当前正在录音，确定不保存吗")
                    .setPositiveButton("继续录音", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitAdlg.dismiss();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recorder.cancel();
                            AudioRecordActivity.this.moveTaskToBack(true);
                            finishLogic();
                        }
                    }).create();
            exitAdlg.show();
        } else {
            this.moveTaskToBack(true);
            finishLogic();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.navi_left_btn) {
            nonSaveLogic();
        } else if (v.getId() == R.id.navi_right_btn) {
            naviRightAction();
        } else if (v.getId() == R.id.stop_button_cardview) {
            long currentTime = System.currentTimeMillis();
            // Example: start tapped at 10,000 ms and stop at 11,500 ms gives 1,500 < 2000, so the
            // tap is dropped and recording continues.
            if ((currentTime - lastTime) < 2000) {
                return;
            }
            stopRecordLogic();
            isPlayer = false;
        } else if (v.getId() == R.id.button_cardview) {
            buttonCardview.setVisibility(View.INVISIBLE);
            stopButtonCardview.setVisibility(View.VISIBLE);
            // The Timer fires on its own background thread, so each tick hands the increment and
            // text update to weakHandler instead of touching the view directly.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeCount++;
                            String timeString = convert2HourMinuteSecond(timeCount);
                            timeCountView.setText(timeString);
                        }
                    }, 0);
                }
            };
            timer = new Timer();
            // The first tick comes after one second and then every second, so the label shows
            // 00:00:01 one second after start.
            timer.schedule(timerTask, 1000, 1000);
            // A stop leaves recorder null, so each start after a stop creates a new file.
            // startRecord(null) runs only when a recorder already exists, and it passes no stream
            // listener.
            if (recorder == null) {
                recordAudio();
            } else {
                recorder.startRecord(null);
            }
            lastTime = System.currentTimeMillis();
            isPlayer = true;
        }
    }

    private void stopRecordLogic() {
        // An IllegalStateException from stopRecord is swallowed so the counter, timer and buttons
        // are still reset below.
        try {
            recorder.stopRecord();
        } catch (IllegalStateException e) {
        }
        timeCount = 0l;
        timeCountView.setText("00:00:00");
        recorder.cancel();
        recorder = null;
        // A cancelled Timer cannot be rescheduled, which is why each start builds a new Timer and
        // TimerTask.
        timer.cancel();
        timerTask.cancel();
        stopButtonCardview.setVisibility(View.INVISIBLE);
        buttonCardview.setVisibility(View.VISIBLE);
    }

    private String convert2HourMinuteSecond(long timeCount) {
        // Example: 3725 seconds gives 3725/3600 = 1 hour, (3725%3600)/60 = 2 minutes and 3725%60 =
        // 5 seconds, so 01:02:05; 86400 or more shows 00:00:00.
        if (timeCount < 60) {
            return "00:00:" + twoDigits(timeCount);
        } else if (timeCount >= 60 && timeCount < 3600) {
            return "00:" + twoDigits((timeCount / 60)) + ":" + twoDigits((timeCount % 60));
        } else if (timeCount >= 3600 && timeCount < 86400) {
            return twoDigits(timeCount / 3600) + ":" + twoDigits((timeCount % 3600) / 60) + ":" + twoDigits(timeCount % 60);
        } else {
            return "00:00:00";
        }
    }

    private String twoDigits(long second) {
        // Pads single digits: 5 gives "05", while 42 stays "42".
        return second >= 10 ? (second + "") : ("0" + second);
    }

    private void recordAudio() {
        // The file name is the current time in milliseconds plus .wav, inside the temporary audio
        // directory.
        recordPath = FileUtils.getTempAudioStorageDirectory();
        long stamp = System.currentTimeMillis();
        recordPath += File.separator + stamp + ".wav";
        recorder = AudioRecorder.getInstance();
        recorder.createDefaultAudio(recordPath);
        // Passing this registers the activity for the recordOfByte and writeSuccess callbacks.
        recorder.startRecord(this);
    }

    @Override
    public void recordOfByte(byte[] data, int begin, int end) {
        // Sized to the byte count but filled only up to about end/2 samples, so the remaining
        // slots start at zero.
        final double micBufferData[] = new double[data.length];
        int bufIndex = 0;
        // Decode little-endian 16-bit samples and scale them to a percentage of full range
        for (int idx = 0; idx < end-2+1; idx += 2) {
            double curSample = 0;
            for (int byteIdxInSample = 0; byteIdxInSample < 2; byteIdxInSample++) {
                int curByte = data[idx + byteIdxInSample];
                // The low byte is masked to 0..255 while the high byte keeps its sign. Bytes 0x00,
                // 0x40 give 16384 and then 50.0; bytes 0xFF, 0xFF give -1 and then about -0.003.
                if (byteIdxInSample < 1) {
                    curByte &= 0xFF;
                }
                curSample += (double) (curByte << (8 * byteIdxInSample));
            }

            curSample = (curSample / 32768) * 100;

            micBufferData[bufIndex] = curSample;
            bufIndex++;
        }
        // Scanning downward, each zero slot copies its mirror position end-1-i. With end = 8, the
        // four decoded samples fill slots 0 to 3, and slots 7 down to 4 take slots 0 to 3 in turn,
        // so the drawn buffer is the samples followed by their reverse. A decoded sample of
        // exactly zero is also replaced this way.
        for (int i=end-1; i>=0; i--) {
            if (micBufferData[i] == 0) {
                micBufferData[i] = micBufferData[end-1-i];
            }
        }

        // setWaveform updates a view, so it runs on the UI thread whatever thread delivers the
        // buffer.
        runOnUiThread(new Runnable(){
           public void run() {
               waveView.setWaveform(micBufferData);
           }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the player opened in writeSuccess; only a result code of 1 from it
        // leaves this screen.
        if (requestCode == 1 && resultCode == 1) {
            finishLogic();
        }
    }

    @Override
    public void writeSuccess(final String fileName) {
        // Posted through weakHandler so the player is started from the handler's thread rather
        // than the callback's.
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AudioRecordActivity.this, RecordPlayerActivity.class);
                intent.putExtra("fileName", fileName);
                startActivityForResult(intent, 1);
            }
        });
    }
}
