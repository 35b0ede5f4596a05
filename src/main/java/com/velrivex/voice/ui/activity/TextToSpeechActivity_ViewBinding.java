/*
 * Stores TextToSpeechActivity's list, text input, translate button and input background from the
 * given root, and sends debounced clicks on the button to onViewClicked with no argument. unbind
 * clears the four fields, detaches the listener and may run only once.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

/**
 * Binds the text input and the result list and routes trans_btn clicks to onViewClicked.
 */
public class TextToSpeechActivity_ViewBinding implements Unbinder {
  private TextToSpeechActivity target;

  private View transBtnView;

  @UiThread
  public TextToSpeechActivity_ViewBinding(TextToSpeechActivity target) {
    // Uses the decor view as root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextToSpeechActivity_ViewBinding(final TextToSpeechActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.trans_btn, "field 'transBtn' and method 'onViewClicked'");
    target.transBtn = Utils.castView(view, R.id.trans_btn, "field 'transBtn'", Button.class);
    transBtnView = view;
    // Clicks that come before the previous click's main-thread reset are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Throws an IllegalStateException if edit_bg is missing or is not a ConstraintLayout.
    target.editBg = Utils.findRequiredViewAsType(source, R.id.edit_bg, "field 'editBg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TextToSpeechActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.editText = null;
    target.transBtn = null;
    target.editBg = null;

    transBtnView.setOnClickListener(null);
    transBtnView = null;
  }
}
