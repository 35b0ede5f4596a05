/*
 * Drives a registration screen: it checks the phone number, code and password inputs, runs a
 * countdown on the code button, toggles whether the password is shown, and hides the keyboard on
 * taps on the root layout. The commit check stops at the first failing field and shows a toast.
 * The countdown is a Timer whose ticks are posted to the main thread through weakHandler. timer is
 * null exactly when no countdown runs, which is how repeated taps are refused.
 */
package com.velrivex.voice.ui.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.utils.CommonFunction;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.code_btn)
    Button codeBtn;
    @BindView(R.id.pass_edit)
    EditText passEdit;
    @BindView(R.id.pass_tv)
    TextView passTv;
    @BindView(R.id.show_pass_btn)
    Button showPassBtn;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.back_login_btn)
    Button backLoginBtn;
    @BindView(R.id.layout)
    ConstraintLayout layout;


    /**
     * timer and timerTask are created together for a countdown and both set to null when it ends.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Seconds left: counts down from 10 on the first run and is reset to 60 at the end of each
     * run, so later runs count down from 60.
     */
    int second = 10;
    WeakHandler weakHandler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
    }


    @OnClick({R.id.code_btn, R.id.show_pass_btn, R.id.commit_btn, R.id.back_login_btn})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_btn:
                timerLogic();
                break;
            case R.id.show_pass_btn:
                // The selected state records whether the password is visible; after the
                // transformation is swapped, the cursor is put back at the end of the text.
                showPassBtn.setSelected(!showPassBtn.isSelected());
                if (showPassBtn.isSelected()){
                    showPassBtn.setText("隐藏");
                    passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().length());
                }else {
                    showPassBtn.setText("显示");
                    passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passEdit.setSelection(passEdit.getText().length());
                }
                break;
            case R.id.commit_btn:
                //校验 手机号 验证码 密码
                String name = nameEdit.getText().toString().trim();
                // Each field is trimmed before the check, and the first empty one ends the click
                // with a toast.
                if (name.isEmpty()){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String code = codeEdit.getText().toString().trim();
                if (code.isEmpty()){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                String pass = passEdit.getText().toString().trim();
                if (pass.isEmpty()){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bounds are inclusive: 8 to 20 characters pass, while 7 or 21 are rejected.
                if (pass.length()<8 || pass.length()>20){
                    Toast.makeText(this, "请输入大于8位且小于20位的密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.back_login_btn:
                finish();
                break;

        }
    }

    @OnTouch(R.id.layout)
    public boolean onTouch(View v, MotionEvent ev) {
        // Only a touch-down hides the keyboard, passing the focused view; the return value comes
        // from the activity's own onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
            CommonFunction.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.onTouchEvent(ev);
    }

    private void timerLogic() {
        // A second tap while a countdown runs does nothing.
        if (timer!=null){
            return;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick comes after 1 s: second goes from 10 to 9 and the button
                        // shows 9 with the seconds suffix. After 0 is shown, the next tick sees
                        // -1, resets second to 60, cancels and clears the Timer so the button can
                        // start again, and restores the button's label.
                        second--;
                        if (second<0){
                            second = 60;
                            timerTask.cancel();
                            timerTask = null;

                            timer.cancel();
                            timer = null;
                            codeBtn.setText("验证码");
                        }else {
                            codeBtn.setText(second + "秒");
                        }
                    }
                });
            }
        };
        // One-second delay before the first tick, then one tick per second.
        timer.schedule(timerTask, 1000, 1000);
    }


}
