/*
 * Shows a list of AliasBean rows with a check icon and keeps their checked flags in step. Row 0
 * acts as a select-all row for rows 1 onward. setCheckedList presets the flags by matching names
 * against given strings. Clicks set up in onBindViewHolder toggle a row and recompute row 0.
 * getSelecteds reads the flags back as one string. The adapter changes the beans inside the list
 * it was given, so the caller sees the same flags.
 */
package com.velrivex.voice.ui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.voice.R;
import com.velrivex.voice.bean.AliasBean;
import com.velrivex.voice.ui.adapter.ItemClickCallback;

import java.util.List;

class RemarkAdapter extends RecyclerView.Adapter<RemarkAdapter.ViewHolder> {

    private List<AliasBean> remarks;

    private Context context;                    //上下文对象
    private LayoutInflater mInflater;           //界面生成
    public ItemClickCallback itemClickCallback; //点击事件回调

    private List<String> checkedList;   //设置默认选项


    /**
     * Marks a bean checked when any entry contains its first or second name as a substring; for
     * example the entry "Tom,Ann" checks a bean whose first name is "Ann". A null or empty list
     * clears every flag.
     */
    public void setCheckedList(List<String> checkedList) {
        this.checkedList = checkedList;

        int checkNum = 0;

        for (AliasBean contact : remarks) {
            if (checkedList == null || checkedList.size() == 0) {
                contact.setChecked(false);
                continue;
            }
            for (String name : checkedList) {
                if (!TextUtils.isEmpty(contact.getFirstName()) && name.contains(contact.getFirstName())) {
                    contact.setChecked(true);
                    checkNum++;
                    break;
                } else if (!TextUtils.isEmpty(contact.getSecondName()) && name.contains(contact.getSecondName())) {
                    contact.setChecked(true);
                    checkNum++;
                    break;
                }
                // Reached only for an entry that did not match; a later match in the same loop
                // sets the flag back to true and breaks.
                contact.setChecked(false);

            }
        }


        // When the match count equals the size minus one, row 0 is also checked; with 4 rows and 3
        // matches, row 0 ends up checked.
        if (checkNum == remarks.size() - 1) {
            remarks.get(0).setChecked(true);
        }


    }



    public RemarkAdapter(Context context, List<AliasBean> contacts){
        this.remarks = contacts;
        this.context = context;
        //将context赋给inflater
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return remarks.size();
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_contact_mul, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AliasBean contactBean = remarks.get(position);

        // The second name is shown whenever it is non-null, even if empty; getSelecteds uses the
        // same rule.
        if (contactBean.getSecondName() == null) {
            holder.nameTv.setText(contactBean.getFirstName());
        } else {
            holder.nameTv.setText(contactBean.getSecondName());
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling an ordinary row rechecks rows 1 onward: with rows 1 to 3 all checked,
                // row 0 becomes checked, and unchecking any one of them unchecks row 0.
                if (position != 0){
                    contactBean.setChecked(!contactBean.isChecked());
                    notifyItemChanged(position);

                    boolean isAllSelected = true;
                    for (int i = 1; i < remarks.size(); i++) {
                        if (!remarks.get(i).isChecked()) {
                            isAllSelected = false;
                            break;
                        }
                    }

                    remarks.get(0).setChecked(isAllSelected);

                }else {
                    // Row 0 toggles itself and then copies its new state to every other row.
                    contactBean.setChecked(!contactBean.isChecked());
                    for (int i = 1; i < remarks.size(); i++) {
                        remarks.get(i).setChecked(remarks.get(0).isChecked());
                    }
                }

                // Redraws all rows so that row 0's icon and the others follow the change.
                notifyDataSetChanged();
            }
        });



        if (remarks.get(position).isChecked()){
            holder.checkedBtn.setImageResource(R.mipmap.contact_checked);
        }else {
            // An empty drawable clears any icon left over from a recycled row that was checked.
            holder.checkedBtn.setImageDrawable(new BitmapDrawable());
        }

    }

    /**
     * Returns 全部 when row 0 is checked. Otherwise it joins the shown names of checked rows 1
     * onward, each followed by a comma: rows "a" and "c" give "a,c,", and no checked rows give an
     * empty string. Calling it on an empty list throws, since row 0 is read first.
     */
    public String getSelecteds() {


        if (remarks.get(0).isChecked()) {
            return "全部";
        }

        StringBuilder itemids = new StringBuilder();
        for (int i = 1; i < remarks.size(); i++) {
            if (remarks.get(i).isChecked()) {


                AliasBean contactBean = remarks.get(i);

                if (contactBean.getSecondName() == null) {
                    itemids.append(contactBean.getFirstName());
                } else {
                    itemids.append(contactBean.getSecondName());
                }

                itemids.append(",");
            }
        }
        return itemids.toString();
    }


    //自定义的viewholder，持有item的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nameTv;      //联系人
        public ImageView checkedBtn;
        public ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            nameTv = (TextView)view.findViewById(R.id.name_tv);
            checkedBtn = view.findViewById(R.id.checkedbox);
            layout = view.findViewById(R.id.contact_layout);
        }

    }


}
