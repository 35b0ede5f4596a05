/*
 * Fills and clears WXVideoActivity's gridView field. The lookup of R.id.grid_view fails if the
 * view is absent, and unbind nulls both the field and the target, so a second unbind throws.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class WXVideoActivity_ViewBinding implements Unbinder {
  private WXVideoActivity target;

  public WXVideoActivity_ViewBinding(WXVideoActivity target) {
    // With no view given, it searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WXVideoActivity_ViewBinding(WXVideoActivity target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    WXVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
