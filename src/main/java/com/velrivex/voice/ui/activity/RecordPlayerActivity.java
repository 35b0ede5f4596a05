/*
 * Plays back a recording whose path comes in the intent, shows its name, elapsed and total time
 * and a progress bar with a draggable thumb, and lets the user rename, save or discard it. A Timer
 * ticks every 300 ms and posts each tick to the main thread, where playLogic widens the progress
 * view and moves the thumb. While isDrag is set, onTouch moves the thumb instead, and it seeks on
 * release. Pausing with the button, onPause while playing, and showing the discard dialog cancel
 * the Timer and set timer and timerTask to null. Each restart of playback builds a new pair.
 */
package com.velrivex.voice.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DateUtil;
import com.velrivex.voice.utils.DialogUtils;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.ProUtils;
import com.velrivex.voice.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class RecordPlayerActivity extends BaseActivity implements View.OnTouchListener{

    @BindView(R.id.file_name_tv)
    TextView fileNameTv;
    @BindView(R.id.edit_name_btn)
    Button editNameBtn;
    @BindView(R.id.player_btn)
    Button playerBtn;
    @BindView(R.id.progress_view)
    View progressView;
    @BindView(R.id.length_view)
    View lengthView;
    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.button_view)
    View buttonView;
    @BindView(R.id.record_back)
    Button recordBack;
    @BindView(R.id.record_save)
    Button recordSave;
    @BindView(R.id.thumb)
    CardView thumb;


    /**
     * Created with the activity and prepared in onCreate; released in onDestroy, so no call on it
     * may follow that.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String fileName;
    /**
     * timer and timerTask are set together by playLogic and cancelled and nulled together when
     * playback is paused, so null means no tick is scheduled.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * True from touch down until touch up or cancel on the thumb; while set, ticks still widen the
     * progress view but leave the thumb where the finger put it.
     */
    private boolean isDrag;
    /**
     * X of the finger inside the thumb at touch down; each move shifts the thumb by the distance
     * from this point, so the grab point stays under the finger.
     */
    private float thumbOffsetX;
    /**
     * Fraction of the track chosen by dragging, from 0 to 1, or -1 when the touch has not moved,
     * which tells touch up not to seek.
     */
    private float playerPercent;
    /**
     * Progress width in pixels computed on the last tick.
     */
    private int layoutParamsWidth = 0;
    /**
     * Set by any change of the shown name after onCreate has filled it in.
     */
    private boolean isEditName;
    /**
     * Built on the thread that creates the activity, so Runnables posted from the Timer thread run
     * there and may change views.
     */
    public WeakHandler handler = new WeakHandler();
    private static final String TAG = "RecordPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_player);
        ButterKnife.bind(this);
        setTitle("录音");

        // The shown name is the part of the path between the last '/' and the last '.', e.g.
        // /x/rec_01.wav gives rec_01; the extra must hold a '.' after the last '/' for substring
        // to succeed.
        fileName = getIntent().getStringExtra("fileName");
        int sIndex = fileName.lastIndexOf("/");
        int eIndex = fileName.lastIndexOf(".");
        String showFileName = fileName.substring(sIndex+1, eIndex);
        fileNameTv.setText(showFileName);
        // Registered after the initial setText, so only later renames, such as from the edit
        // dialog, mark the name as edited.
        fileNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditName = true;
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // prepare is synchronous, so getDuration is valid right after it; playback then starts at
        // once and playLogic begins the progress ticks.
        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            endTime.setText(CommonFunction.formatDuration(mediaPlayer.getDuration()));

            // At the end of playback only the button icon goes back to play; the tick that sees
            // the position reach the duration fills the bar and stops the Timer.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playerBtn.setBackgroundResource(R.mipmap.record_play);
                }
            });

            mediaPlayer.start();
            playLogic();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The thumb handles its own touches through onTouch below.
        thumb.setOnTouchListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player has a running Timer here, so cancelling and nulling are tied to
        // isPlaying; a player that is already paused is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            timer.cancel();
            timerTask.cancel();
            timer=null;
            timerTask=null;
            playerBtn.setBackgroundResource(R.mipmap.record_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).isRecordPlayEnterBackGround = false;
    }


    /**
     * Track length in pixels: screen width from ProUtils minus 99 dp, e.g. 1080 px wide at 3x
     * density gives 1080 - 297 = 783. Used for the progress width and for clamping the thumb.
     */
    private int getProgressLength(){
        return ProUtils.getWidth(this) - ScreenUtils.dipConvertPx(this, 99);
    }


    @Override
    public void onClick(View v) {
        // The navigation bar's left button asks before discarding, just as back does; every other
        // id goes to BaseActivity.
        if (v.getId()==R.id.navi_left_btn){
            showSaveDialog();
        }else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog is shown and the key is consumed, so back does not also close the page.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showSaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.edit_name_btn, R.id.player_btn, R.id.record_back, R.id.record_save})
    public void onViewClicked(View view) {
        // Clicks are dropped whenever the application's check300Mill returns false.
        boolean isClickable = ((MyApplication) RecordPlayerActivity.this.getApplication()).check300Mill();
        if (!isClickable) return;
        switch (view.getId()) {
            case R.id.edit_name_btn:
                // The editor starts with the current name fully selected, so typing replaces it,
                // and it accepts at most 20 characters.
                final EditText editText = new EditText(this);
                editText.setText(fileNameTv.getText().toString());
                editText.setSelection(0, fileNameTv.getText().toString().length());
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
                AlertDialog adlg = inputDialog.setTitle("修改名称").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only entry keeps the old name and only shows a
                        // toast; a valid one updates fileNameTv, whose text the save branch uses
                        // as the file name.
                        String name = editText.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(RecordPlayerActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
                        } else {
                            fileNameTv.setText(name);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                }).create();
                adlg.show();
                DialogUtils.setDialogCenter(this, adlg);
                break;
            case R.id.player_btn:
                // Pausing stops and drops the Timer; resuming builds a fresh one through
                // playLogic, since a cancelled Timer cannot be scheduled again.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    timer.cancel();
                    timerTask.cancel();
                    timer=null;
                    timerTask=null;
                    playerBtn.setBackgroundResource(R.mipmap.record_play);
                }else {
                    mediaPlayer.start();
                    playLogic();
                    playerBtn.setBackgroundResource(R.mipmap.record_pause);
                }
                break;
            case R.id.record_back:
                showSaveDialog();
                break;
            case R.id.record_save:
                // Copies the recording into the record storage directory under the shown name with
                // a .wav suffix.
                String path = FileUtils.getRecordAudioStorageDirectory();
                FileUtils.copyFile(fileName, path + "/" + fileNameTv.getText().toString() + ".wav");

                // Subscribers on the default EventBus receive a Message with what and arg1 both
                // set to 2; AudioRecordActivity then opens with the extra save set to "1" and this
                // screen closes.
                Message message = new Message();
                message.arg1 = 2;
                message.what = 2;
                EventBus.getDefault().post(message);

                Intent intent = new Intent(this, AudioRecordActivity.class);
                intent.putExtra("save", "1");
                startActivity(intent);
                finish();


                break;
        }
    }


    private void showSaveDialog(){
        // Playback is paused and any Timer stopped before asking, so nothing advances while the
        // dialog is up; if the user backs out, playback stays paused until play is pressed.
        mediaPlayer.pause();
        if (timer!=null){
            timer.cancel();
            timerTask.cancel();
            timer=null;
            timerTask=null;
        }
        playerBtn.setBackgroundResource(R.mipmap.record_play);

        AlertDialog adlg=new AlertDialog.Builder(this).setMessage("确定不保存录音吗")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton){
                        File file = new File(fileName);
                        if (file.exists()){
                            file.delete();
                        }

                        Intent intent = new Intent(RecordPlayerActivity.this, AudioRecordActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).setPositiveButton("再看看", null)
        .create();
        adlg.show();
    }


    /**
     * Layout params and track length are read once and reused by every tick, so the same param
     * objects are edited and set back on each run.
     */
    private void playLogic(){
        //动态更改 进度长度
        final ConstraintLayout.LayoutParams progressLP = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        final ConstraintLayout.LayoutParams thumbLP = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();

        final float scrWid = getProgressLength();
        final int thumbRadius = ScreenUtils.dipConvertPx(this, 7);

        // Runs on the Timer thread, so every player read and view change is posted to the main
        // thread through handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalMill = mediaPlayer.getDuration();
                        int curMill = mediaPlayer.getCurrentPosition();
                        // Width is position over duration times track length, e.g. 15000 of 60000
                        // ms on a 783 px track gives 195 px.
                        layoutParamsWidth = (int) ((float) curMill/totalMill * getProgressLength());
                        String time = DateUtil.getInstance().getTimeFormater(curMill);
                        currentTime.setText(time);

                        // Once the position reaches the duration, the bar is set to the full track
                        // and the Timer is cancelled, though timer and timerTask keep their
                        // references.
                        if (curMill>=totalMill){
                            layoutParamsWidth = (int) scrWid;
                            timer.cancel();
                            timerTask.cancel();
                            progressLP.width = layoutParamsWidth;
                            progressView.setLayoutParams(progressLP);

                            // The thumb moves only when no drag is in progress. Its left margin is
                            // the width minus the 7 dp radius, so the centre of the 14 dp thumb
                            // sits on the end of the bar, e.g. 195 - 21 = 174 px at 3x density.
                            if (!isDrag) {
                                //处理小圆点
                                thumbLP.leftMargin = layoutParamsWidth - thumbRadius;
                                thumb.setLayoutParams(thumbLP);
                            }
                        }
                        else {
                            progressLP.width = layoutParamsWidth;
                            progressView.setLayoutParams(progressLP);

                            if (!isDrag) {
                                //处理小圆点
                                thumbLP.leftMargin = layoutParamsWidth - thumbRadius;
                                thumb.setLayoutParams(thumbLP);
                            }
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first tick comes 300 ms after scheduling, then one every 300 ms.
        timer.schedule(timerTask, 300, 300);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this listener.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                playerPercent = -1;//未滑动时松手不跳转
                // isDrag stops ticks from moving the thumb; the thumb grows from 14 to 21 dp, with
                // a radius of half its width so it stays round.
                isDrag = true;

                ConstraintLayout.LayoutParams thumbLP = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();
                thumbLP.width = ScreenUtils.dipConvertPx(this, 21);
                thumbLP.height = ScreenUtils.dipConvertPx(this, 21);
                thumb.setRadius(thumbLP.width /2);
                thumb.setLayoutParams(thumbLP);

                thumbOffsetX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lengthView.getLayoutParams();
                thumbLP = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();
                // getX is relative to the thumb, which moves with each event, so offset is the
                // step since the last event, not since touch down.
                float offset = event.getX() - thumbOffsetX;//偏移的距离
                thumbLP.leftMargin = (int) (thumbLP.leftMargin+offset);
                // The margin is clamped to 0 through the track length; e.g. on a 783 px track a
                // margin of 391 gives a fraction near 0.5.
                if (thumbLP.leftMargin<0){
                    thumbLP.leftMargin = 0;
                }else if (thumbLP.leftMargin>getProgressLength()){
                    thumbLP.leftMargin = getProgressLength();
                }
                thumb.setLayoutParams(thumbLP);

                playerPercent = (float) thumbLP.leftMargin  / getProgressLength();//实时变化滑动的百分比
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ticks may move the thumb again, and it shrinks back to 14 dp.
                isDrag = false;

                thumbLP = (ConstraintLayout.LayoutParams) thumb.getLayoutParams();
                thumbLP.width = ScreenUtils.dipConvertPx(RecordPlayerActivity.this, 14);
                thumbLP.height = ScreenUtils.dipConvertPx(this, 14);
                thumb.setRadius(thumbLP.width /2);
                thumb.setLayoutParams(thumbLP);

                // A touch that never moved leaves -1 and changes nothing. Otherwise the player
                // seeks to duration times fraction, e.g. 60000 ms × 0.5 = 30000 ms. If it was
                // paused or had finished, it restarts with a new Timer; if it was playing, the
                // running Timer keeps ticking.
                if (playerPercent != -1) {
                    mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * playerPercent));

                    if (!mediaPlayer.isPlaying()){
                        mediaPlayer.start();
                        playerBtn.setBackgroundResource(R.mipmap.record_pause);
                        playLogic();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

}
