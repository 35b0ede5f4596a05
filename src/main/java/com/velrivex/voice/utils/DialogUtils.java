/*
 * Builds, shows and returns modal AlertDialogs inflated from layouts, so the caller receives a
 * dialog already on screen. Buttons report through the two-method callback: secondary buttons call
 * onCancelBtn, primary ones call onOkBtn, and each then dismisses the dialog, even when the
 * callback is null. Several builders strip the decor padding and background and stretch the window
 * to the full window width. They use window metrics on API 30 and above and Display.getWidth below
 * that. setDialogCenter resizes an existing dialog to a fraction of the display width and centres
 * it.
 */
package com.velrivex.voice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.badoo.mobile.util.WeakHandler;
import com.velrivex.voice.R;
import com.velrivex.voice.base.ActivityManager;

public class DialogUtils {
    /**
     * Callers choose which outcome each button maps to, so the dialogs below do not all use both
     * methods.
     */
    public interface DialogUtilsCallback{
        void onCancelBtn();
        void onOkBtn();
    }


    //加载框
    public static Dialog showLoadingDialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.spinkitview, null, false);
        final AlertDialog adlg = new AlertDialog.Builder(context)
                .setTitle("读取中")
                .setView(view)
                .create();
        // show() runs before returning, so a caller that needs to close the spinner early must
        // keep the returned dialog and dismiss it.
        adlg.show();
        return adlg;
    }


    //限制访问
    public static Dialog showVisitLimitDialog(Activity activity,final DialogUtilsCallback callback){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_visit_limit, null, false);
        final AlertDialog adlg = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        // Showing first means the padding, background and width changes below act on the live
        // window.
        adlg.show();
        Window window = adlg.getWindow();

        WindowManager m = activity.getWindowManager();

        Display d = m.getDefaultDisplay();
        // Without padding and with a transparent background, the layout's own drawable sets the
        // visible edges instead of the default dialog frame.
        window.getDecorView().setPadding(0,0,0,0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = adlg.getWindow().getAttributes();
        p.horizontalMargin = 45;

        // Both branches give the width in pixels: the current window bounds from API 30 on, the
        // default display width before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            p.width = m.getCurrentWindowMetrics().getBounds().width();
        }else {
            p.width = d.getWidth();
        }


        // The edited LayoutParams only take effect once they are written back to the window.
        adlg.getWindow().setAttributes(p);

        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    // The callback runs before dismiss, so it still sees the dialog as showing.
                    callback.onCancelBtn();
                }
                adlg.dismiss();
            }
        });

        Button loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOkBtn();
                }
                adlg.dismiss();
            }
        });
        return adlg;

    }

    //登录提示框
    public static Dialog showLoginTipsDialog(Activity activity,final DialogUtilsCallback callback){

        // Same window sizing and button wiring as the visit-limit dialog, with a different layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_tips, null, false);
        final AlertDialog adlg = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        adlg.show();
        Window window = adlg.getWindow();

        WindowManager m = activity.getWindowManager();

        Display d = m.getDefaultDisplay();
        window.getDecorView().setPadding(0,0,0,0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = adlg.getWindow().getAttributes();
        p.horizontalMargin = 45;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            p.width = m.getCurrentWindowMetrics().getBounds().width();
        }else {
            p.width = d.getWidth();
        }
        adlg.getWindow().setAttributes(p);

        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onCancelBtn();
                }
                adlg.dismiss();
            }
        });

        Button loginBtn = view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOkBtn();
                }
                adlg.dismiss();
            }
        });
        return adlg;
    }

    //异地登录提示
    public static Dialog showRemoteLoginTipsDialog(DialogUtilsCallback callback){
        // The context comes from ActivityManager's current activity rather than a parameter, so an
        // activity must be in front when this is called.
        View view = LayoutInflater.from(ActivityManager.getActivityManager().getCurrentActivity()).inflate(R.layout.dialog_remote_login_tips, null, false);
        // This dialog uses the Theme_Dialog style and keeps its default window size, unlike the
        // stretched dialogs above.
        final AlertDialog adlg = new AlertDialog.Builder(ActivityManager.getActivityManager().getCurrentActivity(),R.style.Theme_Dialog)
                .setView(view)
                .setCancelable(false)
                .create();
        adlg.show();

        // The visit button reports onCancelBtn and the relogin button reports onOkBtn.
        Button visitBtn = view.findViewById(R.id.visit_btn);
        visitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onCancelBtn();
                }
                adlg.dismiss();
            }
        });

        Button reLoginBtn = view.findViewById(R.id.relogin_btn);
        reLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOkBtn();
                }
                adlg.dismiss();
            }
        });
        return adlg;
    }

    //安卓11权限提示
    public static Dialog showAndroid11PermisionDialog(Activity activity, final DialogUtilsCallback callback){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_android11_tips, null, false);
        final AlertDialog adlg = new AlertDialog.Builder(activity,R.style.Theme_Dialog)
                .setView(view)
                .setCancelable(false)
                .create();
        adlg.show();

        // Only one button exists, so this dialog only ever calls onOkBtn.
        Button visitBtn = view.findViewById(R.id.ok_btn);
        visitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOkBtn();
                }
                adlg.dismiss();
            }
        });
        return adlg;
    }

    public static Dialog showOperatorSuccessDialog(Activity activity,final DialogUtilsCallback callback,String msg){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_operator_success, null, false);
        final AlertDialog adlg = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        adlg.show();
        Window window = adlg.getWindow();

        WindowManager m = activity.getWindowManager();

        Display d = m.getDefaultDisplay();
        window.getDecorView().setPadding(0,0,0,0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams p = adlg.getWindow().getAttributes();
        p.horizontalMargin = 45;
        // Bottom gravity and zero dim make this a banner at the screen foot that leaves the
        // content behind undimmed.
        p.gravity = Gravity.BOTTOM;
        p.dimAmount = 0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            p.width = m.getCurrentWindowMetrics().getBounds().width();
        }else {
            p.width = d.getWidth();
        }
        adlg.getWindow().setAttributes(p);
        TextView msgTV = view.findViewById(R.id.msg_tv);
        msgTV.setText(msg);
        TextView linksTV = view.findViewById(R.id.links_tv);

        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line turns it back on.
        linksTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linksTV.getPaint().setAntiAlias(true);

        // The listener sits on the whole inflated view, so a tap anywhere on the banner counts as
        // confirm.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.onOkBtn();
                    // The dismiss sits inside the null check, so with no callback a tap leaves the
                    // banner up until the timer closes it.
                    adlg.dismiss();
                }

            }
        });
        WeakHandler handler = new WeakHandler();
        // The banner closes 3000 ms after showing whether or not it was tapped; this path calls no
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adlg.dismiss();
            }
        },3000);

        return adlg;
    }
    public static Dialog showExportSuccessDialog(Activity activity,final DialogUtilsCallback callback){
        // Uses the success banner with a fixed export message.
        return showOperatorSuccessDialog(activity, callback, "导出成功");
    }



    public static void setDialogCenter(Activity activity, AlertDialog dialog){
        // Defaults to 98% of the display width.
        setDialogCenter(activity, dialog, 0.98);
    }

    /**
     * The dialog is not shown here; this only rewrites its window attributes.
     */
    public static void setDialogCenter(Activity activity, AlertDialog dialog, double widthRadio){
        Window dialogWindow = dialog.getWindow();

        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The product is truncated toward zero: for example, a width of 1080 px at 0.98 gives
        // 1058.4, stored as 1058.
        p.width = (int) (d.getWidth() * widthRadio);
        p.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(p);
    }
}
