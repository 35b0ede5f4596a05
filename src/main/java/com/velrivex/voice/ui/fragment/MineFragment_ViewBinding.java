/*
 * Connects MineFragment's view fields to the views in its layout. The constructor looks up each
 * required id under source and assigns the typed view to the fragment. unbind clears those fields
 * again.
 */
package com.velrivex.voice.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the MineFragment views from its root view.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has a different
    // type, so a layout change fails here and not at first use.
    target.appNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'appNameTv'", TextView.class);
    target.logoImageview = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'logoImageview'", ImageView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    target.mineRecyclerview = Utils.findRequiredViewAsType(source, R.id.mine_recyclerview, "field 'mineRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.appNameTv = null;
    target.logoImageview = null;
    target.loginBtn = null;
    target.loginLayout = null;
    target.mineRecyclerview = null;
  }
}
