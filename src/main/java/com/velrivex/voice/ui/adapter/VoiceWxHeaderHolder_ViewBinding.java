/*
 * Assigns a VoiceWxHeaderHolder's three views from the source view by id, and clears them in
 * unbind; a missing or wrongly typed view throws during binding. Calling unbind twice throws
 * IllegalStateException, because the first call nulls target.
 */
package com.velrivex.voice.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class VoiceWxHeaderHolder_ViewBinding implements Unbinder {
  private VoiceWxHeaderHolder target;

  public VoiceWxHeaderHolder_ViewBinding(VoiceWxHeaderHolder target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'tv'", TextView.class);
    target.headCheckBox = Utils.findRequiredViewAsType(source, R.id.head_checkbox, "field 'headCheckBox'", ImageView.class);
    target.headCheckboxLayout = Utils.findRequiredViewAsType(source, R.id.head_checkbox_layout, "field 'headCheckboxLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoiceWxHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.headCheckBox = null;
    target.headCheckboxLayout = null;
  }
}
