/*
 * Binds PermisionActivity's RecyclerView field to its view and clears it again. The one-argument
 * constructor looks the view up in the activity's decor view. unbind nulls the field and throws
 * IllegalStateException if it is called a second time.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class PermisionActivity_ViewBinding implements Unbinder {
  private PermisionActivity target;

  public PermisionActivity_ViewBinding(PermisionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermisionActivity_ViewBinding(PermisionActivity target, View source) {
    this.target = target;

    target.permisionRecyclerview = Utils.findRequiredViewAsType(source, R.id.permision_recyclerview, "field 'permisionRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PermisionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permisionRecyclerview = null;
  }
}
