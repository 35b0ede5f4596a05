/*
 * Binds a list of VoicecreationBean audio files to rows in one of two roles, chosen by which views
 * the inflated layout holds. Rows with a checkbox work as multi-select: each tap flips the item's
 * checked flag and reports the list and a running checked count to FileCallback along with the
 * page number. Other rows drive one MediaPlayer shared by every row. A row tap loads that file and
 * marks it curPlay, which in mode 0 switches that row to an expanded layout. The play button
 * starts a Timer whose ticks post progress updates through a WeakHandler. Delete, cut, rename and
 * info actions come from row buttons or a long-press dialog and go out through MenuFileCallback
 * and VoiceInfoCallback.
 */
package com.velrivex.voice.ui.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoicecreationBean;
import com.velrivex.voice.ui.adapter.FileCallback;
import com.velrivex.voice.ui.adapter.MenuFileCallback;
import com.velrivex.voice.ui.adapter.VoiceInfoCallback;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.DateUtil;
import com.velrivex.voice.utils.ProUtils;
import com.velrivex.voice.utils.ScreenUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {
    public VoiceInfoCallback infoCallback;
    public MenuFileCallback menuFileCallback;
    /**
     * One Timer at a time drives progress. It is cancelled on pause, on row change and on release,
     * and a new one is built for each start because a cancelled java.util.Timer cannot schedule
     * again.
     */
    public Timer timer;
    public TimerTask timerTask;
    private int selectWhich = 0;
    private final List<VoicecreationBean> mValues;
    /**
     * When 0, rows use item_audio_file or, for the curPlay row, item_audio_file3. Any other value
     * gives every row item_audio_file2.
     */
    private int mode;
    private int page;
    /**
     * Running total of checked rows, raised or lowered by one on each checkbox toggle and reported
     * with page.
     */
    private int checkedTotal;
    /**
     * Adapter position of the selected playback row, or -1 for none. getItemViewType reads it to
     * choose the expanded layout.
     */
    public int curPlay = -1;
    private MediaPlayer mediaPlayer;
    public FileCallback checkboxCallback;
    /**
     * Width in pixels applied to the progress view on bind. Row taps reset it to 0 and the timer
     * ticks update it.
     */
    public int layoutParamsWidth = 0;
    public WeakHandler handler;

    private Activity context;

    public MyItemRecyclerViewAdapter(List<VoicecreationBean> items, Activity context, int mode, FileCallback checkboxCallback, int page) {
        this.mValues = items;
        this.mode = mode;
        this.handler = new WeakHandler();
        this.checkboxCallback = checkboxCallback;
        mediaPlayer = new MediaPlayer();
        this.context = context;
        this.page = page;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (mode == 0) {
            // View type 1000 is returned only for the curPlay row, so only that row gets the
            // expanded layout.
            if (viewType == 1000) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_file3, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio_file, parent, false);
            }


        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_audio_file2, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        holder.mNameView.setText(holder.mItem.getName());
        StringBuilder infoSb = new StringBuilder();

        try {
            // If formatting throws ParseException, the duration is left out, but the size and date
            // below are still appended.
            String durationStr = CommonFunction.formatDuration(holder.mItem.getDuration());
            infoSb.append(durationStr);
            infoSb.append("   ");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        infoSb.append("大小:");
        infoSb.append(holder.mItem.getSize());
        infoSb.append("   ");
        infoSb.append("日期:");
        infoSb.append("   ");
        infoSb.append(holder.mItem.getTime());

        holder.mInfoView.setText(infoSb.toString());

        if (holder.mCheckbox != null) {
            // A recycled row shows its own item's state.
            holder.mCheckbox.setSelected(holder.mItem.isChecked());
            // Each tap flips the selection, reports it, stores it back on the item and adjusts
            // checkedTotal. The callbacks run before the item's flag is stored.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mCheckbox.setSelected(!holder.mCheckbox.isSelected());

                    checkboxCallback.onCheckbox(position, holder.mCheckbox.isSelected());

                    mValues.get(position).setChecked(holder.mCheckbox.isSelected());

                    checkedTotal = holder.mCheckbox.isSelected() ? checkedTotal + 1 : checkedTotal - 1;

                    checkboxCallback.onSelectedList(page, mValues);
                    checkboxCallback.onTotalChecked(page, checkedTotal);
                }
            });
        } else {

            // Listeners capture the bind-time position, which stays correct until the next rebind.
            // Example: with curPlay at 2, tapping row 2 sets -1 and collapses it, while tapping
            // row 5 sets 5.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curPlay = position == curPlay ? -1 : position;

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // reset returns the shared player to its idle state so a new data source can
                    // be set. prepare then loads the file synchronously on this thread.
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(holder.mItem.getFile().getAbsolutePath());
                        mediaPlayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (timer != null) {
                        timer.cancel();
                    }

                    layoutParamsWidth = 0;
                    // Rebinding every row recomputes view types, so the expanded layout moves to
                    // the new curPlay row and each progress bar is redrawn at width 0.
                    notifyDataSetChanged();
                }
            });

            if (holder.mEndTimeTV != null)
            {
                try {
                    holder.mEndTimeTV.setText(CommonFunction.formatDuration(holder.mItem.getDuration()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (holder.mCurrentView != null) {
                holder.mCurrentView.setText("00:00");
            }

            if (holder.mProgressView != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mProgressView.getLayoutParams();
                // The progress bar starts empty on each bind. Rows that also have a play button
                // then take layoutParamsWidth below.
                layoutParams.width = 0;
                holder.mProgressView.setLayoutParams(layoutParams);
            }

            if (holder.mPlayerBtn != null) {

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.mProgressView.getLayoutParams();
                layoutParams.width = layoutParamsWidth;
                holder.mProgressView.setLayoutParams(layoutParams);

                // The icon follows the state of the shared player, so any row rebound while
                // something plays shows the pause icon.
                if (mediaPlayer.isPlaying()) {
                    holder.mPlayerBtn.setImageResource(R.mipmap.file_pause_icon);
                } else {
                    holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                }

                // MediaPlayer keeps one completion listener, so each bind replaces it with this
                // row's. On completion it fills the bar to getProgressLength() and shows the full
                // duration.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                        layoutParamsWidth = 0;
                        layoutParams.width = getProgressLength();
                        holder.mProgressView.setLayoutParams(layoutParams);


                        try {
                            holder.mCurrentView.setText(CommonFunction.formatDuration(holder.mItem.getDuration()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.i("setOnCompletionListener", "setOnCompletionListener播放完成setOnCompletionListener");
                    }
                });

                holder.mPlayerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mediaPlayer.isPlaying()) {
                            holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                            mediaPlayer.pause();

                            if (timer != null) {
                                timer.cancel();
                            }

                        } else {
                            holder.mPlayerBtn.setImageResource(R.mipmap.file_pause_icon);

                            mediaPlayer.start();

                            // The full bar width is taken once at start and used to fill the bar
                            // exactly when playback reaches the end.
                            float scrWid = getProgressLength();

                            // Refresh the progress bar and current time every 300 ms on the handler thread
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {

                                    // Timer ticks run on a background thread, and views may only
                                    // change on the handler's thread, so each tick posts its work
                                    // with no delay.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int totalMill = mediaPlayer.getDuration();
                                            int curMill = mediaPlayer.getCurrentPosition();

                                            // The float cast keeps the ratio from dropping to zero
                                            // in integer division. Example: 1500 of 6000 ms with a
                                            // 1000 px bar gives 250 px.
                                            layoutParamsWidth = (int) ((float) curMill / totalMill * getProgressLength());

                                            String time = DateUtil.getInstance().getTimeFormater(curMill);
                                            holder.mCurrentView.setText(time);

                                            // At the end the bar is set to full width and the
                                            // timer stops. A clip shorter than one second shows
                                            // 00:01 instead of 00:00.
                                            if (curMill >= totalMill) {
                                                layoutParamsWidth = (int) scrWid;

                                                timer.cancel();
                                                layoutParams.width = layoutParamsWidth;
                                                holder.mProgressView.setLayoutParams(layoutParams);

                                                if (curMill < 1000) {
                                                    holder.mCurrentView.setText("00:01");
                                                }
                                            } else {

                                                layoutParams.width = layoutParamsWidth;
                                                holder.mProgressView.setLayoutParams(layoutParams);
                                            }
                                        }
                                    }, 0);
                                }
                            };

                            timer = new Timer();

                            // A tick at once, then one every 300 ms.
                            timer.schedule(timerTask, 0, 300);
                        }
                    }
                });
            }

            if (holder.mDeleteBtn != null) {
                holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback is paused first so the player is not left running on a file
                        // about to be removed or cut. curPlay is reset before the callback.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                        }


                        if (menuFileCallback != null) {
                            curPlay = -1;
                            menuFileCallback.deleteFile(position);
                        }
                    }
                });
            }

            if (holder.mCutBtn != null) {
                holder.mCutBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                        }


                        if (menuFileCallback != null) {
                            curPlay = -1;
                            menuFileCallback.cutFile(position);
                        }
                    }
                });
            }

            holder.mView.setLongClickable(true);
            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog is attached to the bottom of the screen with no padding and set
                    // to the full window width.
                    final View v = View.inflate(context, R.layout.dialog_file_menu, null);
                    final AlertDialog adlg = new AlertDialog.Builder(context, R.style.Theme_Dialog)
                            .setView(v)
                            .create();

                    adlg.show();
                    Window window = adlg.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager m = context.getWindowManager();
                    Display d = m.getDefaultDisplay();

                    window.getDecorView().setPadding(0, 0, 0, 0);
                    // Width and margin are changed after show(), on the attributes of the dialog's
                    // window.
                    WindowManager.LayoutParams p = adlg.getWindow().getAttributes();

                    p.horizontalMargin = -10;

                    // On API 30 and later the width comes from the current window metrics. Older
                    // versions use Display.getWidth.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        p.width = m.getCurrentWindowMetrics().getBounds().width();
                    } else {
                        p.width = d.getWidth();
                    }
                    adlg.getWindow().setAttributes(p);

                    Button cutBtn = v.findViewById(R.id.cut_btn);
                    cutBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (menuFileCallback != null) {
                                menuFileCallback.cutFile(position);
                            }
                            adlg.dismiss();
                        }
                    });

                    Button renameBtn = v.findViewById(R.id.rename_btn);
                    renameBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (menuFileCallback != null) {
                                infoCallback.rename(position);
                            }
                            adlg.dismiss();
                        }
                    });

                    Button propertyBtn = v.findViewById(R.id.property_btn);
                    propertyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (menuFileCallback != null) {
                                infoCallback.showInfo(position);
                            }
                            adlg.dismiss();
                        }
                    });

                    Button deleteBtn = v.findViewById(R.id.delete_btn);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Delete is refused with a toast while any file is playing, and the
                            // dialog stays open.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                ToastUtil.showToast("请在播放，请稍等");

                                return;
                            }

                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                if (holder.mPlayerBtn != null) {
                                    holder.mPlayerBtn.setImageResource(R.mipmap.file_play_icon);
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }

                            if (menuFileCallback != null) {
                                curPlay = -1;
                                menuFileCallback.deleteFile(position);
                            }

                            adlg.dismiss();
                        }
                    });

                    // Cancel only closes the dialog.
                    Button cancelTv = v.findViewById(R.id.cancel_button);
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adlg.dismiss();
                        }
                    });
                    // The long press is consumed, so lifting the finger does not also run the row's
                    // click listener.
                    return true;
                }
            });
        }
    }

    /**
     * Pauses, stops the progress ticks and rebinds so play icons refresh. It does nothing when the
     * player is not playing.
     */
    public void pausePlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (timer != null) {
                timer.cancel();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the progress ticks and releases the player when the screen closes.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        // A released MediaPlayer cannot be prepared or started again, so this call belongs at the
        // end of the screen's life, after which the rows must not be tapped.
        mediaPlayer.release();
    }

    @Override
    public int getItemViewType(int position) {

        // The view type changes only with curPlay, which is why row taps call
        // notifyDataSetChanged. onCreateViewHolder uses it only in mode 0.
        if (curPlay == position) {
            return 1000;
        }
        return 1001;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * findViewById returns null for ids the inflated layout lacks, so a null field marks a view
     * absent from that row type. onBindViewHolder uses those nulls to choose between checkbox and
     * playback behaviour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNameView;
        public final TextView mInfoView;

        public final TextView mCurrentView;

        public final ImageView mCheckbox;
        public final View mProgressView;
        public final ImageView mPlayerBtn;
        public final ImageView mCutBtn;
        public final ImageView mDeleteBtn;
        public final TextView mEndTimeTV;
        public VoicecreationBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.name_tv);
            mInfoView = (TextView) view.findViewById(R.id.info_tv);
            mCurrentView = (TextView) view.findViewById(R.id.current_time);
            mCheckbox = (ImageView) view.findViewById(R.id.checkbox);
            mProgressView = view.findViewById(R.id.progress_view);

            mPlayerBtn = (ImageView) view.findViewById(R.id.player_btn);
            mCutBtn = (ImageView) view.findViewById(R.id.cut_btn);
            mDeleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
            mEndTimeTV = (TextView) view.findViewById(R.id.end_time);
        }
    }


    /**
     * The full bar length in pixels is ProUtils.getWidth(context) minus 52 dp converted to pixels.
     * Every progress width is scaled from it.
     */
    private int getProgressLength() {
        return ProUtils.getWidth(context) - ScreenUtils.dipConvertPx(context, 52);
    }
}
