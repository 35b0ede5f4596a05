/*
 * Binds the FilterActivity layout's views to the activity's fields and sends clicks on eight of
 * them to its single onViewClicked method. The constructor looks up each id under a root view,
 * casts it to the field's type, and attaches a debounced listener to the clickable ones. It keeps
 * its own reference to each clickable view so unbind can detach those listeners later. unbind
 * clears the activity's fields and these references, and it may run only once for each binding.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.velrivex.voice.R;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  /**
   * Held only so unbind can remove the start button's click listener. The seven fields below it
   * serve the other clickable views in the same way.
   */
  private View view7f0a0335;

  private View view7f0a0136;

  private View view7f0a016e;

  private View view7f0a00dc;

  private View view7f0a0339;

  private View view7f0a02ff;

  private View view7f0a0260;

  private View view7f0a00cd;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    // Searches the whole window decor view, so every id below must be present in the activity's
    // content when this runs, normally just after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onViewClicked'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", TextView.class);
    view7f0a0335 = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has run
    // the re-enable post from an earlier debounced click. All eight listeners call the same
    // onViewClicked, so that method has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // toView is looked up and type-checked but gets no listener.
    target.toView = Utils.findRequiredViewAsType(source, R.id.to_view, "field 'toView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", TextView.class);
    view7f0a0136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hasRemarkTv = Utils.findRequiredViewAsType(source, R.id.has_remark_tv, "field 'hasRemarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.has_remark_btn, "field 'hasRemarkBtn' and method 'onViewClicked'");
    target.hasRemarkBtn = Utils.castView(view, R.id.has_remark_btn, "field 'hasRemarkBtn'", Button.class);
    view7f0a016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.specialContactTv = Utils.findRequiredViewAsType(source, R.id.special_contact_tv, "field 'specialContactTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contact_btn, "field 'contactBtn' and method 'onViewClicked'");
    target.contactBtn = Utils.castView(view, R.id.contact_btn, "field 'contactBtn'", TextView.class);
    view7f0a00dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'secondTv'", TextView.class);
    // The id and field spelling must match the layout and the activity field exactly, since lookup
    // is by R.id and assignment is by field name.
    view = Utils.findRequiredView(source, R.id.start_sceond_btn, "field 'startSceondBtn' and method 'onViewClicked'");
    target.startSceondBtn = Utils.castView(view, R.id.start_sceond_btn, "field 'startSceondBtn'", Button.class);
    view7f0a0339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.secondToView = Utils.findRequiredViewAsType(source, R.id.second_to_view, "field 'secondToView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.second_end_btn, "field 'secondEndBtn' and method 'onViewClicked'");
    target.secondEndBtn = Utils.castView(view, R.id.second_end_btn, "field 'secondEndBtn'", Button.class);
    view7f0a02ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    view7f0a0260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_text, "field 'clearText' and method 'onViewClicked'");
    target.clearText = Utils.castView(view, R.id.clear_text, "field 'clearText'", TextView.class);
    view7f0a00cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The wheel is bound last and has no click handler here.
    target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding no longer holds the activity even if
    // a later step fails.
    this.target = null;

    target.startBtn = null;
    target.toView = null;
    target.endBtn = null;
    target.hasRemarkTv = null;
    target.hasRemarkBtn = null;
    target.specialContactTv = null;
    target.contactBtn = null;
    target.secondTv = null;
    target.startSceondBtn = null;
    target.secondToView = null;
    target.secondEndBtn = null;
    target.okBtn = null;
    target.clearText = null;
    target.wheelview = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping it reachable after unbind.
    view7f0a0335.setOnClickListener(null);
    view7f0a0335 = null;
    view7f0a0136.setOnClickListener(null);
    view7f0a0136 = null;
    view7f0a016e.setOnClickListener(null);
    view7f0a016e = null;
    view7f0a00dc.setOnClickListener(null);
    view7f0a00dc = null;
    view7f0a0339.setOnClickListener(null);
    view7f0a0339 = null;
    view7f0a02ff.setOnClickListener(null);
    view7f0a02ff = null;
    view7f0a0260.setOnClickListener(null);
    view7f0a0260 = null;
    view7f0a00cd.setOnClickListener(null);
    view7f0a00cd = null;
  }
}
