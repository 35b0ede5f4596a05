/*
 * Fills and clears the view fields of a VoiceCreationViewHolder. The constructor looks up each id
 * in the source view and assigns it, and unbind sets every field back to null.
 * findRequiredViewAsType throws, naming the field, when a view is missing or has another type, so
 * a row layout that lacks one of these ids fails when it is bound rather than later.
 */
package com.velrivex.voice.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class VoiceCreationViewHolder_ViewBinding implements Unbinder {
  private VoiceCreationViewHolder target;

  public VoiceCreationViewHolder_ViewBinding(VoiceCreationViewHolder target, View source) {
    this.target = target;

    target.nameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTV'", TextView.class);
    target.durationTV = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTV'", TextView.class);
    target.recordIV = Utils.findRequiredViewAsType(source, R.id.record_image_view, "field 'recordIV'", ImageView.class);
    target.sizeTV = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'sizeTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTV'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    target.cutBtn = Utils.findRequiredViewAsType(source, R.id.cut_btn, "field 'cutBtn'", Button.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", LinearLayout.class);
    // progressBg is a plain View, so only its presence is checked, not its class.
    target.progressBg = Utils.findRequiredView(source, R.id.progress_bg, "field 'progressBg'");
  }

  @Override
  public void unbind() {
    VoiceCreationViewHolder target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTV = null;
    target.durationTV = null;
    target.recordIV = null;
    target.sizeTV = null;
    target.timeTV = null;
    target.deleteBtn = null;
    target.cutBtn = null;
    target.progressView = null;
    target.progressBg = null;
  }
}
