/*
 * Lists one row per permission label, with a check box showing whether that permission is granted.
 * Tapping a row opens the app's system details page, where the user can change permissions. Labels
 * and states come from two arrays with the same indexes, and passPermisions needs at least as many
 * entries as menus.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.PermissionUtils;

class PermisionAdapter extends RecyclerView.Adapter<PermisionAdapter. ViewHolder> {
    public ItemClickCallback itemClickCallback;

    private Context context;

    private LayoutInflater mInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_tv;
        public ConstraintLayout mine_layout;
        public CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            item_tv = (TextView)v.findViewById(R.id.item_text);
            mine_layout = (ConstraintLayout)v.findViewById(R.id.item_layout);
            checkBox = (CheckBox)v.findViewById(R.id.checkBox);
        }
    }
    /**
     * The row count comes from this array alone.
     */
    private String[] menus;
    private boolean[]  passPermisions;

    public PermisionAdapter(Context context, String[] menus,boolean[] passPermisions) {
        this.menus = menus;
        this.passPermisions = passPermisions;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setPassPermisions(boolean[] passPermisions){
        this.passPermisions = passPermisions;
    }

    @Override
    public int getItemCount() {
        return menus.length;
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the row id.
        return  position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view

        View v = mInflater.inflate(R.layout.item_permision, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.item_tv.setText(menus[position]);
        // Every row opens the same settings page, whichever permission it shows.
        holder.mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开应用详情页让用户设置权限
                PermissionUtils.launchAppDetailsSettings();
            }
        });

        // Set on every bind, because a recycled holder keeps the check state of the row it showed
        // before.
        holder.checkBox.setChecked(passPermisions[position]);
    }
}
