/*
 * Fills RemarkEditActivity's remark field, its background and two buttons from the given root, and
 * sends debounced clicks on both buttons to onViewClicked with the tapped view. unbind clears the
 * four fields, detaches both listeners and may run only once.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the remark editor and routes clear_btn and login_btn clicks to onViewClicked.
 */
public class RemarkEditActivity_ViewBinding implements Unbinder {
  private RemarkEditActivity target;

  private View clearBtnView;

  private View loginBtnView;

  @UiThread
  public RemarkEditActivity_ViewBinding(RemarkEditActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarkEditActivity_ViewBinding(final RemarkEditActivity target, View source) {
    this.target = target;

    View view;
    target.remarkEdit = Utils.findRequiredViewAsType(source, R.id.remark_edit, "field 'remarkEdit'", EditText.class);
    // remarkBg is stored as a plain View, so only its presence is checked, not its type.
    target.remarkBg = Utils.findRequiredView(source, R.id.remark_bg, "field 'remarkBg'");
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onViewClicked'");
    target.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", Button.class);
    clearBtnView = view;
    // Debounced: a click that comes before the main-thread reset from the last click is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both buttons share onViewClicked, which gets the tapped view to tell them apart.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemarkEditActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarkEdit = null;
    target.remarkBg = null;
    target.clearBtn = null;
    target.loginBtn = null;

    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
