/*
 * Shows a fixed array of menu titles as rows, one per entry, and reports taps by row index through
 * a callback the owner assigns. Only the row at index 4 shows a second text. That text is a fixed
 * default, replaced by showVersionInfo when the owner has set a non-empty value.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.ui.adapter.ItemClickCallback;

class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ViewHolder> {

    private String[] menus;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Assigned by the owner after construction; while it is null, taps on rows are ignored.
     */
    public ItemClickCallback itemClickCallback;
    /**
     * Read only at bind time, so after changing it the owner has to rebind row 4, for example with
     * notifyItemChanged(4), before it appears.
     */
    public String showVersionInfo;

    public AboutAdapter(Context context, String[] menus) {
        this.menus = menus;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return menus.length;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id; menus is only assigned in the constructor.
        return position;
    }

    @Override
    public AboutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mine, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AboutAdapter.ViewHolder holder, final int position) {
        holder.item_tv.setText(menus[position]);
        // The listener reports the position captured at bind time.
        holder.mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onClickItem(position);
                }
            }
        });
        // With five or more menus, the fifth row first gets the default text, which
        // showVersionInfo then overrides if it is non-null and non-empty. With fewer than five
        // menus, no row shows a second line.
        if (position == 4) {
            holder.second_tv.setText("当前是最新版本");
            holder.second_tv.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(showVersionInfo)) {
                holder.second_tv.setText(showVersionInfo);
            }
        }else{
            // INVISIBLE keeps the row's layout space. Resetting it here matters because a recycled
            // holder may previously have shown row 4.
            holder.second_tv.setVisibility(View.INVISIBLE);
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mine_layout;
        public TextView item_tv;
        public TextView second_tv;

        public ViewHolder(View view) {
            super(view);
            item_tv = view.findViewById(R.id.item_text);
            second_tv = view.findViewById(R.id.secont_tv);
            mine_layout = view.findViewById(R.id.item_layout);
        }
    }

}
