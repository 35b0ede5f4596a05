/*
 * Adapts help banner articles to the banner. It keeps only the entries marked for showing, makes
 * one full-size ImageView with 16dp margins for each page, and loads each article's cover image
 * from getSurfacePlot into it with Picasso.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velrivex.voice.bean.HelpBannerBean;
import com.velrivex.voice.utils.ScreenUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

class ImageAdapter extends BannerAdapter<HelpBannerBean.ContentBean, ImageAdapter.BannerViewHolder> {
  private List<HelpBannerBean.ContentBean> data = new ArrayList<>();

  private Context context;

  /**
   * `data` keeps only entries whose isShow is "YES", and the banner shows those. getIsShow() must
   * not return null here, or equals throws.
   */
  public ImageAdapter(List<HelpBannerBean.ContentBean> mDatas, Context context) {
    // super gets the full list first, then setDatas replaces it with the filtered one, so pages
    // and click positions count only the shown entries.
    super(mDatas);
    this.context = context;
    for (HelpBannerBean.ContentBean contentBean : mDatas) {
      if (contentBean.getIsShow().equals("YES")) {
        data.add(contentBean);
      }
    }
    setDatas(data);
  }

  //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
  @Override
  public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
    ImageView imageView = new ImageView(parent.getContext());
    // ConstraintLayout params with a 16dp margin on all four sides; the image is cropped to fill
    // what remains.
    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int margin = ScreenUtils.dipConvertPx(context, 16);
    lp.bottomMargin = margin;
    lp.leftMargin = margin;
    lp.rightMargin = margin;
    lp.topMargin = margin;
    imageView.setLayoutParams(lp);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    return new BannerViewHolder(imageView);
  }

  @Override
  public void onBindView(BannerViewHolder holder, HelpBannerBean.ContentBean data, int position, int size) {
    Picasso.get().load(data.getSurfacePlot()).into(holder.imageView);
  }

  class BannerViewHolder extends RecyclerView.ViewHolder {
    final ImageView imageView;

    public BannerViewHolder(ImageView view) {
      super(view);
      this.imageView = view;
    }
  }
}
