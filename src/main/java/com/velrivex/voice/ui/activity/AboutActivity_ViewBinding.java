/*
 * Binds four views from the AboutActivity layout into the activity's fields, and unbind clears
 * them again. Each instance binds once, and unbind may succeed only once.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Uses the window's decor view as the root, so all four ids are looked up across the whole
   * window.
   */
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.logoImageview = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'logoImageview'", ImageView.class);
    target.appNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'appNameTv'", TextView.class);
    target.aboutRecyclerview = Utils.findRequiredViewAsType(source, R.id.about_recyclerview, "field 'aboutRecyclerview'", RecyclerView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes any later unbind call hit the check above and throw.
    this.target = null;

    // The activity's view fields are nulled so it no longer holds references to the views after
    // unbinding.
    target.logoImageview = null;
    target.appNameTv = null;
    target.aboutRecyclerview = null;
    target.versionTv = null;
  }
}
