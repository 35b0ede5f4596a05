/*
 * Small UI and formatting helpers. They hide or show the soft keyboard, paint a text gradient,
 * validate a mobile number, and format dates, durations and file-name timestamps.
 */
package com.velrivex.voice.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonFunction {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view, Activity activity) {
        // A null view is ignored, since hiding needs a window token.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    public static void hideKeyboard(MotionEvent event, View focus, Activity activity) {
        // Only an EditText focus is handled. Other focus types leave the keyboard as it is.
        if (!(focus instanceof EditText)) return;
        Rect rect = new Rect();
        focus.getGlobalVisibleRect(rect);
        // Raw screen coordinates are compared with the field's on-screen visible rectangle, so a
        // touch anywhere outside the focused field hides the keyboard.
        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            hideKeyboard(focus, activity);
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showInput(EditText editText, Context context) {
        // Focus is requested first so the input method has a target.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 文字渐变色
     */
    public static void setTextViewStyles(TextView textView) {
        // The gradient spans the measured width of the current text, so it must be applied again
        // after the text changes.
        float width = textView.getPaint().measureText(textView.getText().toString());
        // The shader runs left to right from the first color to the second. Beyond the text width,
        // CLAMP keeps the end color.
        textView.getPaint().setShader(new LinearGradient(0, 0, width, 0,
                0xFF11E5B4, 0xFF3A7BD5, Shader.TileMode.CLAMP));
        // The view is invalidated so the new shader is drawn.
        textView.invalidate();
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match: "1" followed by ten more digits. A null value returns false
        // instead of throwing.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static String GetDate(long millis) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长（毫秒）转为 "mm:ss"，一小时以上为 "HH:mm:ss"
     */
    public static String formatDuration(int millis) throws ParseException {
        // The GMT zone makes the millisecond count format as elapsed time. For example, 65000
        // gives "01:05" and 3723000 gives "01:02:03".
        SimpleDateFormat format = new SimpleDateFormat(millis >= 3600 * 1000 ? "HH:mm:ss" : "mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    /**
     * 以时间命名文件
     */
    public static String formatFileNameTime(long millis) throws ParseException {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Uses a fresh Paint with the default typeface, and textSize is taken in pixels.
     */
    public static int calculateTextWidth(String text, int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) paint.measureText(text);
    }
}
