/*
 * Fills FeedbackActivity's view fields from a root view and routes clicks on the clear, commit and
 * add-photo buttons to onViewClicked. The one-argument constructor uses the window's decor view as
 * that root. unbind nulls the fields and removes the three click listeners, and it can run only
 * once: a second call throws IllegalStateException.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrivex.voice.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View clearBtnView;

  private View commitBtnView;

  private View addPhotoBtnView;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Binds against the whole window, so every id below must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw; the quoted text names the
    // field in that error.
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.pictureView = Utils.findRequiredView(source, R.id.picture_view, "field 'pictureView'");
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.camera_icon, "field 'cameraIcon'", ImageView.class);
    target.contactView = Utils.findRequiredView(source, R.id.contact_view, "field 'contactView'");
    target.phoneIcon = Utils.findRequiredViewAsType(source, R.id.phone_icon, "field 'phoneIcon'", ImageView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    // The button view is kept in its own field so unbind can remove its listener later.
    View view = Utils.findRequiredView(source, R.id.clear_btn, "field 'clearBtn' and method 'onViewClicked'");
    target.clearBtn = Utils.castView(view, R.id.clear_btn, "field 'clearBtn'", Button.class);
    clearBtnView = view;
    // DebouncingOnClickListener ignores clicks that come too quickly after one it has just passed
    // on, so rapid taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'feedbackLayout'", ConstraintLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.add_photo_btn, "field 'addPhotoBtn' and method 'onViewClicked'");
    target.addPhotoBtn = Utils.castView(view, R.id.add_photo_btn, "field 'addPhotoBtn'", Button.class);
    addPhotoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // target is cleared first, so a second unbind fails here before touching any views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEdit = null;
    target.numberTv = null;
    target.pictureView = null;
    target.cameraIcon = null;
    target.contactView = null;
    target.phoneIcon = null;
    target.phoneTv = null;
    target.phoneEdit = null;
    target.clearBtn = null;
    target.commitBtn = null;
    target.feedbackLayout = null;
    target.scrollview = null;
    target.addPhotoBtn = null;

    // Listeners are removed so the buttons no longer hold a path back to the activity after
    // unbinding.
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    addPhotoBtnView.setOnClickListener(null);
    addPhotoBtnView = null;
  }
}
