/*
 * Signs a user in with a phone number and an SMS code. Tapping code_tv checks the number and calls
 * sendCode, which starts a 60-second countdown on codeTv and asks the server to send a code.
 * Tapping login_btn posts the phone and code to /app/smsLogin. A reply with code 200 saves the
 * access and refresh tokens and then calls getUserInfo, which stores the user id and either posts
 * an EventBus Message and finishes, or opens MainActivity. The countdown and sendCode share the
 * timer fields, and a running timer blocks another code request.
 */
package com.velrivex.voice.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.velrivex.voice.R;
import com.velrivex.voice.bean.LoginResponseBean;
import com.velrivex.voice.bean.UserInfoBean;
import com.velrivex.voice.bean.YDJResultResponse;
import com.velrivex.voice.bean.YDJLoginResponse;
import com.velrivex.voice.bean.YDJUserInfoResponse;
import com.velrivex.voice.http.HttpRequest;
import com.velrivex.voice.http.ResponseListener;
import com.velrivex.voice.utils.CommonFunction;
import com.velrivex.voice.utils.LogUtil;
import com.velrivex.voice.utils.ProgressUtils;
import com.velrivex.voice.utils.SPUtils;
import com.velrivex.voice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    @BindView(R.id.layout)
    ConstraintLayout layout;
    @BindView(R.id.logo_imageview)
    ImageView logoImageview;
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.clear_btn)
    ImageButton clearBtn;
    @BindView(R.id.code_bg)
    View codeBg;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.account_bg)
    View accountBg;
    @BindView(R.id.app_name_tv)
    TextView appNameTv;

    /**
     * Non-null only while a countdown runs; timerLogic tests it to refuse a second code request,
     * and the last tick sets it back to null.
     */
    Timer timer;
    TimerTask timerTask ;
    /**
     * Seconds left in the countdown; it is set back to 60 when a countdown ends so the next one
     * starts full.
     */
    int    second = 60;

    /**
     * Created along with the activity, so runnables posted to it run on the activity's thread;
     * each timer tick goes through it before touching second or codeTv.
     */
    WeakHandler weakHandler = new WeakHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarColor();
        ButterKnife.bind(this);
        CommonFunction.setTextViewStyles(appNameTv);
    }

    @OnClick({R.id.clear_btn, R.id.code_tv, R.id.login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_btn:
                nameEdit.setText("");
                break;
            case R.id.code_tv:
                // The number is trimmed. It must be non-empty, exactly 11 characters and pass
                // CommonFunction.isMobileNO; each failure shows the same toast and sends nothing.
                String account = nameEdit.getText().toString().trim();
                if (account.isEmpty()) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(account.length() != 11){
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!CommonFunction.isMobileNO(account)){
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendCode();
                break;
            case R.id.login_btn:
                // Only emptiness is checked here, on the untrimmed text, while login trims both
                // values before sending them.
                String name = nameEdit.getText().toString();
                if(name.isEmpty()){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = codeEdit.getText().toString();
                if(password.isEmpty()){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                login();
                break;
        }
    }

    @OnTouch(R.id.layout)
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press that starts a touch decides whether the keyboard should hide; every event
        // still goes on to the default touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            CommonFunction.hideKeyboard(event, getCurrentFocus(), this);//调用方法判断是否需要隐藏键盘
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts the countdown and returns true, or returns false and changes nothing when one is
     * already running. Example: the text shows 60秒 at once, then 59秒 after one second, and so on
     * down to 0秒 after sixty ticks. The next tick takes second to -1, resets it to 60, cancels
     * both timer objects and restores the 获取验证码 text.
     */
    private boolean timerLogic(){
        if(timer != null){
            return false;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer calls run on its own background thread, so the decrement and the text
                // change are handed to weakHandler.
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        second-- ;
                        if(second < 0 ){
                            second = 60;
                            timerTask.cancel();
                            timerTask = null;
                            timer.cancel();
                            timer = null;
                            codeTv.setText("获取验证码");
                        }else{
                            codeTv.setText(second + "秒");
                        }
                    }
                });
            }
        };
        codeTv.setText(second + "秒" );
        // First tick after a one-second delay, then one every second.
        timer.schedule(timerTask, 1000,1000);
        return true;
    }

    private void sendCode(){
        // The countdown starts before the request is sent, so it keeps running even if the request
        // fails.
        boolean isContinue = timerLogic();
        if(!isContinue){
            return ;
        }
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone",nameEdit.getText().toString().trim());
        // The phone and the LOGIN type go with the request; any reply is parsed as
        // YDJResultResponse and only its message is shown.
        map.put("type","LOGIN");
        JsonObjectRequest objectRequest = httpRequest.getJsonRequest(this, "/app/common/shortMessage/validator", map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJResultResponse obj = gson.fromJson(response.toString(), YDJResultResponse.class);
                Toast.makeText(LoginActivity.this, obj.message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // with no connection, so only the error itself can be logged then.
                if (error.networkResponse != null) {
                    LogUtil.i("onErrorResponse", error.networkResponse.statusCode + error.networkResponse.toString());
                } else {
                    LogUtil.i("onErrorResponse", error.toString());
                }
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        httpRequest.addToRequestQueue(objectRequest);
    }

    private void login(){
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("phone",nameEdit.getText().toString().trim());
        map.put("validateCode", codeEdit.getText().toString().trim());
        JsonObjectRequest objectRequest = httpRequest.postJsonRequest(this, "/app/smsLogin",
                map, null, new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        YDJLoginResponse obj = gson.fromJson(response.toString(), YDJLoginResponse.class);
                        // Only code 200 counts as success; any other code shows the server message
                        // and hides the progress indicator, with no retry.
                        if (obj.code == 200) {
                            LoginResponseBean bean = obj.result;
                            // obj.timestamp fills both of the first two arguments. The tokens are
                            // stored before getUserInfo is requested.
                            SPUtils.saveLoginToken(LoginActivity.this, obj.timestamp, obj.timestamp,
                                    bean.getComplexToken().getAccessToken(),
                                    bean.getComplexToken().getRefreshToken());
                            getUserInfo();
                        } else {
                            ToastUtil.showToast(obj.message);
                            ProgressUtils.hideProgress();
                        }
                    }

                    // A transport failure is only logged; nothing is shown to the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i("onErrorResponse", error.toString());
                    }

                    @Override
                    public void onNeedLogin() {

                    }

                    @Override
                    public void onRemoteLogin() {

                    }
                });
        // The request is queued only when postJsonRequest returns one.
        if(objectRequest != null) {
            httpRequest.addToRequestQueue(objectRequest);
        }
    }

    /**
     * Fetches the signed-in user's profile. It is public, but within this class only login calls
     * it, after the tokens are saved.
     */
    public void getUserInfo(){
        HttpRequest httpRequest = HttpRequest.getInstance(getApplicationContext());

        JsonObjectRequest objectRequest = httpRequest.getJsonRequest(this, "/app/getUserInfo",
                new HashMap<>(), new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                YDJUserInfoResponse obj = gson.fromJson(response.toString(), YDJUserInfoResponse.class);
                // As for the login reply, any code but 200 only shows the message.
                if (obj.code != 200) {
                    ToastUtil.showToast(obj.message);
                    return;
                }
                UserInfoBean bean = obj.result;
                // The numeric id is stored as a string.
                SPUtils.setUserId(LoginActivity.this, bean.getId()+"");
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();

                // The extra defaults to true, so a caller that sets nothing gets the return path:
                // a Message with arg1 100 is posted on the default EventBus and this screen
                // closes. Only an explicit false opens MainActivity instead.
                boolean isReturn = getIntent().getBooleanExtra("isReturn",true);
                if(isReturn) {
                    Message msg = new Message();
                    msg.arg1 = 100;
                    EventBus.getDefault().post(msg);
                    finish();
                    return;
                }else{
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("onErrorResponse", error.toString());
            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onRemoteLogin() {

            }
        });
        httpRequest.addToRequestQueue(objectRequest);
    }

    /**
     * Always lets the window draw the system bar backgrounds. The color is set only on API 23 and
     * up, where Context.getColor(int) exists.
     */
    public void setStatusBarColor(){
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            window.setStatusBarColor(getColor(R.color.statusbar_color));
        }
    }
}
