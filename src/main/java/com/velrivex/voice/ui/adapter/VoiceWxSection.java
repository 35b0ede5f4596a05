/*
 * Supplies one titled group of voice-message rows to a sectioned RecyclerView adapter: a header
 * whose check box shows whether every item is checked, and item rows with time, a duration bubble,
 * avatar and sender name. Tapping a bubble decodes the item to mp3 if needed and plays it through
 * the MediaPlayer given at construction, or stops it if that row is already playing. The playing
 * row is kept in two static fields shared by all sections, as a group id plus a position. Every
 * bind compares against them to run or rewind the row's speaking animation. Checks, menus, avatar
 * taps, nickname edits and playback changes go out through public callback fields that the owner
 * assigns.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.helper.DecodeAMR;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ScreenUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceWxSection extends Section {
    private static final String TAG = "MySection";
    private List<VoiceWxBean> files;
    private String sectionName;
    private Context context;
    /**
     * Compared with playerGroupid when deciding which row is playing, so two sections given the
     * same id would both treat their row at the playing position as playing.
     */
    private int groupId;
    /**
     * Time of the last accepted bubble tap in milliseconds, kept per section instance for the 500
     * ms debounce.
     */
    private long lastMill;

    /**
     * Group id and position of the row whose clip is playing, or -1 for both when none is. They
     * are static, so one marker covers every section instance, and each start, stop, completion,
     * error or pause updates both together.
     */
    public static int playerGroupid = -1;
    public static int playerPosition = -1;

    /**
     * Holds the three speaking-icon drawables, filled in order by the constructor.
     */
    private int[] speakResId = new int[3];

    private int speakIdx = 0;

    private MediaPlayer mediaPlayer;

    public void setFiles(List<VoiceWxBean> files) {
        this.files = files;
    }

    /**
     * These are assigned by the owner after construction. callback is handed to each header holder
     * when getHeaderViewHolder creates it, so it must be set before headers are built.
     * completePlayCallback is called without a null check when a row is stopped or paused, so it
     * must be set before playback starts.
     */
    public HeaderUpdateCallback callback;
    public HomeCheckCallback checkCallback;
    public AdapterMenuCallback menuCallback;
    public CompletePlayCallback completePlayCallback;
    public EditNickNameCallback nickNameCallback;

    /**
     * Both layout ids are fixed for every section. mediaPlayer is the player this section resets,
     * loads and stops.
     */
    public VoiceWxSection(List<VoiceWxBean> files, String sectionName, Context context, int groupId, MediaPlayer mediaPlayer) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_wx_voice)
                .headerResourceId(R.layout.item_head_wx_voice)
                .build());
        this.files = files;
        this.sectionName = sectionName;
        this.context = context;
        this.groupId = groupId;
        speakResId[0] = R.mipmap.wx_speak1;
        speakResId[1] = R.mipmap.wx_speak2;
        speakResId[2] = R.mipmap.wx_speak3;

        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public int getContentItemsTotal() {
        if(groupId == 0){
            Log.i("1","1");
        }
        // The count comes straight from the list, which must be non-null. setFiles replaces the
        // list without notifying the adapter, so the owner must refresh it afterwards.
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new VoiceWxViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because getItemViewHolder always creates a VoiceWxViewHolder. position
        // counts within this section's items only.
        final VoiceWxViewHolder viewHolder = (VoiceWxViewHolder) holder;
        bindView(viewHolder, position);


    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final VoiceWxHeaderHolder headerHolder = (VoiceWxHeaderHolder) holder;
        headerHolder.getTv().setText(sectionName);
        headerHolder.setGroupId(groupId);

        // The header box is selected only when every item is checked. An empty list leaves
        // isChecked true, so an empty section shows as selected.
        boolean isChecked = true;
        for (VoiceWxBean bean : files) {
            if (!bean.isChecked()) {
                isChecked = false;
                break;
            }
        }

        headerHolder.getHeadCheckBox().setSelected(isChecked);

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new VoiceWxHeaderHolder(view, sectionName, callback, groupId);
    }

    /**
     * Rebinds every part of a recycled row from the item at position: text, bubble width, check
     * state, animation, listeners, avatar and nickname. The listeners capture position, so each
     * bind replaces the ones left by the row's earlier item.
     */
    public void bindView(final VoiceWxViewHolder viewHolder, final int position) {
        Log.d(TAG, "Element " + position + " set.");

        final VoiceWxBean fileObject = files.get(position);
        viewHolder.getTimeView().setText(fileObject.getTime());
        final TextView voiceView = viewHolder.getVoiceView();

        voiceView.setText("");
        // Bubble width grows with the clip length, at seconds + 75 dp, and is held to 135 dp above
        // 60 s. For example, a 10 s clip gets 85 dp, and a 61 s clip would get 136 but is set to
        // 135, the same as exactly 60 s. Items with no second count, or a count of 0, get the 75
        // dp minimum and no label.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) voiceView.getLayoutParams();

        if (fileObject.getSecondBean() != null && fileObject.getSecondBean().getSecond() != 0) {
            voiceView.setText(fileObject.getSecondBean().getSecond() + "s");
            layoutParams.width = ScreenUtils.dipConvertPx(context, fileObject.getSecondBean().getSecond() + 75);
            if (fileObject.getSecondBean().getSecond() > 60) {
                layoutParams.width = ScreenUtils.dipConvertPx(context, 135);
            }
        } else {
            voiceView.setText("");

            layoutParams.width = ScreenUtils.dipConvertPx(context, 75);

        }
        voiceView.setLayoutParams(layoutParams);

        final GifImageView speakGif = viewHolder.getSpeakGif();

        final ImageView checkBox = viewHolder.getCheckbox();

        checkBox.setSelected(fileObject.isChecked());
        // Toggles the item's own flag and mirrors it on the box. The callback receives the new
        // state so the owner can update the header or totals.
        viewHolder.getCheckboxLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileObject.setChecked(!fileObject.isChecked());
                checkBox.setSelected(fileObject.isChecked());
                if (checkCallback != null) {
                    checkCallback.onChecked(fileObject.getIsChecked());
                }
            }
        });

        // Views are recycled, so the animation state is set on every bind: running for the playing
        // row, otherwise stopped and rewound to frame 0. The cast requires speak_gif to hold a
        // GifDrawable. Each row keeps one controller, so rebinding does not add another.
        if (viewHolder.mediaController == null) {
            viewHolder.mediaController = new MediaController(context);
        }
        // A row counts as playing only when both the static position and the group id match this
        // bind.
        if (playerPosition == position && this.groupId == playerGroupid) {
            MediaController mc = viewHolder.mediaController;

            GifDrawable drawable = (GifDrawable) speakGif.getDrawable();
            drawable.start();
            mc.setMediaPlayer(drawable);
            mc.setAnchorView(speakGif);
        } else {
            MediaController mc = viewHolder.mediaController;
            GifDrawable drawable = (GifDrawable) speakGif.getDrawable();
            drawable.stop();
            drawable.seekToFrame(0);
            mc.setMediaPlayer(drawable);
            mc.setAnchorView(speakGif);
        }

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long thisMill = System.currentTimeMillis();
                // Taps that arrive within 500 ms of the last accepted tap in this section are
                // ignored, so a quick double tap does not start playback and then stop it at once.
                if (thisMill - lastMill < 500) {
                    return;
                }
                lastMill = thisMill;

                // Runs before choosing start or stop, so the item has an mp3 path. A first tap on
                // an undecoded item decodes synchronously on the UI thread.
                decodeLogic(position, null);
                // Tapping the playing row stops it, clears the marker and reports -1 through
                // onPlayerIdx.
                if (playerPosition == position && playerGroupid == groupId) {
                    mediaPlayer.stop();
                    playerPosition = -1;
                    playerGroupid = -1;

                    completePlayCallback.onPlayerIdx(playerGroupid);

                } else {
                    // The marker is set before loading, so the next rebind shows this row
                    // animated. reset returns the player to its idle state so a new data source
                    // can be set even if another clip was loaded.
                    playerPosition = position;
                    playerGroupid = groupId;

                    mediaPlayer.reset();

                    // Completion and error both clear the marker and report through
                    // onCompleteCallback. Returning true from onError marks the error as handled,
                    // so MediaPlayer does not also call the completion listener.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playerPosition = -1;
                            playerGroupid = -1;
                            if (completePlayCallback != null) {
                                completePlayCallback.onCompleteCallback();
                            }
                        }
                    });

                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            playerPosition = -1;
                            playerGroupid = -1;
                            if (completePlayCallback != null) {
                                completePlayCallback.onCompleteCallback();
                            }
                            return true;
                        }
                    });

                    try {

                        // prepare is synchronous and blocks until the file at the item's mp3 path
                        // is ready. An exception from a missing path or an unreadable file is only
                        // printed.
                        String path = files.get(position).getMp3Path();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                completePlayCallback.onPlayerIdx(playerGroupid);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // An item without an avatar URI falls back to the bundled icon. The load is tied to the
        // row's view, so a load still running for the row's earlier item is cleared.
        if (TextUtils.isEmpty(fileObject.getImgUri())) {
            Glide.with(context).clear(viewHolder.getWechatView());
            viewHolder.getWechatView().setImageResource(R.mipmap.wechat_icon);
        } else {
            Glide.with(context).load(fileObject.getImgUri()).apply(new RequestOptions().fitCenter())
                    .into(new CustomViewTarget<ImageView, Drawable>(viewHolder.getWechatView()) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bd.getBitmap());
                            circularBitmapDrawable.setCornerRadius(ScreenUtils.dipConvertPx(context, 12));
                            viewHolder.getWechatView().setImageDrawable(circularBitmapDrawable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        // Avatar taps and card taps both look the item up again by position at click time and pass
        // it to menuCallback.
        viewHolder.getWechatView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuCallback != null) {
                    menuCallback.onClickHeader(files.get(position));
                }
            }
        });
        viewHolder.getNicknameView().setText(getSendName(fileObject));

        viewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuCallback != null) {
                    menuCallback.onClickMenu(files.get(position));
                }
            }
        });

        // One listener serves both the edit button and the nickname text, passing the bound item
        // to nickNameCallback.
        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nickNameCallback != null) {
                    nickNameCallback.editNickName(fileObject);
                }
            }
        };

        viewHolder.getEditNameBtn().setOnClickListener(editListener);
        viewHolder.getNicknameView().setOnClickListener(editListener);
    }

    /**
     * Returns the item's duration and decodes only the first time. Once the bean has an mp3 path,
     * the stored duration is returned as is. Otherwise DecodeAMR converts the bean's file, which
     * records the mp3 path on that file, and the path is copied onto the bean so later calls skip
     * decoding.
     */
    private int decodeLogic(int position, IDecode iDecode) {
        VoiceWxBean wxBean = files.get(position);
        if (wxBean.getMp3Path() != null) {
            return wxBean.getFile().getDuration();
        }

        DecodeAMR decodeAMR = new DecodeAMR<>(context, wxBean.getFile());
        decodeAMR.decode(context);
        wxBean.setMp3Path(wxBean.getFile().getMp3Path());
        return wxBean.getFile().getDuration();
    }

    private String getSendName(VoiceWxBean fileObject) {
        // The sender key is characters 16 through 22 of the file name, because the substring end
        // is exclusive. A name shorter than 23 characters throws StringIndexOutOfBoundsException.
        String sendFlag = fileObject.file.getName().substring(16, 23);
        String sendName = SPUtils.getSendName(context, sendFlag);
        // The looked-up name is also stored on the bean, so each bind refreshes the item's
        // nickname from preferences.
        fileObject.setNickName(sendName);
        return sendName;
    }

    /**
     * Stops playback when any row in any section is marked playing, since the marker is static,
     * then clears the marker and reports -1. With a null player the marker is left as it was.
     */
    public void pauseLayer() {
        if (playerGroupid != -1 && playerPosition != -1) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                playerGroupid = -1;
                playerPosition = -1;
                completePlayCallback.onPlayerIdx(playerGroupid);
            }
        }

    }

    /**
     * Callback that takes the bubble view and an mp3 path. decodeLogic accepts one, but the code
     * shown passes null.
     */
    public interface IDecode {
        void onDecode(TextView voiceAsrBtn, String mp3Path);
    }


}
