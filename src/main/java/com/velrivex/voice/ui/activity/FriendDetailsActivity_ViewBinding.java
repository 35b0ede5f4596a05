/*
 * Binds FriendDetailsActivity's layout views to its fields and sends clicks on the remark row and
 * the header row to its onViewClicked. The constructor must run after the layout is set, and
 * unbind detaches both listeners and clears every field exactly once.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class FriendDetailsActivity_ViewBinding implements Unbinder {
  private FriendDetailsActivity target;

  /**
   * Held only so unbind can remove the remark row's listener. The next field does the same for the
   * header row.
   */
  private View view7f0a02b9;

  private View view7f0a0174;

  @UiThread
  public FriendDetailsActivity_ViewBinding(FriendDetailsActivity target) {
    // Uses the window decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendDetailsActivity_ViewBinding(final FriendDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.remark_view, "field 'remarkView' and method 'onViewClicked'");
    target.remarkView = view;
    view7f0a02b9 = view;
    // Clicks are debounced, and both rows share one handler that switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_view, "field 'headerView' and method 'onViewClicked'");
    target.headerView = view;
    view7f0a0174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.remarkLabTv = Utils.findRequiredViewAsType(source, R.id.remark_lab_tv, "field 'remarkLabTv'", TextView.class);
    target.headerLabTv = Utils.findRequiredViewAsType(source, R.id.header_lab_tv, "field 'headerLabTv'", TextView.class);
    target.arrow1 = Utils.findRequiredViewAsType(source, R.id.arrow1, "field 'arrow1'", ImageView.class);
    target.arrow2 = Utils.findRequiredViewAsType(source, R.id.arrow2, "field 'arrow2'", ImageView.class);
    target.remarkValTv = Utils.findRequiredViewAsType(source, R.id.remark_val_tv, "field 'remarkValTv'", TextView.class);
    // cornerView is bound as a plain View, with no cast and no listener.
    target.cornerView = Utils.findRequiredView(source, R.id.corner_view, "field 'cornerView'");
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDetailsActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarkView = null;
    target.headerView = null;
    target.remarkLabTv = null;
    target.headerLabTv = null;
    target.arrow1 = null;
    target.arrow2 = null;
    target.remarkValTv = null;
    target.cornerView = null;
    target.headerImage = null;

    // Detaching the listeners drops their captured reference to the activity.
    view7f0a02b9.setOnClickListener(null);
    view7f0a02b9 = null;
    view7f0a0174.setOnClickListener(null);
    view7f0a0174 = null;
  }
}
