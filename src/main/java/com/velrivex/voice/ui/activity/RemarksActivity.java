/*
 * Lists saved remarks in two tabs: one built from every account's saved send names, the other from
 * account aliases. Tapping a row opens an editor for it. curBtnIdx records the tab, and
 * remarksBeans and accountBeans cache each tab's rows until set to null; then the next
 * getRemarkList or getAccountList call rebuilds them from SPUtils. Row clicks start
 * FriendDetailsActivity or RemarkEditActivity for a result. Result code 1 reloads the remark tab
 * and the server tag list, and code 2 reloads the account tab. tagList holds the server records
 * that supply the id and avatar URL for the remark tab.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.AliasBean;
import com.velrivex.voice.bean.NickNameBean;
import com.velrivex.voice.bean.RemarkBean;
import com.velrivex.voice.bean.YDJRemarkListResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.ui.adapter.ItemClickCallback;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//备注账户
public class RemarksActivity extends BaseActivity {

    @BindView(R.id.radiobutton_bg)
    View radiobuttonBg;
    @BindView(R.id.remark_btn)
    Button remarkBtn;
    @BindView(R.id.account_btn)
    Button accountBtn;
    @BindView(R.id.remarks_recyclerview)
    RecyclerView remarksRecyclerview;

    private AliasAdapter aliasAdapter;

    private List<AliasBean> remarksBeans;
    private List<AliasBean> accountBeans;

    private List<RemarkBean> tagList = new ArrayList<>();//标签列表
    private int curBtnIdx = 0;  //当前点击的是哪一个按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        ButterKnife.bind(this);
        setTitle("账号备注");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        remarksRecyclerview.setLayoutManager(mLayoutManager);

        aliasAdapter = new AliasAdapter(this, getRemarkList());
        aliasAdapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onClickItem(int position) {


                Intent intent;
                AliasBean aliasBean;
                if (curBtnIdx == 0) {
                     intent = new Intent(RemarksActivity.this, FriendDetailsActivity.class);
                     // position indexes remarksBeans directly, so the adapter must be showing that
                     // same list.
                     aliasBean =  remarksBeans.get(position);
                     intent.putExtra("name",aliasBean.getFirstName());
                     intent.putExtra("remark",aliasBean.getSecondName());


                     // getRemarkList copies the id into the second name when there is no nickname,
                     // so equal names mean no remark yet; for example, id "abc" with no nickname
                     // gives isUpdate false.
                     if (aliasBean.getFirstName().equals(aliasBean.getSecondName())){
                         intent.putExtra("isUpdate",false);
                     }else {
                         intent.putExtra("isUpdate",true);
                     }




                    // Finds the server record for this id; with no match, or before tagList has
                    // loaded, no id or url extra is added.
                    for (RemarkBean bean :tagList) {
                        if (aliasBean.getFirstName().equals(bean.getWxUserId())){
                            intent.putExtra("id",bean.getId());
                            intent.putExtra("url",bean.getAvatarUrl());
                            break;
                        }
                    }

                } else {
                    intent = new Intent(RemarksActivity.this, RemarkEditActivity.class);
                    aliasBean =  accountBeans.get(position);
                    intent.putExtra("name",aliasBean.getFirstName());
                    intent.putExtra("remark",aliasBean.getSecondName());
                }





                // type carries the tab index, 0 or 1, to the opened screen.
                intent.putExtra("type",curBtnIdx);
                startActivityForResult(intent, 1);
            }
        };
        remarksRecyclerview.setAdapter(aliasAdapter);


    }



    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen, only the remark tab is rebuilt, picking up remarks saved
        // elsewhere, and tags are fetched again; the account tab keeps its cache.
        if (curBtnIdx == 0) {
            // Clearing the cache forces getRemarkList to rebuild from SPUtils instead of returning
            // the old list.
            remarksBeans = null;
            aliasAdapter.setList(getRemarkList());
            aliasAdapter.notifyDataSetChanged();

            getTagFromServer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data 对应的是备注界面来的数据
        if (resultCode==1){
            // RemarkEditActivity returns code 1 after a server save with code 200, and code 2
            // after an account alias save.
            remarksBeans = null;
            aliasAdapter.setList(getRemarkList());
            aliasAdapter.notifyDataSetChanged();

            getTagFromServer();
        } else if (resultCode == 2) {
            accountBeans = null;
            aliasAdapter.setList(getAccountList());
            aliasAdapter.notifyDataSetChanged();
        }


    }

    @OnClick({R.id.remark_btn, R.id.account_btn})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.remark_btn:

                remarkBtn.setBackground(getResources().getDrawable(R.drawable.corner_remarks_selected));
                accountBtn.setBackground(null);
                // Switching tabs reuses the cached list, so a list is rebuilt only when its cache
                // has been cleared.
                aliasAdapter.setList(getRemarkList());
                aliasAdapter.notifyDataSetChanged();

                curBtnIdx = 0;
                aliasAdapter.isHideSecondName = false;

                break;

            case R.id.account_btn:

                accountBtn.setBackground(getResources().getDrawable(R.drawable.corner_remarks_selected));
                remarkBtn.setBackground(null);
                aliasAdapter.setList(getAccountList());
                aliasAdapter.notifyDataSetChanged();
                curBtnIdx = 1;
                aliasAdapter.isHideSecondName = true;
                break;
        }
    }









    //获取标签列表
    private void getTagFromServer() {

        // Requests the full tag record list with no parameters.
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        HashMap<String, Object> params = new HashMap<String, Object>();

        JsonObjectRequest request = httpRequest.getJsonRequest(this, "/app/sys/userTagRecord/list", params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new Gson();
                YDJRemarkListResponse ydjResponse = gson.fromJson(response.toString(), YDJRemarkListResponse.class);
                // A reply without a result keeps the previous tagList.
                if (ydjResponse.result != null) {
                    tagList = ydjResponse.result;

                    // Publishes the new list on the default EventBus as a Message with arg1 4 and
                    // the list as obj.
                    Message msg = new Message();
                    msg.arg1 = 4;
                    msg.obj = tagList;
                    EventBus.getDefault().post(msg);
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {//response 请求错误
                // Failures are only logged, and tagList is left as it was.
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        if (request != null) {
            httpRequest.addToRequestQueue(request);
        }
    }



    /**
     * Flattens the send-name lists of all accounts in account order; two accounts with 3 and 2
     * entries give 5 rows. The first name is the stored id, and the second is the nickname, or the
     * id again when the nickname is empty.
     */
    private List<AliasBean> getRemarkList(){

        if (remarksBeans == null) {
            remarksBeans = new ArrayList<>();
            ArrayList<String> accountList =  SPUtils.getAccountNameList(this);
            for (String account :accountList
                 ) {
                ArrayList<NickNameBean> senderNameList =  SPUtils.getSendNameList(this,account);
                for (NickNameBean bean:senderNameList
                     ) {
                    AliasBean aliasBean = new AliasBean();
                    aliasBean.setFirstName(bean.getWxId());
                    if (TextUtils.isEmpty(bean.getNickName())) {
                        aliasBean.setSecondName(bean.getWxId());
                    } else {
                        aliasBean.setSecondName(bean.getNickName());
                    }
                    remarksBeans.add(aliasBean);
                }

            }
        }

        return remarksBeans;
    }




    /**
     * Reads alias beans for all account names in one SPUtils call and caches them.
     */
    private List<AliasBean> getAccountList(){

        if (this.accountBeans == null) {
            this.accountBeans = new ArrayList<>();
            ArrayList<String> accountList =  SPUtils.getAccountNameList(this);

            this.accountBeans = SPUtils.getAccountAliasName(this,accountList);
        }

        return this.accountBeans;
    }





}
