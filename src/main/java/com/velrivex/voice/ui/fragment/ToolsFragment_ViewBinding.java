/*
 * Connects a ToolsFragment to its inflated view. The constructor looks up nine views by id, stores
 * them in the fragment's fields, and gives five of them a listener that forwards to the fragment's
 * onClick. Those five views are also kept here so that unbind can detach their listeners. unbind
 * reverses this work once, and a second call throws.
 */
package com.velrivex.voice.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this to null, and that is how a repeated unbind is detected.
   */
  private ToolsFragment target;

  /**
   * Kept only for the views that got a click listener, so that unbind can remove it; the other
   * four views need no reference here.
   */
  private View viewLeft11View;

  private View viewLeft12View;

  private View viewLeft13View;

  private View viewLeft21View;

  private View viewLeft22View;

  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error ButterKnife raises if the id
    // is missing from source. castView likewise reports a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.view_left_1_1, "field 'viewLeft11' and method 'onClick'");
    target.viewLeft11 = Utils.castView(view, R.id.view_left_1_1, "field 'viewLeft11'", Button.class);
    viewLeft11View = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    // ToolsFragment.onClick then applies its own one-second filter on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_left_1_2, "field 'viewLeft12' and method 'onClick'");
    target.viewLeft12 = Utils.castView(view, R.id.view_left_1_2, "field 'viewLeft12'", Button.class);
    viewLeft12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_left_1_3, "field 'viewLeft13' and method 'onClick'");
    target.viewLeft13 = Utils.castView(view, R.id.view_left_1_3, "field 'viewLeft13'", Button.class);
    viewLeft13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_left_2_1, "field 'viewLeft21' and method 'onClick'");
    target.viewLeft21 = Utils.castView(view, R.id.view_left_2_1, "field 'viewLeft21'", TextView.class);
    viewLeft21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_left_2_2, "field 'viewLeft22' and method 'onClick'");
    target.viewLeft22 = Utils.castView(view, R.id.view_left_2_2, "field 'viewLeft22'", TextView.class);
    viewLeft22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views are only stored in fields and get no listener, matching the ids left out of
    // the fragment's @OnClick.
    target.viewLeft23 = Utils.findRequiredViewAsType(source, R.id.view_left_2_3, "field 'viewLeft23'", TextView.class);
    target.viewLeft31 = Utils.findRequiredViewAsType(source, R.id.view_left_3_1, "field 'viewLeft31'", TextView.class);
    target.viewLeft32 = Utils.findRequiredViewAsType(source, R.id.view_left_3_2, "field 'viewLeft32'", TextView.class);
    target.viewLeft33 = Utils.findRequiredViewAsType(source, R.id.view_left_3_3, "field 'viewLeft33'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target and then nulling it makes unbind single-use: a second call sees null and
    // throws IllegalStateException.
    ToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding on to the views of a destroyed layout.
    target.viewLeft11 = null;
    target.viewLeft12 = null;
    target.viewLeft13 = null;
    target.viewLeft21 = null;
    target.viewLeft22 = null;
    target.viewLeft23 = null;
    target.viewLeft31 = null;
    target.viewLeft32 = null;
    target.viewLeft33 = null;

    // Removing each listener drops the view's reference to the anonymous listener, which captures
    // target.
    viewLeft11View.setOnClickListener(null);
    viewLeft11View = null;
    viewLeft12View.setOnClickListener(null);
    viewLeft12View = null;
    viewLeft13View.setOnClickListener(null);
    viewLeft13View = null;
    viewLeft21View.setOnClickListener(null);
    viewLeft21View = null;
    viewLeft22View.setOnClickListener(null);
    viewLeft22View = null;
  }
}
