/*
 * Holds the views of one voice row, filled by ButterKnife from the item view's ids, and gives them
 * to VoiceCreationSection through getters. The item view itself is kept as the ConstraintLayout
 * that receives taps and long presses, so the row layout's root must be a ConstraintLayout or the
 * constructor's cast throws ClassCastException.
 */
package com.velrivex.voice.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;

class VoiceCreationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields stay package-private so the binding class can assign them directly.
     */
    @BindView(R.id.name_tv)
    TextView nameTV;
    @BindView(R.id.duration_tv)
    TextView durationTV;
    @BindView(R.id.record_image_view)
    ImageView recordIV;
    @BindView(R.id.size_tv)
    TextView sizeTV;
    @BindView(R.id.time_tv)
    TextView timeTV;
    @BindView(R.id.delete_btn)
    Button deleteBtn;
    @BindView(R.id.cut_btn)
    Button cutBtn;
    @BindView(R.id.progress_view)
    LinearLayout progressView;
    @BindView(R.id.progress_bg)
    View progressBg;

    public ImageView getRecordIV() {
        return recordIV;
    }

    private ConstraintLayout layout;


    public VoiceCreationViewHolder(View itemView) {
        super(itemView);
        // Must run before any getter is used; it fills every annotated field from itemView.
        ButterKnife.bind(this, itemView);
        layout = (ConstraintLayout) itemView;
    }

    public TextView getNameTV() {
        return nameTV;
    }

    public TextView getDurationTV() {
        return durationTV;
    }

    public TextView getSizeTV() {
        return sizeTV;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public Button getDeleteBtn() {
        return deleteBtn;
    }

    public Button getCutBtn() {
        return cutBtn;
    }

    public ConstraintLayout getLayout() {
        return layout;
    }

    public LinearLayout getProgressView() {
        return progressView;
    }

    public View getProgressBg() {
        return progressBg;
    }
}
