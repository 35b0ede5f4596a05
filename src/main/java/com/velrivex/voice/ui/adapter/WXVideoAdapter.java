/*
 * Adapts a list of video entries to an AdapterView, showing each entry's creation time and a
 * thumbnail taken from its video file. Rows reuse views through a holder stored as the view's tag.
 * Each getView starts a thread that extracts the thumbnail and posts it back through a
 * WeakHandler, and the holder's position field lets results for an earlier position be dropped.
 * Image taps report the row position through callback.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.ImageInfoBean;
import com.velrivex.voice.utils.ImageUtils;

import java.util.List;

public class WXVideoAdapter extends BaseAdapter {
    private List<ImageInfoBean> lists;
    private Context context;
    /**
     * A WeakHandler created with no arguments posts to the thread that built the adapter. The
     * adapter must therefore be created on the main thread for the posted view updates to be
     * allowed.
     */
    private WeakHandler weakHandler = new WeakHandler();

    public WXVideoAdapter(Context context, List<ImageInfoBean> lists) {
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
        // The id is the position itself, so ids do not follow an entry when the list changes.
        return position;
    }

    /**
     * Assigned by the owner. While it is null, image taps do nothing.
     */
    public ImageClickCallback callback;

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are cached in a holder kept as the tag. Otherwise the cached holder is
        // reused.
        if (v == null) {
            v = View.inflate(context, R.layout.item_wx_video, null);
            holder = new ViewHolder();

            holder.createTimeTV = (TextView) v.findViewById(R.id.createtime_tv);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
            holder.playerView = (ImageView) v.findViewById(R.id.player_view);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Rebound on every call so recycled views report their current position
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.clickImageIdx(position);
                }
            }
        });

        final ViewHolder holder1 = holder;
        // Records which position the row now shows, and the posted update compares against it. For
        // example, if a row bound to position 3 is rebound to 9 before its thumbnail is ready, the
        // late result for 3 is discarded.
        holder.position = position;
        // Frame extraction runs on a new thread for every getView call, so scrolling is not
        // blocked. The drawable is applied through the handler because views may change only on
        // its thread, and only while the row still shows this position. The play icon appears
        // once a thumbnail is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.getVideoBitmap(lists.get(position).getPath());

                final Drawable drawable =
                        new BitmapDrawable(context.getResources(), bitmap);

                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder1.position != position) {
                            return;
                        }
                        holder1.imageView.setBackground(drawable);
                        holder1.playerView.setVisibility(View.VISIBLE);
                    }
                });

            }

        }).start();

        // Set synchronously, so the time shows at once while the thumbnail is still loading.
        holder.createTimeTV.setText(lists.get(position).getCreatedTime());

        return v;
    }

    public class ViewHolder {
        TextView createTimeTV;
        ImageView imageView;
        ImageView playerView;
        int position;
    }
}
