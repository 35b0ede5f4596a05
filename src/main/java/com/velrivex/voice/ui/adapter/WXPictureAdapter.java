/*
 * Adapts a list of ImageInfoBean items for an AdapterView. Each row shows the picture loaded with
 * Glide from the item's file path, plus the item's creation time. Taps on a picture report the row
 * position to the optional ImageClickCallback.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.ImageInfoBean;

import java.io.File;
import java.util.List;

/**
 * List adapter for picture items, each showing the picture and its creation time.
 */
public class WXPictureAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list show up only after the adapter is told to
     * refresh.
     */
    private List<ImageInfoBean> lists;
    private Context context;

    /**
     * Read when a click happens, so it can be set or replaced after construction. While it is
     * null, picture taps do nothing.
     */
    public ImageClickCallback callback;

    public WXPictureAdapter(Context context, List<ImageInfoBean> lists) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Recycled rows reuse the
        // holder stored in their tag instead of looking views up again.
        if (v == null) {
            v = View.inflate(context, R.layout.item_wx_picture, null);
            holder = new ViewHolder();
            holder.createTimeTV = (TextView) v.findViewById(R.id.createtime_tv);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The listener is set again on every bind because a recycled row may now stand for a
        // different position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickImageIdx(position);
                }
            }
        });
        // The file is center-cropped into the ImageView.
        Glide.with(context).load(new File(lists.get(position).getPath())).centerCrop().into(holder.imageView);
        holder.createTimeTV.setText(lists.get(position).getCreatedTime());
        return v;
    }

    public class ViewHolder {
        TextView createTimeTV;
        ImageView imageView;
    }
}
