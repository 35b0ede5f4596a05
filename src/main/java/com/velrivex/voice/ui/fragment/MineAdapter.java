/*
 * Shows a fixed array of menu labels as rows and reports the tapped row's position through
 * itemClickCallback. The row count, ids and labels all come from the array given to the
 * constructor, and nothing here changes that array later.
 */
package com.velrivex.voice.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.ui.adapter.ItemClickCallback;

/**
 * 类Title: 个人中心的适配器
 */
class MineAdapter extends RecyclerView.Adapter<MineAdapter.ViewHolder>{

    /**
     * Set by the owner after construction; taps before it is set are ignored.
     */
    public ItemClickCallback itemClickCallback;
    private String[] menus;
    private LayoutInflater mInflater;
    private Context context;
    public MineAdapter(Context context,String[] menus) {
        this.menus = menus;
        this.context = context;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which holds because the menu array never changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return menus.length;
    }


    /**
     * 适配器的类型匹配
     */
    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.item_mine, parent,false) ;
        return new ViewHolder(view);
    }

    /**
     * 具体化item的点击事件
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.item_tv.setText(menus[position]);
        // The bound position is captured in the listener, which stays correct because rows never
        // move.
        holder.mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickCallback != null){
                    itemClickCallback.onClickItem(position);
                }
            }
        });
    }

    /**
     * 加载具体化对象
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_tv;
        public ConstraintLayout mine_layout;
        public ViewHolder(View view){
            super(view);
            item_tv=view.findViewById(R.id.item_text);
            mine_layout=view.findViewById(R.id.item_layout);
        }
    }
}
