/*
 * Performs the view lookups for VoiceWxViewHolder. The constructor assigns every bound field from
 * the row view, and unbind clears them again. ButterKnife.bind in the holder builds this class for
 * that holder.
 */
package com.velrivex.voice.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

import pl.droidsonroids.gif.GifImageView;

public class VoiceWxViewHolder_ViewBinding implements Unbinder {
  private VoiceWxViewHolder target;

  public VoiceWxViewHolder_ViewBinding(VoiceWxViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from the
    // layout. The AsType variants also throw when the view is of another class, so a layout
    // lacking any of these ten views fails when the holder is created.
    target.cardView = Utils.findRequiredView(source, R.id.cardview, "field 'cardView'");
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voice_second, "field 'voiceView'", TextView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname_view, "field 'nicknameView'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkbox'", ImageView.class);
    target.editNameBtn = Utils.findRequiredViewAsType(source, R.id.edit_nickname_btn, "field 'editNameBtn'", Button.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menu_btn, "field 'menuBtn'", ImageButton.class);
    target.wechatView = Utils.findRequiredViewAsType(source, R.id.wechat_view, "field 'wechatView'", ImageView.class);
    target.speakGif = Utils.findRequiredViewAsType(source, R.id.speak_gif, "field 'speakGif'", GifImageView.class);
    target.checkboxLayout = Utils.findRequiredViewAsType(source, R.id.checkbox_layout, "field 'checkboxLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VoiceWxViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field of the holder is null, so its getters must not be used.
    // mediaController is not a bound view and is left untouched.
    target.cardView = null;
    target.timeView = null;
    target.voiceView = null;
    target.nicknameView = null;
    target.checkbox = null;
    target.editNameBtn = null;
    target.menuBtn = null;
    target.wechatView = null;
    target.speakGif = null;
    target.checkboxLayout = null;
  }
}
