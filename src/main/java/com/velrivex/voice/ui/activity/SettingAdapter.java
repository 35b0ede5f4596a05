/*
 * Shows one row per menu string and forwards row taps, by position, to itemClickCallback. Only the
 * row at position 1 shows an extra text, taken from cacheStr.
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
import com.velrivex.voice.ui.adapter.ItemClickCallback;

class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    private String[] menus; //菜单列表数据

    private LayoutInflater mInflater; //界面生成

    /**
     * Read when row 1 is bound, so a new value shows only after that row is rebound, for example
     * through notifyItemChanged(1).
     */
    public String cacheStr ="";   //缓存字符串

    private Context context;

    public ItemClickCallback itemClickCallback; //点击事件回调


    public SettingAdapter(Context context, String[] menus) {
        this.menus = menus;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return menus.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_mine, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.item_tv.setText(menus[position]);

        holder.mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no callback is set.
                if (itemClickCallback != null) {
                    itemClickCallback.onClickItem(position);
                }
            }
        });

        // Other rows use INVISIBLE rather than GONE, so the second text keeps its space and all
        // rows share one layout. Setting visibility on every bind also resets a recycled view that
        // last showed row 1.
        if (position ==1){
            holder.second_tv.setVisibility(View.VISIBLE);
            holder.second_tv.setText(cacheStr);
        }else {
            holder.second_tv.setVisibility(View.INVISIBLE);
        }


    }


    //自定义的viewholder，持有item的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_tv;      //菜单名称
        public ConstraintLayout mine_layout;
        public TextView second_tv;



        public ViewHolder(View view) {
            super(view);
            item_tv = (TextView) view.findViewById(R.id.item_text);
            mine_layout = view.findViewById(R.id.item_layout);
            second_tv = view.findViewById(R.id.secont_tv);
        }

    }
}
