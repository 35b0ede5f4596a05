/*
 * Adapts a list of help content entries to RecyclerView rows that use the item_mine layout. Each
 * bound row forwards a tap on its container to the optional itemClickCallback with the row's
 * position. The item count comes straight from the list the caller passed in.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.HelpBannerBean;
import com.velrivex.voice.ui.adapter.ItemClickCallback;

import java.util.ArrayList;

class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder>  {

    private Context context;
    /**
     * Public and may stay null. Taps are then ignored.
     */
    public ItemClickCallback itemClickCallback;
    /**
     * Holds the caller's list itself, not a copy. Changes made by the caller show up once the
     * adapter is notified, and the list must not be null or getItemCount throws.
     */
    private ArrayList<HelpBannerBean.ContentBean> helps;

    private LayoutInflater mInflater;

    public HelpAdapter(Context context, ArrayList<HelpBannerBean.ContentBean> data){
        this.helps = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    // Provide a reference to the type of views you're using
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView help_tv;
        public ConstraintLayout help_layout;
        public ViewHolder(View view) {
            super(view);
            help_tv = (TextView) view.findViewById(R.id.help_tv);
            // Both ids must exist in item_mine, otherwise the casts or later calls fail.
            help_layout = (ConstraintLayout) view.findViewById(R.id.help_layout);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HelpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {

        // Inflates without attaching, so the RecyclerView can add the view itself.
        View view = mInflater.inflate(R.layout.item_mine, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HelpAdapter.ViewHolder holder, final int position) {
        // A new listener is set on each bind, capturing the position at that moment. The callback
        // reports that position.
        holder.help_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickCallback != null){
                    itemClickCallback.onClickItem(position);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return helps.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever it moves.
        return position;
    }
}
