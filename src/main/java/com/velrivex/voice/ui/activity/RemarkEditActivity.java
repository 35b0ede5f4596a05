/*
 * Edits one remark passed in by Intent and saves it in one of two ways. A user remark is saved
 * locally and then on the server; an account remark is saved locally only. onCreate reads the
 * extras and prefills the field, and the save button validates the text and, 200 ms later, runs
 * the branch chosen by type. An account remark finishes with result code 2. A user remark finishes
 * with result code 1 and the new text, but only after a server reply with code 200.
 * RemarksActivity uses these codes to decide which list to reload.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.YDJResultResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.FileUtils;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//修改备注
public class RemarkEditActivity extends BaseActivity {

    @BindView(R.id.remark_edit)
    EditText remarkEdit;
    @BindView(R.id.remark_bg)
    View remarkBg;
    @BindView(R.id.clear_btn)
    Button clearBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;

    private int type;   //0:用户备注， 1:账号备注
    private String name; //用户id
    private String oldRemark;
    private boolean isUpdate;
    private int id;



    WeakHandler weakHandler = new WeakHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_edit);
        ButterKnife.bind(this);

        setTitle("修改备注");

        CommonFunction.showInput(remarkEdit, this);


        Intent intent = getIntent();
        oldRemark = intent.getStringExtra("remark");
        name = intent.getStringExtra("name");
        // id is sent to the server only for updates; 0 is used when the extra is absent.
        id = intent.getIntExtra("id",0);
        type = intent.getIntExtra("type",0);
        // isUpdate chooses the update endpoint, which needs id, over the save endpoint.
        isUpdate = intent.getBooleanExtra("isUpdate",false);

        remarkEdit.setText(oldRemark);
        // Selecting the whole old text lets the first keystroke replace it; setText with null has
        // already left the field empty.
        if (oldRemark != null) {
            remarkEdit.setSelection(0,oldRemark.length());
        }


    }


    @OnClick({R.id.clear_btn, R.id.login_btn})
    public void onViewClicked(View view) {


        switch (view.getId()){
            case R.id.clear_btn:
                remarkEdit.setText("");
                break;

            case R.id.login_btn:

                // The trimmed text is what gets checked and saved, so a remark made only of spaces
                // is rejected as empty.
                final String remark = remarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(remark)) {
                 Toast.makeText(this,"输入不能为空",Toast.LENGTH_SHORT).show();
                 return;
                }



                // A remark equal to the id passed in as name is refused.
                if (remark.equals(name)){
                 Toast.makeText(this,"备注不能和 id 相同",Toast.LENGTH_SHORT).show();
                 return;
                }


                //延迟200毫秒后保存备注
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // type 0:用户备注， 1:账号备注

                        if (type==0){
                            // The remark is stored under the current account before the request,
                            // so it stays saved locally even if the server call fails; a
                            // successful reply stores it again.
                            SPUtils.editSendName(RemarkEditActivity.this,SPUtils.getCurAccountName(RemarkEditActivity.this),name, remark);

                            addRemarkToServer(remark);
                        }else {

                            SPUtils.editAccountAliasName(RemarkEditActivity.this,name, remark);

                            // Entries of FileUtils.accountList equal to the old remark are renamed
                            // in place; with no old remark, nothing is renamed.
                            if (!TextUtils.isEmpty(oldRemark)) {
                                for(int i= 0 ; i < FileUtils.accountList.size() ;i++){
                                    if (FileUtils.accountList.get(i).equals(oldRemark)){
                                        FileUtils.accountList.set(i,remark);
                                    }
                                }
                            }


                            // Result code 2 makes RemarksActivity rebuild its account list.
                            setResult(2);
                            finish();

                        }






                    }
                },200);





                break;
        }


    }

    //添加到微信备注到服务器
    public void addRemarkToServer(final String remark) {

        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SPUtils.getUserId(this));//用户id
        params.put("userTag", remark);//标签
        params.put("wxUserId", name);//微信号

        // For example, isUpdate true with id 7 posts to the update path with id "7"; otherwise the
        // request goes to the save path without an id.
        String url="";
        if (isUpdate){
            url= "/app/sys/userTagRecord/update";
            params.put("id", String.valueOf(id));
        }else {
            url= "/app/sys/userTagRecord/save";
        }

        JsonObjectRequest request = httpRequest.postJsonRequest(this, url, params, null, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJResultResponse ydjResponse = gson.fromJson(response.toString(), YDJResultResponse.class);
                // Any other code leaves the activity open and only hides a progress indicator.
                if (ydjResponse.code == 200) {
                    Toast.makeText(RemarkEditActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    SPUtils.editSendName(RemarkEditActivity.this,SPUtils.getCurAccountName(RemarkEditActivity.this),name, remark);

                    Message msg = new Message();
                    msg.arg1 = 102;
                    // Broadcasts a Message with arg1 102 on the default EventBus for subscribers
                    // elsewhere.
                    EventBus.getDefault().post(msg);

                    Intent intent = new Intent();
                    // The field is read again when the reply arrives, so edits made while the
                    // request was running are what gets returned.
                    intent.putExtra("newRemark",remarkEdit.getText().toString().trim());

                    setResult(1,intent);
                    finish();

                } else {
                    ProgressUtils.hideProgress();
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {//response 请求错误
                // The activity stays open and the user is told the save failed.
                LogUtil.i("onErrorResponse", error.toString());
                ToastUtil.showToast("请求失败，请稍后再试");
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        // When postJsonRequest yields null, nothing is sent and the screen stays open.
        if (request != null) {
            httpRequest.addToRequestQueue(request);
        }
    }
}
