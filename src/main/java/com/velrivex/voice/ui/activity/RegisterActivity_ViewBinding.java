/*
 * Connects RegisterActivity's fields to views under the given root and forwards events to the
 * activity. Eleven fields are filled. The code, show-password, commit and back-to-login buttons
 * get debounced click listeners that call onClick, and the root layout gets a touch listener that
 * calls onTouch. unbind may run once: it clears every field and then detaches the listeners from
 * the five views kept here.
 */
package com.velrivex.voice.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the register form and routes its clicks to onClick and touches on the root to onTouch.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * The five views with listeners are kept so unbind can detach them; the fields on the activity
   * are cleared separately.
   */
  private View codeBtnView;

  private View showPassBtnView;

  private View commitBtnView;

  private View backLoginBtnView;

  private View layoutView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is absent
    // or the view is not an EditText.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    // The description names both the field and the method, so a missing view is reported together
    // with what depends on it.
    view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'onClick'");
    target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", Button.class);
    codeBtnView = view;
    // Debouncing drops a click that comes before the previous click's reset, posted to the main
    // thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick gets the tapped view, so the activity can tell the four buttons apart.
        target.onClick(p0);
      }
    });
    target.passEdit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'passEdit'", EditText.class);
    target.passTv = Utils.findRequiredViewAsType(source, R.id.pass_tv, "field 'passTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_pass_btn, "field 'showPassBtn' and method 'onClick'");
    target.showPassBtn = Utils.castView(view, R.id.show_pass_btn, "field 'showPassBtn'", Button.class);
    showPassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_login_btn, "field 'backLoginBtn' and method 'onClick'");
    target.backLoginBtn = Utils.castView(view, R.id.back_login_btn, "field 'backLoginBtn'", Button.class);
    backLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onTouch'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", ConstraintLayout.class);
    layoutView = view;
    // A plain listener with no debouncing; the activity's return value decides whether the touch
    // is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Throws on a second call, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.nameTv = null;
    target.codeEdit = null;
    target.codeTv = null;
    target.codeBtn = null;
    target.passEdit = null;
    target.passTv = null;
    target.showPassBtn = null;
    target.commitBtn = null;
    target.backLoginBtn = null;
    target.layout = null;

    // Detaching stops the views from calling into the activity once it is unbound.
    codeBtnView.setOnClickListener(null);
    codeBtnView = null;
    showPassBtnView.setOnClickListener(null);
    showPassBtnView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    backLoginBtnView.setOnClickListener(null);
    backLoginBtnView = null;
    layoutView.setOnTouchListener(null);
    layoutView = null;
  }
}
