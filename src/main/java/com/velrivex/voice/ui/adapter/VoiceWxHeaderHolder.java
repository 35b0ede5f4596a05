/*
 * Section header row with a title and a checkbox image whose selected state is toggled by tapping
 * the layout around it. Each tap flips the state and, if a callback is set, reports the new value
 * with the holder's groupId through HeaderUpdateCallback. The constructor sets the title, callback
 * and group id; the setters let a recycled holder be bound to another group.
 */
package com.velrivex.voice.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrivex.voice.R;

class VoiceWxHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  @BindView(R.id.titletv)
  TextView tv;
  @BindView(R.id.head_checkbox)
  ImageView headCheckBox;
  @BindView(R.id.head_checkbox_layout)
  LinearLayout headCheckboxLayout;

  public TextView getTv() {
    return tv;
  }

  public void setCallback(HeaderUpdateCallback callback) {
    this.callback = callback;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  private HeaderUpdateCallback callback;
  private int groupId;

  public ImageView getHeadCheckBox() {
    return headCheckBox;
  }

  public HeaderUpdateCallback getCallback() {
    return callback;
  }

  public int getGroupId() {
    return groupId;
  }

  public VoiceWxHeaderHolder(View itemView, String sectionName, HeaderUpdateCallback callback, int groupId) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    tv.setText(sectionName);
    this.callback = callback;
    this.groupId = groupId;
    headCheckboxLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The state flips first so the callback receives the new value; an unselected box reports
    // true.
    headCheckBox.setSelected(!headCheckBox.isSelected());
    if (callback != null) {
      callback.headerCheckboxChanged(groupId, headCheckBox.isSelected());
    }
  }
}
