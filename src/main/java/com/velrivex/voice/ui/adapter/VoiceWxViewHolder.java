/*
 * Holds the views of one voice-message row, bound by ButterKnife from the item layout, plus a
 * MediaController. The section creates that controller on its first bind of the holder and reuses
 * it afterwards. The section reads the row's views only through the getters here.
 */
package com.velrivex.voice.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;

import pl.droidsonroids.gif.GifImageView;

class VoiceWxViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "ViewHolder";

    @BindView(R.id.time_view)
    TextView timeView;

    @BindView(R.id.voice_second)
    TextView voiceView;

    @BindView(R.id.nickname_view)
    TextView nicknameView;

    @BindView(R.id.checkBox)
    ImageView checkbox;

    @BindView(R.id.wechat_view)
    ImageView wechatView;

    @BindView(R.id.speak_gif)
    GifImageView speakGif;

    @BindView(R.id.cardview)
    View cardView;

    @BindView(R.id.checkbox_layout)
    LinearLayout checkboxLayout;

    @BindView(R.id.edit_nickname_btn)
    Button editNameBtn;

    @BindView(R.id.menu_btn)
    ImageButton menuBtn;

    /**
     * Not bound from the layout. It is null until the first bindView for this holder, then kept
     * for the holder's lifetime so that recycling does not create another.
     */
    MediaController mediaController;

    public VoiceWxViewHolder(View v) {
        super(v);
        // Fills the annotated fields from v. This must run before any getter is used, or the
        // getters return null.
        ButterKnife.bind(this, v);
        // A click on the row's root view only logs the adapter position. Row actions are attached
        // to child views by the section.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
            }
        });
    }

    public View getCardView() {
        return cardView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getVoiceView() {
        return voiceView;
    }

    public TextView getNicknameView() {
        return nicknameView;
    }

    public GifImageView getSpeakGif() {
        return speakGif;
    }

    public ImageView getWechatView() {
        return wechatView;
    }

    public ImageView getCheckbox() {
        return checkbox;
    }

    public LinearLayout getCheckboxLayout() {
        return checkboxLayout;
    }

    public Button getEditNameBtn() {
        return editNameBtn;
    }

    public ImageButton getMenuBtn() {
        return menuBtn;
    }
}
