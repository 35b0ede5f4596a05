/*
 * Connects LoginActivity's fields to views under the given root and forwards events to the
 * activity. The constructor looks up each id, casting where a type is needed, then puts a touch
 * listener on the root layout and click listeners on the clear, code and login buttons. unbind may
 * run only once: it clears the activity's fields and detaches those listeners from the views kept
 * in this object.
 */
package com.velrivex.voice.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the login form and routes its clicks to onClick and touches on the root to onTouch.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Views with listeners are kept here so unbind can detach them after the activity's fields are
   * cleared.
   */
  private View layoutView;

  private View clearBtnView;

  private View codeTvView;

  private View loginBtnView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field when the id is absent, and
    // castView throws when the view has another type.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onTouch'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", ConstraintLayout.class);
    layoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value decides whether the touch is consumed.
        return target.onTouch(p0, p1);
      }
    });
    target.logoImageview = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'logoImageview'", ImageView.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", ImageButton.class);
    clearBtnView = view;
    // The debouncing listener drops a click that comes before a reset posted on the main thread by
    // the last accepted click has run, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share onClick, which gets the clicked view so it can tell them apart.
        target.onClick(p0);
      }
    });
    target.codeBg = Utils.findRequiredView(source, R.id.code_bg, "field 'codeBg'");
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_tv, "field 'codeTv' and method 'onClick'");
    target.codeTv = Utils.castView(view, R.id.code_tv, "field 'codeTv'", TextView.class);
    codeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.accountBg = Utils.findRequiredView(source, R.id.account_bg, "field 'accountBg'");
    target.appNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'appNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.logoImageview = null;
    target.nameEdit = null;
    target.clearBtn = null;
    target.codeBg = null;
    target.codeEdit = null;
    target.codeTv = null;
    target.loginBtn = null;
    target.accountBg = null;
    target.appNameTv = null;

    // Listeners are removed so the views stop calling into the activity after unbinding.
    layoutView.setOnTouchListener(null);
    layoutView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    codeTvView.setOnClickListener(null);
    codeTvView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
