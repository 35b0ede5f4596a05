/*
 * Connects VoiceCreationFragment's toolbar, coordinator layout and recycler view fields to views
 * found under its root. unbind clears them again.
 */
package com.velrivex.voice.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the VoiceCreationFragment views from its root view.
 */
public class VoiceCreationFragment_ViewBinding implements Unbinder {
  private VoiceCreationFragment target;

  @UiThread
  public VoiceCreationFragment_ViewBinding(final VoiceCreationFragment target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes these lookups throw while binding, not later
    // when the fields are used.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolLayout = Utils.findRequiredViewAsType(source, R.id.toolLayout, "field 'toolLayout'", CoordinatorLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoiceCreationFragment target = this.target;
    // Only the first unbind succeeds. After it, target is null and further calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolLayout = null;
    target.mRecyclerView = null;
  }
}
