/*
 * Connects RemarksActivity's view fields to views in its layout and sends clicks on the two tab
 * buttons to onViewClicked. The views that hold listeners are kept in fields, so unbind can detach
 * those listeners and null every bound field.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class RemarksActivity_ViewBinding implements Unbinder {
  private RemarksActivity target;

  private View view7f0a02b5;

  private View view7f0a004a;

  public RemarksActivity_ViewBinding(RemarksActivity target) {
    // Binding against the activity searches from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RemarksActivity_ViewBinding(final RemarksActivity target, View source) {
    this.target = target;

    // findRequiredView throws with the quoted description when the id is missing from the layout.
    target.radiobuttonBg = Utils.findRequiredView(source, R.id.radiobutton_bg, "field 'radiobuttonBg'");
    View view;
    view = Utils.findRequiredView(source, R.id.remark_btn, "field 'remarkBtn' and method 'onViewClicked'");
    target.remarkBtn = Utils.castView(view, R.id.remark_btn, "field 'remarkBtn'", Button.class);
    view7f0a02b5 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_btn, "field 'accountBtn' and method 'onViewClicked'");
    target.accountBtn = Utils.castView(view, R.id.account_btn, "field 'accountBtn'", Button.class);
    view7f0a004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.remarksRecyclerview = Utils.findRequiredViewAsType(source, R.id.remarks_recyclerview, "field 'remarksRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RemarksActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radiobuttonBg = null;
    target.remarkBtn = null;
    target.accountBtn = null;
    target.remarksRecyclerview = null;

    // Removing the listeners keeps the views from holding on to the activity after unbinding.
    view7f0a02b5.setOnClickListener(null);
    view7f0a02b5 = null;
    view7f0a004a.setOnClickListener(null);
    view7f0a004a = null;
  }
}
