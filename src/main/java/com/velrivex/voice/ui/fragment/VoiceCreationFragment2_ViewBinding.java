/*
 * Connects VoiceCreationFragment2's back button, tab layout and ViewPager2 fields to views found
 * under its root view. unbind releases them again.
 */
package com.velrivex.voice.ui.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the back button, the tabs and the pager of VoiceCreationFragment2 from its root view.
 */
public class VoiceCreationFragment2_ViewBinding implements Unbinder {
  private VoiceCreationFragment2 target;

  @UiThread
  public VoiceCreationFragment2_ViewBinding(final VoiceCreationFragment2 target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has another type, so a changed layout
    // fails during binding.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager2'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    VoiceCreationFragment2 target = this.target;
    // Bindings can be cleared once. A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.tabLayout = null;
    target.viewPager2 = null;
  }
}
