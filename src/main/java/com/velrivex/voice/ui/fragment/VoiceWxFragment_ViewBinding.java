/*
 * Connects VoiceWxFragment's view fields to views found by id in the given source view and sends
 * clicks on four of them to target.onViewClicked. The constructor looks up each view with
 * ButterKnife's required-view helpers, which throw if an id is missing or the view has the wrong
 * type. It keeps the clickable views in its own fields. unbind sets every bound target field to
 * null and removes those click listeners; it can run once, because it clears the target reference
 * and a second call throws.
 */
package com.velrivex.voice.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velrivex.voice.R;

public class VoiceWxFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VoiceWxFragment target;

  /**
   * The four clickable views are kept here as well as on the target so unbind can detach their
   * listeners after the target fields are set to null.
   */
  private View viewChangeBtn;

  private View viewFilterBtn;

  private View viewCombineBtn;

  private View viewDialogBg;

  public VoiceWxFragment_ViewBinding(final VoiceWxFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.toolbarBg = Utils.findRequiredView(source, R.id.toolbar_bg, "field 'toolbarBg'");
    target.appNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'appNameTv'", TextView.class);
    // The view is fetched untyped first so the same instance can be cast into the field, stored
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'onViewClicked'");
    target.changeBtn = Utils.castView(view, R.id.change_btn, "field 'changeBtn'", LinearLayout.class);
    viewChangeBtn = view;
    // The debouncing listener drops a click that arrives while another is still being handled, so
    // a quick double tap reaches onViewClicked once; the clicked view is passed on so the target
    // can tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_btn, "field 'filterBtn' and method 'onViewClicked'");
    target.filterBtn = Utils.castView(view, R.id.filter_btn, "field 'filterBtn'", LinearLayout.class);
    viewFilterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are bound in one step each and need no extra field here.
    target.totalBar = Utils.findRequiredView(source, R.id.total_bar, "field 'totalBar'");
    view = Utils.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onViewClicked'");
    target.combineBtn = Utils.castView(view, R.id.combine_btn, "field 'combineBtn'", Button.class);
    viewCombineBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'totalTv'", TextView.class);
    target.accountRecyclerview = Utils.findRequiredViewAsType(source, R.id.account_recyclerview, "field 'accountRecyclerview'", RecyclerView.class);
    target.accountDropdownLayout = Utils.findRequiredViewAsType(source, R.id.account_dropdown_layout, "field 'accountDropdownLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.dialog_bg, "field 'dialogBg' and method 'onViewClicked'");
    target.dialogBg = Utils.castView(view, R.id.dialog_bg, "field 'dialogBg'", Button.class);
    viewDialogBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.seatchEdit = Utils.findRequiredViewAsType(source, R.id.seatch_edit, "field 'seatchEdit'", EditText.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", Button.class);
    target.searchBg = Utils.findRequiredView(source, R.id.search_bg, "field 'searchBg'");
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voice_layout, "field 'voiceLayout'", ConstraintLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
  }

  @Override
  public void unbind() {
    VoiceWxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.toolbarBg = null;
    target.appNameTv = null;
    target.changeBtn = null;
    target.filterBtn = null;
    target.totalBar = null;
    target.combineBtn = null;
    target.totalTv = null;
    target.accountRecyclerview = null;
    target.accountDropdownLayout = null;
    target.dialogBg = null;
    target.refreshLayout = null;
    target.seatchEdit = null;
    target.searchIcon = null;
    target.searchBg = null;
    target.voiceLayout = null;
    target.emptyTv = null;
    target.maskView = null;

    // Listeners are removed through the views held here, so the old views no longer call back into
    // the fragment once the bindings are cleared.
    viewChangeBtn.setOnClickListener(null);
    viewChangeBtn = null;
    viewFilterBtn.setOnClickListener(null);
    viewFilterBtn = null;
    viewCombineBtn.setOnClickListener(null);
    viewCombineBtn = null;
    viewDialogBg.setOnClickListener(null);
    viewDialogBg = null;
  }
}
