/*
 * Lists AliasBean entries as rows, with the second name as the main text and the first name
 * beneath it when the two differ. Taps report the row index to an optional callback. setList swaps
 * the backing list, and the owner has to trigger a redraw itself.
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
import com.velrivex.voice.bean.AliasBean;
import com.velrivex.voice.ui.adapter.ItemClickCallback;

import java.util.List;

class AliasAdapter extends RecyclerView.Adapter<AliasAdapter.ViewHolder> {

    private List<AliasBean> list;
    private Context context;
    private LayoutInflater mInflater;
    public ItemClickCallback itemClickCallback;
    /**
     * When true, each row shows only getSecondName(), even if it is empty, and hides the lower
     * text. The flag is read on every bind.
     */
    public boolean isHideSecondName;

    /**
     * Only replaces the reference. getItemCount reads the new list's size, but rows already on
     * screen keep their old content until a notify method is called.
     */
    public void setList(List<AliasBean> list) {
        this.list = list;
    }

    public AliasAdapter(Context context, List<AliasBean> list) {
        this.list = list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AliasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_remark, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AliasAdapter.ViewHolder holder, final int position) {
        // The bean is read from the list at bind time, so the list must not shrink below a bound
        // position without a notify call.
        AliasBean remarksBean = list.get(position);
        if (isHideSecondName) {
            holder.item_tv.setText(remarksBean.getSecondName());
            // INVISIBLE also resets a recycled holder that previously showed the first name.
            holder.second_tv.setVisibility(View.INVISIBLE);
        }else{
            // TextUtils.isEmpty treats null and "" alike. Example: second "Mum" and first "Anna"
            // shows Mum above Anna. A second name equal to the first shows it once. An empty
            // second name falls back to the first name alone.
            if (!TextUtils.isEmpty(remarksBean.getSecondName())) {
                holder.item_tv.setText(remarksBean.getSecondName());
                // This runs only after the empty check, so getSecondName() is non-null here. The
                // check avoids repeating the same name on both lines.
                if (!remarksBean.getSecondName().equals(remarksBean.getFirstName())) {
                    holder.second_tv.setText(remarksBean.getFirstName());
                    holder.second_tv.setVisibility(View.VISIBLE);
                }else{
                    holder.second_tv.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.item_tv.setText(remarksBean.getFirstName());
                holder.second_tv.setVisibility(View.INVISIBLE);
            }
        }

        // The listener reports the position captured at bind time.
        holder.mine_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onClickItem(position);
                }
            }
        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mine_layout;
        public TextView item_tv, second_tv;

        public ViewHolder(View view) {
            super(view);
            item_tv = view.findViewById(R.id.item_text);
            mine_layout = view.findViewById(R.id.item_layout);
            second_tv = view.findViewById(R.id.secont_tv);
        }
    }

}
