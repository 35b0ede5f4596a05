/*
 * Finds select_btn in the activity's decor view, stores it as the Button selectBtn on the
 * activity, and routes its clicks through a debouncing listener to onClick. unbind clears that
 * field and the listener; a second unbind throws IllegalStateException because target is already
 * null.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds select_btn and routes its clicks to onClick.
 */
public class AudioToTextActivity_ViewBinding implements Unbinder {
  private AudioToTextActivity target;

  private View selectBtnView;

  @UiThread
  public AudioToTextActivity_ViewBinding(AudioToTextActivity target) {
    // Without an explicit root, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioToTextActivity_ViewBinding(final AudioToTextActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.select_btn, "field 'selectBtn' and method 'onClick'");
    target.selectBtn = Utils.castView(view, R.id.select_btn, "field 'selectBtn'", Button.class);
    // Kept so unbind can remove the listener after the activity's field has been nulled.
    selectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioToTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectBtn = null;

    selectBtnView.setOnClickListener(null);
    selectBtnView = null;
  }
}
