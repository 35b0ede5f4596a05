/*
 * Picks a filter for one account's voice records and hands it back to the caller. The date wheel
 * lists 全部 and then each distinct record date, and the start and end buttons share it, with
 * isSelectingStart choosing which one it writes to. The contact list comes from SPUtils, split by
 * the remark switch, with a 全部 row put in front. A filter saved in MyApplication for the same
 * account is restored on open, and the OK button saves a new one before finishing.
 */
package com.velrivex.voice.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.velrivex.voice.MyApplication;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.AliasBean;
import com.velrivex.voice.bean.FilterProperty;
import com.velrivex.voice.bean.VoiceWxBean;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 筛选：起止日期（全部或某天）与联系人（只看有备注的，或指定联系人）；结果码1返回
 * start_time、end_time 与 remarks（选中的发送人 id）
 */
public class FilterActivity extends BaseActivity {
    /**
     * Used as the first wheel entry, as the label of a date or contact button that means no
     * restriction, and as the name of the prepended contact row.
     */
    private static final String ALL = "全部";

    @BindView(R.id.start_btn)
    TextView startBtn;
    @BindView(R.id.to_view)
    ImageView toView;
    @BindView(R.id.end_btn)
    TextView endBtn;
    @BindView(R.id.has_remark_tv)
    TextView hasRemarkTv;
    @BindView(R.id.has_remark_btn)
    Button hasRemarkBtn;
    @BindView(R.id.special_contact_tv)
    TextView specialContactTv;
    @BindView(R.id.contact_btn)
    TextView contactBtn;
    @BindView(R.id.second_tv)
    TextView secondTv;
    @BindView(R.id.start_sceond_btn)
    Button startSceondBtn;
    @BindView(R.id.second_to_view)
    ImageView secondToView;
    @BindView(R.id.second_end_btn)
    Button secondEndBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.clear_text)
    TextView clearText;
    @BindView(R.id.wheelview)
    WheelView wheelview;

    private String account;
    private final List<String> dates = new ArrayList<>();
    private boolean isSelectingStart = true;
    private boolean isSelectedRemark;
    /**
     * 联系人，第0行为“全部”
     */
    private ArrayList<AliasBean> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        setTitle("筛选");
        // The extra must be present, since account.equals is called on it below.
        account = getIntent().getStringExtra("account");

        // 可选日期：全部，以及该账号有语音的日期（新的在前）
        dates.add(ALL);
        for (VoiceWxBean bean : FileUtils.readData(this, account, "", new String[]{}, null)) {
            if (!dates.contains(bean.getDate())) {
                dates.add(bean.getDate());
            }
        }
        // Sorting the sub-list view reorders dates in place from index 1, so 全部 stays first; for
        // example [全部, b, a, c] becomes [全部, c, b, a].
        Collections.sort(dates.subList(1, dates.size()), Collections.<String>reverseOrder());
        wheelview.setAdapter(new ArrayWheelAdapter<>(dates));
        wheelview.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                (isSelectingStart ? startBtn : endBtn).setText(dates.get(index));
            }
        });

        FilterProperty last = MyApplication.getInstance().filterProperty;
        // setSelectedRemark runs first because it replaces contacts; the saved checks are then
        // applied to the new rows, and the 全部 row is checked only when the saved count equals the
        // real rows, e.g. 3 saved names against 3 contacts.
        if (last != null && account.equals(last.getAccount())) {
            startBtn.setText(last.getStartTime());
            endBtn.setText(last.getEndTime());
            setSelectedRemark(last.isSelectedRemark());
            for (AliasBean contact : contacts) {
                contact.setChecked(last.getSelectedRemarks().contains(contact.getFirstName()));
            }
            contacts.get(0).setChecked(last.getSelectedRemarks().size() == contacts.size() - 1);
            contactBtn.setText(names());
        } else {
            reset();
        }
    }

    /**
     * Leaves isSelectingStart as it was; only the button texts, the wheel position and the remark
     * switch go back to defaults.
     */
    private void reset() {
        startBtn.setText(ALL);
        endBtn.setText(ALL);
        wheelview.setCurrentItem(0);
        setSelectedRemark(false);
    }

    /**
     * 切换“只看有备注的联系人”，联系人列表随之重建（默认全选）
     */
    private void setSelectedRemark(boolean selected) {
        isSelectedRemark = selected;
        hasRemarkBtn.setText(selected ? "开" : "关");
        Object[] split = SPUtils.getHasRemarkAndNoRemark(this, SPUtils.getSendNameList(this, account));
        // Element 0 of the split is used when the switch is on and element 1 otherwise; the
        // previous contacts list and its checks are replaced, and the 全部 row is inserted into the
        // new one.
        contacts = (ArrayList<AliasBean>) split[selected ? 0 : 1];
        AliasBean all = new AliasBean();
        all.setFirstName(ALL);
        all.setChecked(true);
        contacts.add(0, all);
        contactBtn.setText(ALL);
    }

    private String names() {
        // A throwaway adapter is built only to read the selected-name text from contacts.
        RemarkAdapter adapter = new RemarkAdapter(this, contacts);
        return adapter.getSelecteds();
    }

    private void showContactDialog() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The dialog adapter gets the same contacts list that the OK button later reads; 确定 only
        // refreshes the button text.
        list.setAdapter(new RemarkAdapter(this, contacts));
        new AlertDialog.Builder(this)
                .setTitle("特别联系人")
                .setView(list)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        contactBtn.setText(names());
                    }
                })
                .create()
                .show();
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.start_btn || view.getId() == R.id.end_btn) {
            isSelectingStart = view.getId() == R.id.start_btn;
            // The wheel jumps to the entry matching the tapped button's text, so reopening a
            // button shows its current date.
            wheelview.setCurrentItem(dates.indexOf(((TextView) view).getText().toString()));
        } else if (view.getId() == R.id.has_remark_btn) {
            setSelectedRemark(!isSelectedRemark);
        } else if (view.getId() == R.id.contact_btn) {
            showContactDialog();
        } else if (view.getId() == R.id.clear_text) {
            reset();
        } else if (view.getId() == R.id.ok_btn) {
            ArrayList<String> remarks = new ArrayList<>();
            // Index 0 is the 全部 row and is skipped; when it is checked every real contact is
            // taken, otherwise only the checked ones, e.g. [全部 off, A on, B off] gives [A] and [全部
            // on, A, B] gives [A, B].
            for (int i = 1; i < contacts.size(); i++) {
                if (contacts.get(0).isChecked() || contacts.get(i).isChecked()) {
                    remarks.add(contacts.get(i).getFirstName());
                }
            }
            FilterProperty property = new FilterProperty();
            property.setAccount(account);
            property.setStartTime(startBtn.getText().toString());
            property.setEndTime(endBtn.getText().toString());
            property.setSelectedRemark(isSelectedRemark);
            property.setSelectedRemarks(remarks);
            // Kept in the application object so the next open for this account can restore it.
            MyApplication.getInstance().filterProperty = property;

            Intent data = new Intent();
            data.putExtra("start_time", property.getStartTime());
            data.putExtra("end_time", property.getEndTime());
            data.putStringArrayListExtra("remarks", remarks);
            // Code 1 is RESULT_FIRST_USER, not RESULT_OK, so the caller must test for 1.
            setResult(1, data);
            finish();
        }
    }
}
