/*
 * Binds loan order rows: the status text and loan type text come from two string arrays that are
 * loaded once in the constructor, chosen by the order's status number and type code, and are shown
 * with order id, reason, time and amount. refresh swaps in new orders and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiLoanOrderEntity;

import java.util.List;

public class ZhuiyiLoanOrderListAdapter extends JXBasicAdapter<ZhuiyiLoanOrderEntity, ListView> {
    private LayoutInflater mInflater;
    /**
     * Loaded once per adapter and indexed by getView, so the resources must hold enough entries
     * for the indexes used below.
     */
    String[] loanOrderStatusArr;
    String[] loanOrderTypesArr;

    public ZhuiyiLoanOrderListAdapter(Context context, List<ZhuiyiLoanOrderEntity> list) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loanOrderStatusArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_status);
        loanOrderTypesArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            convertView = mInflater.inflate(R.layout.jx_zhuiyi_loan_order_item, null);
        }
        ZhuiyiLoanOrderEntity order = list.get(position);

        TextView loanOrderStatus = convertView.findViewById(R.id.tv_loan_order_status);
        TextView loadOrderId = convertView.findViewById(R.id.tv_loan_order_id);
        TextView loadReason = convertView.findViewById(R.id.tv_loan_reason);
        TextView loadTimeAndType = convertView.findViewById(R.id.tv_load_time_and_type);
        TextView loadAmt = convertView.findViewById(R.id.tv_loan_amt);
        ImageView iv_loanImg = convertView.findViewById(R.id.iv_loan_img);

        // Statuses 1 to 12 map to indexes 0 to 11, and anything else uses index 0. For example,
        // status 5 gives index 4, while 0 or 13 give index 0, the same text as status 1.
        int statusNum = 0;
        if(order.getOrderStatus()>=1 && order.getOrderStatus()<=12){
            statusNum = order.getOrderStatus() - 1;
        }
        loanOrderStatus.setText(loanOrderStatusArr[statusNum]);
        loadOrderId.setText(context.getString(R.string.jx_order_num)+order.getOrderId());
        loadReason.setText(order.getLoanReason());
        // Type index 0 is the default. The listed codes pick indexes 1, 2 and 0, and an unlisted
        // code keeps index 0, so the array needs at least three entries.
        String loanType = loanOrderTypesArr[0];
        switch (order.getLoanType()){
            case 202007 :
                loanType = loanOrderTypesArr[1];
                break;
            case 202009 :
                loanType = loanOrderTypesArr[2];
                break;
            case 202060 :
                loanType = loanOrderTypesArr[0];
                break;
        }
        loadTimeAndType.setText(order.getOrderTime() + " " + loanType);
        // The amount is shown after a currency sign, with no formatting.
        loadAmt.setText("￥" +order.getLoanAmt());
        return convertView;
    }

    public void refresh(List<ZhuiyiLoanOrderEntity> orderList){
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
