/*
 * Binds the single zoomable PhotoView from FullPhotoActivity's layout into its mBigImage field,
 * and clears it on unbind.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.velrivex.voice.R;

public class FullPhotoActivity_ViewBinding implements Unbinder {
  private FullPhotoActivity target;

  @UiThread
  public FullPhotoActivity_ViewBinding(FullPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullPhotoActivity_ViewBinding(FullPhotoActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a PhotoView.
    target.mBigImage = Utils.findRequiredViewAsType(source, R.id.mBigImage, "field 'mBigImage'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullPhotoActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBigImage = null;
  }
}
