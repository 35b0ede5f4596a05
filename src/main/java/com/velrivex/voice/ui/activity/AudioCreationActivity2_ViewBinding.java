/*
 * Connects the views of AudioCreationActivity2's layout to its fields and routes clicks from ten
 * views to the activity's single onViewClicked handler. The constructor looks up each view by id
 * and assigns it to a target field. For clickable views it also keeps the view in a private field,
 * so unbind can later detach its listener. unbind reverses the constructor: it clears the target
 * fields first, then removes each listener and drops the kept references, and it may run only once
 * per binding.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;
import com.velrivex.voice.ui.view.AudioRange;
import com.velrivex.voice.ui.view.ScaleRange;

/**
 * Holds the target until unbind. The ten View fields keep the clickable views, so their listeners
 * can still be removed after the target's own fields are cleared.
 */
public class AudioCreationActivity2_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to detect a second call.
   */
  private AudioCreationActivity2 target;

  private View adutionBtnView;

  private View saveBtnView;

  private View sHourEditView;

  private View sMinuteEditView;

  private View sSecondEditView;

  private View eHourEditView;

  private View eMinuteEditView;

  private View eSecondEditView;

  private View editNameBtnView;

  private View resetBtnView;

  public AudioCreationActivity2_ViewBinding(AudioCreationActivity2 target) {
    // Binds against the activity's decor view, so any id in the window's whole view tree can be
    // found; the content must already be set for the required lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public AudioCreationActivity2_ViewBinding(final AudioCreationActivity2 target, View source) {
    this.target = target;

    // Each required lookup fails at once with an exception naming the field if the id is absent
    // from source or the view is not of the given type. A layout change therefore shows up at bind
    // time rather than as a null later.
    target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.file_name_tv, "field 'fileNameTv'", TextView.class);
    target.sHourTv = Utils.findRequiredViewAsType(source, R.id.s_hour_tv, "field 'sHourTv'", TextView.class);
    target.sMinuteTv = Utils.findRequiredViewAsType(source, R.id.s_minute_tv, "field 'sMinuteTv'", TextView.class);
    target.sSecondTv = Utils.findRequiredViewAsType(source, R.id.s_second_tv, "field 'sSecondTv'", TextView.class);
    target.eHourTv = Utils.findRequiredViewAsType(source, R.id.e_hour_tv, "field 'eHourTv'", TextView.class);
    target.eMinuteTv = Utils.findRequiredViewAsType(source, R.id.e_minute_tv, "field 'eMinuteTv'", TextView.class);
    target.eSecondTv = Utils.findRequiredViewAsType(source, R.id.e_second_tv, "field 'eSecondTv'", TextView.class);
    target.editorTimeTv = Utils.findRequiredViewAsType(source, R.id.editor_time_tv, "field 'editorTimeTv'", TextView.class);
    // Clickable views are fetched as a plain View first, so the same reference can be cast into
    // the target field and also kept for unbind. The description names the method as well because
    // the click binding also needs this view.
    View view = Utils.findRequiredView(source, R.id.adution_btn, "field 'adutionBtn' and method 'onViewClicked'");
    target.adutionBtn = Utils.castView(view, R.id.adution_btn, "field 'adutionBtn'", Button.class);
    adutionBtnView = view;
    // DebouncingOnClickListener filters rapid repeated clicks. Every handler here forwards to the
    // same onViewClicked, which has to tell the buttons apart by the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onViewClicked'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_hour_edit, "field 'sHourEdit' and method 'onViewClicked'");
    target.sHourEdit = Utils.castView(view, R.id.s_hour_edit, "field 'sHourEdit'", Button.class);
    sHourEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_minute_edit, "field 'sMinuteEdit' and method 'onViewClicked'");
    target.sMinuteEdit = Utils.castView(view, R.id.s_minute_edit, "field 'sMinuteEdit'", Button.class);
    sMinuteEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.s_second_edit, "field 'sSecondEdit' and method 'onViewClicked'");
    target.sSecondEdit = Utils.castView(view, R.id.s_second_edit, "field 'sSecondEdit'", Button.class);
    sSecondEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.e_hour_edit, "field 'eHourEdit' and method 'onViewClicked'");
    target.eHourEdit = Utils.castView(view, R.id.e_hour_edit, "field 'eHourEdit'", Button.class);
    eHourEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.e_minute_edit, "field 'eMinuteEdit' and method 'onViewClicked'");
    target.eMinuteEdit = Utils.castView(view, R.id.e_minute_edit, "field 'eMinuteEdit'", Button.class);
    eMinuteEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.e_second_edit, "field 'eSecondEdit' and method 'onViewClicked'");
    target.eSecondEdit = Utils.castView(view, R.id.e_second_edit, "field 'eSecondEdit'", Button.class);
    eSecondEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_name_btn, "field 'editNameBtn' and method 'onViewClicked'");
    target.editNameBtn = Utils.castView(view, R.id.edit_name_btn, "field 'editNameBtn'", Button.class);
    editNameBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The display views and the custom range views are bound without listeners, so unbind only has
    // to null their target fields.
    target.pointerView = Utils.findRequiredViewAsType(source, R.id.pointer_view, "field 'pointerView'", ImageView.class);
    target.bottomPointerView = Utils.findRequiredViewAsType(source, R.id.bottom_pointer_view, "field 'bottomPointerView'", ImageView.class);
    target.audioRange = Utils.findRequiredViewAsType(source, R.id.audio_range, "field 'audioRange'", AudioRange.class);
    target.scaleRange = Utils.findRequiredViewAsType(source, R.id.scale_range, "field 'scaleRange'", ScaleRange.class);
    target.speedRange = Utils.findRequiredViewAsType(source, R.id.speed_range, "field 'speedRange'", ScaleRange.class);
    // The reset button gets a click handler but no target field, which is why unbind clears no
    // resetBtn field yet still detaches this listener.
    view = Utils.findRequiredView(source, R.id.reset_btn, "method 'onViewClicked'");
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioCreationActivity2 target = this.target;
    // A second unbind throws here, before it can reach the view fields that the first call already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the binding unusable even if a later step throws.
    this.target = null;

    target.fileNameTv = null;
    target.sHourTv = null;
    target.sMinuteTv = null;
    target.sSecondTv = null;
    target.eHourTv = null;
    target.eMinuteTv = null;
    target.eSecondTv = null;
    target.editorTimeTv = null;
    target.adutionBtn = null;
    target.saveBtn = null;
    target.sHourEdit = null;
    target.sMinuteEdit = null;
    target.sSecondEdit = null;
    target.eHourEdit = null;
    target.eMinuteEdit = null;
    target.eSecondEdit = null;
    target.editNameBtn = null;
    target.pointerView = null;
    target.bottomPointerView = null;
    target.audioRange = null;
    target.scaleRange = null;
    target.speedRange = null;

    // Removing each listener drops the anonymous handlers, so these views no longer reach the
    // activity through them.
    adutionBtnView.setOnClickListener(null);
    adutionBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    sHourEditView.setOnClickListener(null);
    sHourEditView = null;
    sMinuteEditView.setOnClickListener(null);
    sMinuteEditView = null;
    sSecondEditView.setOnClickListener(null);
    sSecondEditView = null;
    eHourEditView.setOnClickListener(null);
    eHourEditView = null;
    eMinuteEditView.setOnClickListener(null);
    eMinuteEditView = null;
    eSecondEditView.setOnClickListener(null);
    eSecondEditView = null;
    editNameBtnView.setOnClickListener(null);
    editNameBtnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
  }
}
