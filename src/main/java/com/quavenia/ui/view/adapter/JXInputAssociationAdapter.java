/*
 * Shows input-association suggestion strings, one per row in a text view, and swaps the whole list
 * in place when new suggestions arrive.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class JXInputAssociationAdapter extends JXBasicAdapter<String, ListView> {
    private LayoutInflater mInflater;
    private List<String> fiveQuestionList = new ArrayList<>();

    public JXInputAssociationAdapter(Context context, List<String> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView) {
            convertView = mInflater.inflate(R.layout.jx_input_association_item, null);
        }
        TextView evaluateView = convertView.findViewById(R.id.tv_input_association_item);
        // A null entry would throw a NullPointerException here.
        evaluateView.setText(list.get(position).toString());
        return convertView;
    }

    public void refreshMessageList(List<String> hangUpMessageList){
        // Clears the list and refills it, then notifies so the list view redraws.
        list.clear();
        list.addAll(hangUpMessageList);
        notifyDataSetChanged();
    }
}
