/*
 * Fills HelpCenterActivity's seven view fields for ButterKnife. The constructor looks up each view
 * id in the given root and stores the view in the activity, and unbind sets the fields back to
 * null.
 */
package com.velrivex.voice.ui.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrivex.voice.R;
import com.youth.banner.Banner;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  private HelpCenterActivity target;

  public HelpCenterActivity_ViewBinding(HelpCenterActivity target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HelpCenterActivity_ViewBinding(HelpCenterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", HorizontalScrollView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'viewPager2'", ViewPager2.class);
    target.nestedScrollview = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'nestedScrollview'", NestedScrollView.class);
    target.outerLayout = Utils.findRequiredViewAsType(source, R.id.outer_layout, "field 'outerLayout'", ConstraintLayout.class);
    target.horScrollLayout = Utils.findRequiredViewAsType(source, R.id.hor_scroll_layout, "field 'horScrollLayout'", LinearLayout.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HelpCenterActivity target = this.target;
    // Unbinding works once; a second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.scrollView = null;
    target.viewPager2 = null;
    target.nestedScrollview = null;
    target.outerLayout = null;
    target.horScrollLayout = null;
    target.scrollLayout = null;
  }
}
