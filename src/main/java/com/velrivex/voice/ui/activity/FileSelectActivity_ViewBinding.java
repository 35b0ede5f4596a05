/*
 * Fills bottomView, selectedText and transBtn from a root view, using the window's decor view when
 * none is given, and routes debounced clicks on transBtn to onViewClicked. unbind nulls those
 * fields and the listener and throws IllegalStateException if called a second time.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class FileSelectActivity_ViewBinding implements Unbinder {
  private FileSelectActivity target;

  private View transBtnView;

  public FileSelectActivity_ViewBinding(FileSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileSelectActivity_ViewBinding(FileSelectActivity target, View source) {
    this.target = target;

    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.selectedText = Utils.findRequiredViewAsType(source, R.id.selected_text, "field 'selectedText'", TextView.class);
    // The button view is kept in transBtnView so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.trans_btn, "field 'transBtn' and method 'onViewClicked'");
    target.transBtn = Utils.castView(view, R.id.trans_btn, "field 'transBtn'", Button.class);
    transBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;
    target.selectedText = null;
    target.transBtn = null;

    // Removing the listener stops the button from calling back into the activity after unbinding.
    transBtnView.setOnClickListener(null);
    transBtnView = null;
  }
}
