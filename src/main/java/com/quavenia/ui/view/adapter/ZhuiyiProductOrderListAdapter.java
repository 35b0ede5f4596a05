/*
 * Binds shop order cards: shop name, product count, total paid, a status label, and a nested block
 * of product rows rebuilt on every bind. The status string is mapped through the entity's
 * constants to an index into a string array loaded in the constructor. An unknown status shows
 * index 3, and an empty status hides the label. refresh swaps in new orders and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiProductEntity;
import com.quavenia.ui.entities.ZhuiyiProductOrderEntity;

import java.util.List;

public class ZhuiyiProductOrderListAdapter extends JXBasicAdapter<ZhuiyiProductOrderEntity, ListView> {

    private LayoutInflater mInflater;
    String[] productOrderStatus;

    public ZhuiyiProductOrderListAdapter(Context context, List<ZhuiyiProductOrderEntity> list) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productOrderStatus = context.getResources().getStringArray(R.array.jx_zhuiyi_product_order_status);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            convertView = mInflater.inflate(R.layout.jx_zhuiyi_product_order_item, null);
        }
        ZhuiyiProductOrderEntity order = list.get(position);
        TextView shopName = convertView.findViewById(R.id.tv_shopName);
        TextView orderStatus = convertView.findViewById(R.id.tv_order_status);
        TextView orderNumSum = convertView.findViewById(R.id.tv_product_num_sum);
        TextView orderTotalPay = convertView.findViewById(R.id.tv_product_price_sum);

        shopName.setText(order.getShopName());
        // A null product list counts as zero, for example three products give "共3件商品".
        orderNumSum.setText("共"+(order.getProductList() == null ? 0 : order.getProductList().size())+"件商品");
        orderTotalPay.setText("实付：￥" + order.getOrderTotalPay());
        // When the status is empty, INVISIBLE hides the label but keeps its space in the layout.
        if(!TextUtils.isEmpty(order.getOrderStatus())){
            orderStatus.setVisibility(View.VISIBLE);
            String orderStatusStr = order.getOrderStatus();
            // The switch compares the string with equals and is only reached for a non-empty
            // status. The case labels must be compile-time constants, and -1 marks no match.
            int statusNum = -1;
            switch (orderStatusStr ){
                case ZhuiyiProductOrderEntity.ORDER_STATUS_WAIT_SELLER_SEND_GOODS:
                    statusNum = 0;
                    break;
                case ZhuiyiProductOrderEntity.ORDER_STATUS_WAIT_BUYER_PAY:
                    statusNum = 1;
                    break;
                case ZhuiyiProductOrderEntity.ORDER_STATUS_WAIT_BUYER_CONFIRM_GOODS:
                    statusNum = 2;
                    break;
                case ZhuiyiProductOrderEntity.ORDER_STATUS_TRADE_CLOSED:
                    statusNum = 3;
                    break;
                case ZhuiyiProductOrderEntity.ORDER_STATUS_TRADE_BUYER_SIGNED:
                    statusNum = 4;
                    break;
            }
            switch (statusNum){
                case 0:
                    orderStatus.setText(productOrderStatus[0]);
                    break;
                case 1:
                    orderStatus.setText(productOrderStatus[1]);
                    break;
                case 2:
                    orderStatus.setText(productOrderStatus[2]);
                    break;
                case 3:
                    orderStatus.setText(productOrderStatus[3]);
                    break;
                case 4:
                    orderStatus.setText(productOrderStatus[4]);
                    break;
                // An unmatched status, -1, shows the same text as a closed trade, index 3.
                default:
                    orderStatus.setText(productOrderStatus[3]);
                    break;
            }
        }else{
            orderStatus.setVisibility(View.INVISIBLE);
        }

        LinearLayout productContent = convertView.findViewById(R.id.ll_product_content);
        // A recycled card still holds the previous order's product rows, so without clearing them
        // the rows would pile up.
        productContent.removeAllViews();
        if(order.getProductList()!=null && order.getProductList().size()>0) {
            for (ZhuiyiProductEntity productEntity : order.getProductList()) {
                // Each product gets a freshly inflated row on every bind; the rows are not reused.
                View view = mInflater.inflate(R.layout.jx_zhuiyi_product_item, null);
                TextView productName = view.findViewById(R.id.tv_product_name);
                TextView productDes = view.findViewById(R.id.tv_product_des);
                TextView productPrice = view.findViewById(R.id.tv_product_price);
                TextView productNum = view.findViewById(R.id.tv_product_num);
                ImageView productImg = view.findViewById(R.id.iv_product_img);

                productName.setText(productEntity.getProductName());
                productDes.setText(productEntity.getProductdescription());
                productPrice.setText("￥" + productEntity.getProductPrice());
                productNum.setText("x" + productEntity.getProductNum());
                // Each product image loads through Glide with the same placeholder and fitCenter
                // scaling as the other adapters.
                Glide.with(context)
                        .load(productEntity.getProductImgUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.jx_ic_photo_default)
                                .fitCenter())
                        .into(productImg);

                productContent.addView(view);
            }
        }
        return convertView;
    }

    public void refresh(List<ZhuiyiProductOrderEntity> orderList){
        // Replaces the contents in place, then notifies so the list view redraws.
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
