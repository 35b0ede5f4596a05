/*
 * Connects RecordPlayerActivity to its layout. Each annotated field is looked up by id in a source
 * view and cast to its declared type, and the four buttons get click listeners that forward to
 * onViewClicked. Those button views are also kept here so unbind can detach their listeners after
 * clearing the activity's fields. Binding happens once, in the constructor, and unbind may be
 * called only once; a second call throws.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class RecordPlayerActivity_ViewBinding implements Unbinder {
  private RecordPlayerActivity target;

  private View editNameBtnView;
  private View playerBtnView;
  private View recordBackView;
  private View recordSaveView;

  /**
   * With only the activity given, views are looked up in its window's decor view, so the content
   * view must already be set.
   */
  public RecordPlayerActivity_ViewBinding(RecordPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordPlayerActivity_ViewBinding(final RecordPlayerActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired and castView helpers throw when the id is missing from the source or the
    // view has another type, naming the quoted field in the message.
    target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.file_name_tv, "field 'fileNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_name_btn, "field 'editNameBtn' and method 'onViewClicked'");
    target.editNameBtn = Utils.castView(view, R.id.edit_name_btn, "field 'editNameBtn'", Button.class);
    editNameBtnView = view;
    // DebouncingOnClickListener ignores further clicks on any bound button until it re-enables
    // itself with a post to the main thread, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_btn, "field 'playerBtn' and method 'onViewClicked'");
    target.playerBtn = Utils.castView(view, R.id.player_btn, "field 'playerBtn'", Button.class);
    playerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are plain lookups with no listener attached.
    target.lengthView = Utils.findRequiredView(source, R.id.length_view, "field 'lengthView'");
    target.progressView = Utils.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.buttonView = Utils.findRequiredView(source, R.id.button_view, "field 'buttonView'");
    view = Utils.findRequiredView(source, R.id.record_back, "field 'recordBack' and method 'onViewClicked'");
    target.recordBack = Utils.castView(view, R.id.record_back, "field 'recordBack'", Button.class);
    recordBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_save, "field 'recordSave' and method 'onViewClicked'");
    target.recordSave = Utils.castView(view, R.id.record_save, "field 'recordSave'", Button.class);
    recordSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", CardView.class);
  }

  @Override
  public void unbind() {
    RecordPlayerActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileNameTv = null;
    target.editNameBtn = null;
    target.playerBtn = null;
    target.lengthView = null;
    target.progressView = null;
    target.currentTime = null;
    target.endTime = null;
    target.buttonView = null;
    target.recordBack = null;
    target.recordSave = null;
    target.thumb = null;

    // Listeners are removed from the kept button views, so they no longer call into the activity.
    editNameBtnView.setOnClickListener(null);
    editNameBtnView = null;
    playerBtnView.setOnClickListener(null);
    playerBtnView = null;
    recordBackView.setOnClickListener(null);
    recordBackView = null;
    recordSaveView.setOnClickListener(null);
    recordSaveView = null;
  }
}
