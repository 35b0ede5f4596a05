/*
 * Shows a list of recorded voice files as one section of a sectioned RecyclerView adapter, each
 * row with name, duration, size and time. Tapping a row plays or pauses it through one MediaPlayer
 * shared by all rows, and curPlay records which row is shown as playing. While a file plays, a
 * Timer ticks every 100 ms and posts to a WeakHandler, which grows layoutParamsWidth and reports
 * it through statusCallback so the owner can rebind the row and redraw its progress bar. Delete
 * and cut buttons, and a long-press menu, hand the row position to the callbacks; release must be
 * called when the section is no longer shown.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.ProUtils;
import com.velrivex.voice.utils.ScreenUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceCreationSection extends Section {

    private List<VoicecreationBean> recordObjectList;
    private Context context;
    /**
     * Position of the row shown as playing, or -1 when none; onBindItemViewHolder uses it to
     * choose the play icon and whether the progress bar shows.
     */
    private int curPlay = -1;
    /**
     * One player shared by all rows, created on the first tap and reset for each new file; it is
     * null again after release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Timer for the current playback's ticks; a java.util.Timer cannot be scheduled again after
     * cancel, so each new play creates a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * statusCallback must be set before playback starts, because the tick code calls it without a
     * null check.
     */
    public PlayerStatusCallback statusCallback;
    public MenuFileCallback callback;
    public VoiceInfoCallback infoCallback;
    /**
     * Progress-bar width in pixels for the row at curPlay; the tick grows it and
     * onBindItemViewHolder reads it back.
     */
    public int layoutParamsWidth = 0;
    /**
     * Index chosen in the long-press dialog, shared by all rows and read when OK is pressed.
     */
    private int selectWhich = 0;
    /**
     * Moves the tick work from the Timer's background thread onto the looper of the thread that
     * built the section, where the views may be changed.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * Keeps the caller's list by reference, so changes the caller makes show up on the next
     * rebind; rows use the item_app_voice layout.
     */
    public VoiceCreationSection(List<VoicecreationBean> recordObjectList, Context context) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_app_voice)
                .build());
        this.recordObjectList = recordObjectList;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        return recordObjectList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new VoiceCreationViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VoiceCreationViewHolder viewHolder = (VoiceCreationViewHolder) holder;
        final VoicecreationBean recordObject = recordObjectList.get(position);
        viewHolder.getNameTV().setText(recordObject.getName());
        try {
            // If formatDuration throws ParseException, only the stack trace is logged, and the
            // view keeps whatever text it held before, which may be a recycled row's text.
            viewHolder.getDurationTV().setText(CommonFunction.formatDuration(recordObject.getDuration()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.getSizeTV().setText(FileUtils.getFileSizeString(FileUtils.getFileSize(recordObject.getFile())));
        viewHolder.getTimeTV().setText(recordObject.getTime());
        // Deletion is refused while the player is playing; otherwise curPlay is cleared before the
        // callback so that no row stays marked as playing.
        viewHolder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Toast.makeText(context, "请在播放，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null) {
                    curPlay = -1;
                    callback.deleteFile(position);
                }
            }
        });
        // Unlike delete, cut goes ahead during playback.
        viewHolder.getCutBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Playback is paused, and its progress ticks stopped, before the cut handler
                    // gets the file.
                    mediaPlayer.pause();
                    timer.cancel();
                }
                if (callback != null) {
                    curPlay = -1;
                    callback.cutFile(position);
                }

            }
        });
        // The playing row shows the start icon and its bar at layoutParamsWidth. When the width
        // equals the full length, for example 900 of 900 px, playback has reached the end and the
        // stop icon shows instead.
        if (curPlay == position) {
            viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_start);
            viewHolder.getProgressView().setVisibility(View.VISIBLE);
            viewHolder.getProgressBg().setVisibility(View.VISIBLE);
            View view = viewHolder.getProgressView();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = layoutParamsWidth;
            view.setLayoutParams(layoutParams);
            if(layoutParamsWidth==getProgressLength())
            {
                viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_stop);
            }
        } else {
            // INVISIBLE rather than GONE, so rows that are not playing keep the bar's space and
            // the layout does not shift.
            viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_stop);
            viewHolder.getProgressView().setVisibility(View.INVISIBLE);
            viewHolder.getProgressBg().setVisibility(View.INVISIBLE);
        }
        // A tap first marks the previously playing bean as not playing and stops its ticks, then
        // chooses play or pause from the icon the row currently shows.
        viewHolder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curPlay != -1) {
                    VoicecreationBean voiceRecordObject = recordObjectList.get(curPlay);
                    voiceRecordObject.setPlay(false);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                // Tapping the row while it plays clears curPlay to -1; tapping another row, or the
                // row after it played to the end, makes it curPlay.
                curPlay = position == curPlay && mediaPlayer != null && mediaPlayer.isPlaying() ? -1 : position;
                // Lets the owner rebind rows for the new curPlay; byUser is true because a tap
                // caused it.
                if (statusCallback != null) {
                    statusCallback.refreshStatus(curPlay, true);
                }
                // A stop icon means the row should start playing, and a start icon means it is
                // playing and should pause. Comparing constant states tests whether both drawables
                // come from the same resource.
                Drawable.ConstantState ivState = viewHolder.getRecordIV().getBackground().getConstantState();
                Drawable.ConstantState recordState = context.getResources().getDrawable(R.mipmap.voice_stop).getConstantState();
                if (ivState.equals(recordState)) {
                    //播放
                    try {

                        // reset returns a reused player to the idle state, which setDataSource
                        // requires.
                        if (mediaPlayer == null)
                            mediaPlayer = new MediaPlayer();
                        else {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.setDataSource(recordObject.getFile().getAbsolutePath());
                        // prepare blocks until the file is ready; a missing or unreadable file
                        // goes to the IOException branch.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // On natural completion only this holder's icon changes; curPlay stays
                        // set, so the next tap on the row plays it again.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_stop);
                            }
                        });
                        viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_start);

                        // unitWid is the width added on each 100 ms tick. For 900 px and a
                        // duration of 9000, each tick adds 900 / 9000 * 100 = 10 px, so the bar
                        // fills after 90 ticks. A duration of 0 makes unitWid infinite, and the
                        // first tick fills the bar.
                        final float scrWid = getProgressLength();
                        final float unitWid = scrWid / recordObject.getDuration() * 100;
                        // Each new play starts the bar from zero.
                        layoutParamsWidth = 0;
                        timerTask = new TimerTask() {
                            // The running float total is kept separately so that rounding with
                            // ceil on each tick does not add up.
                            float increment = 0;

                            @Override
                            public void run() {

                                // Each tick runs its work on the handler's thread, so increment,
                                // layoutParamsWidth and the status calls never run on the Timer
                                // thread.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        increment += unitWid;
                                        layoutParamsWidth = (int) Math.ceil(increment);
                                        // On reaching the length, the width is clamped, the timer
                                        // stops and isRunning false is reported; below it, the new
                                        // width is reported with isRunning true.
                                        if(layoutParamsWidth>=scrWid)
                                        {
                                            layoutParamsWidth= (int) scrWid;
                                            timer.cancel();
                                            statusCallback.refreshValue(position,false,layoutParamsWidth);
                                        }
                                        else {
                                            statusCallback.refreshValue(position,true,layoutParamsWidth);
                                        }
                                    }
                                },0);

                            }
                        };
                        // The first tick runs at once, then one every 100 ms.
                        timer = new Timer();
                        timer.schedule(timerTask,0,100);

                    } catch (IOException e) {
                        // Nothing plays, so no row is shown as playing.
                        curPlay = -1;
                        if (statusCallback != null) {
                            statusCallback.refreshStatus(curPlay, true);
                        }
                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //暂停
                    mediaPlayer.pause();
                    viewHolder.getRecordIV().setBackgroundResource(R.mipmap.voice_stop);
                }
            }
        });
        //添加长按事件
        viewHolder.getLayout().setLongClickable(true);
        // A long press opens a single-choice menu of rename, delete and properties, with the first
        // item preselected; OK acts on selectWhich.
        viewHolder.getLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String items[] = {"重命名","删除","属性"};
                AlertDialog adlg = new AlertDialog.Builder(context)
                        .setTitle("菜单")
                        .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the choice; nothing happens until OK is pressed.
                                selectWhich = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 0 renames, 1 deletes under the same playing check as the delete
                                // button, and any other value shows the info.
                                if(selectWhich == 0){
                                    if (infoCallback!=null){
                                        infoCallback.rename(position);
                                    }
                                }
                                else if(selectWhich==1) {
                                    if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                                        Toast.makeText(context, "请在播放，请稍等", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (callback != null){
                                        curPlay = -1;
                                        callback.deleteFile(position);
                                    }
                                }else{
                                    if (infoCallback!=null){
                                        infoCallback.showInfo(position);
                                    }
                                }
                                // Reset to 0 so the next dialog, which preselects item 0 without
                                // calling the choice listener, matches selectWhich.
                                selectWhich = 0;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                adlg.show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Stops the progress ticks and releases the player; the screen holding the section calls it
     * when it closes.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling it lets a later tap create a fresh player instead of using a released one.
            mediaPlayer = null;
        }
    }

    /**
     * Full bar length in pixels: ProUtils.getWidth minus 60 dp. For example, 1080 minus 180 (60 dp
     * at density 3) gives 900.
     */
    private int getProgressLength(){
        return ProUtils.getWidth(context)- ScreenUtils.dipConvertPx(context,60);
    }
}
