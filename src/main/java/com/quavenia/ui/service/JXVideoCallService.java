/*
 * Shows the remote video of a visitor call in a small overlay window drawn above other apps.
 * onCreate builds and adds the overlay, wires its renderer and expand button, then hands the
 * renderer to JXVisitorCallManager; onDestroy removes the overlay again. Dragging the renderer
 * moves the window, and the expand button opens JXCallActivity. Bound clients reach the service
 * instance through MyBinder.
 */
package com.quavenia.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.ui.R;
import com.quavenia.ui.view.JXCallActivity;

import org.webrtc.SurfaceViewRenderer;

public class JXVideoCallService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands back this service object, usable
        // only by clients in the same process.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public JXVideoCallService getService() {
            return JXVideoCallService.this;
        }
    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private LayoutInflater inflater;
    private View mFloatingLayout;
    private SurfaceViewRenderer viewRenderer;

    private ImageView spreadBtn;

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: initWindow inflates mFloatingLayout, initFloating finds viewRenderer
        // inside it, and only then can the renderer go to the call manager.
        initWindow();
        initFloating();

        JXVisitorCallManager.getInstance().setRemoteRender(viewRenderer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed only while still attached, since WindowManager throws when asked to remove a
        // view it does not hold.
        if (mFloatingLayout != null){
            // 移除悬浮窗口
            if (mFloatingLayout.getParent() != null)
                mWindowManager.removeView(mFloatingLayout);
        }
    }

    private void initWindow(){
        // 获取WindowManager服务
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        wmParams = getFloatWindowParams();
        // Right-top gravity makes x the offset from the right edge and y from the top, in pixels,
        // so the window starts 35 px from the right and 85 px down.
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        wmParams.x = 35;
        wmParams.y = 85;

        inflater = LayoutInflater.from(getApplicationContext());
        //获取浮动窗口视图所在布局
        mFloatingLayout = inflater.inflate(R.layout.jx_video_call_float_window, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatingLayout, wmParams);

    }

    /**
     * <p>Description:设置WindowManager布局参数</p>
     *
     * @return WindowManager.LayoutParams
     */
    private WindowManager.LayoutParams getFloatWindowParams() {
        // 获取LayoutParams对象
        wmParams = new WindowManager.LayoutParams();

        // API 26 and up require TYPE_APPLICATION_OVERLAY, while older releases use
        // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission, without which addView
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Not focusable and not touch-modal, so key input and touches outside the small window
        // still reach what lies beneath it; outside touches arrive as ACTION_OUTSIDE.
        wmParams.flags =  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    /**
     *
     * 浮动窗口按键相应Listener.
     */
    private void initFloating() {
        viewRenderer = mFloatingLayout.findViewById(R.id.float_window);
        // 设置监听浮动窗口的触摸移动
        viewRenderer.setOnTouchListener(new FloatingListener());

        spreadBtn = mFloatingLayout.findViewById(R.id.iv_spread);
        // Started from a Service context, so FLAG_ACTIVITY_NEW_TASK is required to launch the
        // activity.
        spreadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JXVideoCallService.this, JXCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    private int mStartX, mStartY, mStopX, mStopY;
    private boolean clickflag;
    private int mTouchStartX, mTouchStartY, mTouchCurrentX, mTouchCurrentY;
    /**
     * Drag handler for the renderer; returning true consumes every event, so the renderer itself
     * never sees a click.
     */
    private class FloatingListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    mTouchStartX =  (int) event.getRawX();
                    mTouchStartY =  (int) event.getRawY();
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Because x counts from the right edge, its sign is flipped: a finger moving
                    // from raw x 500 to 520 lowers x by 20, shifting the window 20 px right. y
                    // simply follows the finger.
                    wmParams.x += mTouchStartX - mTouchCurrentX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;

                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    // Moving the start point to the current one makes the next move add only its
                    // own delta, not the total since ACTION_DOWN.
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    break;
            }
            return true;
        }
    }

}
