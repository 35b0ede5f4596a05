/*
 * Binds order rows for a list view: the store logo is loaded through Glide, and the order id,
 * creation date and paid price are shown with Chinese labels. refresh swaps in a new order list
 * and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.JXOrderInfo;

import java.util.List;

public class JXOrderListAdapter extends JXBasicAdapter<JXOrderInfo, ListView> {
    private LayoutInflater mInflater;

    public JXOrderListAdapter(Context context, List<JXOrderInfo> list) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            // Rows are recycled, so every field below is set on each bind.
            convertView = mInflater.inflate(R.layout.jx_order_item, null);
        }
        JXOrderInfo order = list.get(position);
        ImageView iv_order = convertView.findViewById(R.id.iv_order);
        TextView tv_orderId = convertView.findViewById(R.id.tv_order_id);
        TextView tv_orderDate = convertView.findViewById(R.id.tv_order_date);
        TextView tv_orderStatus = convertView.findViewById(R.id.tv_order_status);
        tv_orderId.setText( "订单号："+order.getOrderId());

        // Glide shows the placeholder while loading and scales with fitCenter; loading into a
        // reused view replaces the request it made for the earlier row.
        Glide.with(context)
                .load(order.getStoreLogoUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.jx_ic_photo_default)
                        .fitCenter())
                .into(iv_order);

        tv_orderDate.setText("订单日期："+order.getOrderCreatTime());
        // The label reads "price" and shows the order's paid price.
        tv_orderStatus.setText("价格："+order.getOrderPayPrice());
        return convertView;
    }

    public void refresh(List<JXOrderInfo> orderList){
        // Replaces the contents in place, then notifies so the list view redraws.
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
