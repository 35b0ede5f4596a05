/*
 * Draws a horizontal scale of levelNum big ticks with small ticks between them, a title, optional
 * labels, and a colored circle thumb the user drags. During a drag, onTouch only moves thumbOffset
 * and invalidates. On up or cancel it sets isEndDrag, and the next onDraw snaps the thumb to the
 * nearest big tick, stores it as currentLevel and reports it to scaleRangeInterface. Tick spacing
 * comes from onMeasure, so setCurrentLevel places the thumb correctly only after measurement. A
 * vibrator, when set, buzzes once at the end of a drag longer than 10 px.
 */
package com.velrivex.voice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velrivex.voice.R;
import com.velrivex.voice.utils.ScreenUtils;

public class ScaleRange extends View implements View.OnTouchListener {
    private static final String TAG = "ScaleRange";

    private Paint bigPaint;
    private Paint smallPaint;
    private Paint textPaint;
    private Paint levelTextPaint;
    private Paint rectPaint;
    private Paint circlePaint;

    private float mWidth;
    private float mHeight;

    private int levelNum = 9;//大刻度数量
    private float bigLevelWidth;//大刻度间宽度
    private float smallLevelWidth;//小刻度间宽度
    private float bigScaleHeight;//大刻度高度
    private float smallScaleHeight;//小刻度高度
    private float scaleWidth;//刻度宽度

    /**
     * One label per big tick. onDraw reads indices 0 through levelNum - 1, so the array needs at
     * least levelNum entries.
     */
    private String[] levelText;
    private float bigScalePosY;
    private float smallScalePosY;
    /**
     * 28dp of width removed from the span that the big ticks are spread over.
     */
    private float padding;

    /**
     * 14dp: the x of tick 0 and the thumb's lowest x; the thumb's highest x is mWidth -
     * paddingLeft.
     */
    private float paddingLeft;

    /**
     * Center x of the thumb circle.
     */
    private float thumbOffset;
    /**
     * The x of ACTION_DOWN, compared at the end of the drag to decide whether to vibrate.
     */
    private float touchDownPosX;
    private int currentLevel;

    private int radius;
    private String title;

    private boolean isDrag;
    private float offsetX;
    private float lastOffsetX;
    /**
     * The x of the previous touch event; each move adds the difference to thumbOffset.
     */
    private float lastThumbOffset;
    private float pressedX;
    /**
     * Set on up or cancel and cleared by the next onDraw, which does the snap.
     */
    private boolean isEndDrag;

    private Context context;
    public ScaleRangeInterface scaleRangeInterface;
    public Vibrator vibrator;
    private boolean isInit = true;


    public ScaleRange(Context context) {
        this(context, null);
    }

    public ScaleRange(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        bigPaint = new Paint();
        bigPaint.setColor(Color.WHITE);

        smallPaint = new Paint();
        smallPaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.spConvertPx(context, 14));

        levelTextPaint = new Paint();
        levelTextPaint.setColor(Color.WHITE);
        levelTextPaint.setTextSize(ScreenUtils.spConvertPx(context, 10));
        levelTextPaint.setTextAlign(Paint.Align.CENTER);

        rectPaint = new Paint();
        rectPaint.setColor(Color.TRANSPARENT);
        bigScaleHeight = ScreenUtils.dipConvertPx(context, 12);
        smallScaleHeight = ScreenUtils.dipConvertPx(context, 3);
        scaleWidth = 1;

        radius = ScreenUtils.dipConvertPx(context, 7.5f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleRange);
        int color = typedArray.getColor(R.styleable.ScaleRange_rangeColor, 0xFFC6);
        title = typedArray.getString(R.styleable.ScaleRange_rangeTitle);
        if (title == null) {
            title = "";
        }
        circlePaint = new Paint();
        circlePaint.setColor(color);

        bigScalePosY = ScreenUtils.dipConvertPx(context, 30);

        // Centers the small ticks vertically on the big ones.
        smallScalePosY = bigScalePosY + bigScaleHeight / 2 - smallScaleHeight / 2;
        padding = ScreenUtils.dipConvertPx(context, 28);
        paddingLeft = ScreenUtils.dipConvertPx(context, 14);
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Example: mWidth 1000, padding 84 and levelNum 9 give bigLevelWidth (1000 - 2 - 84) / 8 =
        // 114.25, and smallLevelWidth 114.25 / 8, about 14.28.
        bigLevelWidth = (mWidth - 1 - 1 - padding) / (levelNum - 1);
        smallLevelWidth = bigLevelWidth / (levelNum - 1);
        if (isInit) {
            // The thumb starts mid-view, and only on the first measure; currentLevel stays 0 until
            // a drag ends or setCurrentLevel runs.
            thumbOffset = mWidth / 2;
        }
        isInit = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(new RectF(0, 0, mWidth, mHeight), rectPaint);
        canvas.drawText(title, 18, 40, textPaint);

        if (isEndDrag) {
            isEndDrag = false;
            // snap the thumb to the nearest big tick
            int position = (int) ((thumbOffset - paddingLeft) / bigLevelWidth);
            int nextPosition = position + 1;
            float p1 = thumbOffset - paddingLeft - position * bigLevelWidth;
            float p2 = (nextPosition) * bigLevelWidth - (thumbOffset - paddingLeft);
            if (p1 < p2) {
                if (currentLevel != position) {
                    currentLevel = position;
                }
            } else {
                if (currentLevel != nextPosition) {
                    currentLevel = nextPosition;
                }
            }

            // Rewrite thumbOffset so that the circle drawn below sits on the chosen tick.
            thumbOffset = currentLevel * bigLevelWidth + paddingLeft;

            if (scaleRangeInterface != null) {
                // Called from the draw pass once per ended drag, even when the level did not
                // change.
                scaleRangeInterface.onChange(currentLevel);
            }
        }

        // The loop stops at i == levelNum - 1, so levelNum big ticks are drawn and small ticks
        // fill only the levelNum - 1 gaps between them.
        for (int i = 0; i <= levelNum; i++) {
            canvas.drawRect(new RectF(offsetX + i * bigLevelWidth + paddingLeft, bigScalePosY,
                    offsetX + i * bigLevelWidth + scaleWidth + paddingLeft, bigScalePosY + bigScaleHeight), bigPaint);

            if (levelTextPaint != null && levelText != null) {
                canvas.drawText(levelText[i], offsetX + i * bigLevelWidth + paddingLeft, mHeight, levelTextPaint);
            }

            if (i == levelNum - 1) {
                break;
            }

            // j runs from 1 to levelNum - 2, placing small ticks at each 1 / (levelNum - 1) step
            // inside a gap and skipping the spots where big ticks stand.
            for (int j = 1; j < levelNum - 1; j++) {
                canvas.drawRect(new RectF(offsetX + i * bigLevelWidth + j * smallLevelWidth + paddingLeft, smallScalePosY,
                        offsetX + i * bigLevelWidth + j * smallLevelWidth + scaleWidth + paddingLeft, smallScalePosY + smallScaleHeight), smallPaint);
            }
        }

        // Drawn last, so the thumb covers the ticks.
        canvas.drawCircle(thumbOffset, bigScalePosY + bigScaleHeight / 2, radius, circlePaint);
    }

    /**
     * bigLevelWidth and smallLevelWidth are recomputed only in onMeasure, and invalidate does not
     * trigger a measure.
     */
    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
        invalidate();
    }

    public void setLevelText(String[] levelText) {
        this.levelText = levelText;
        invalidate();
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Clamps the level to 0 through 8 and moves the thumb straight to that tick without calling
     * scaleRangeInterface. It uses bigLevelWidth from onMeasure.
     */
    public void setCurrentLevel(int currentLevel) {
        if (currentLevel < 0) {
            currentLevel = 0;
        } else if (currentLevel > 8) {
            currentLevel = 8;
        }

        this.currentLevel = currentLevel;
        thumbOffset = currentLevel * bigLevelWidth + paddingLeft;
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i(TAG, "action=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only a touch within radius plus 20 px of the thumb center starts a drag;
                // returning false leaves all other touches unhandled here.
                if (event.getX() >= thumbOffset - radius - 20 && event.getX() <= thumbOffset + radius + 20) {
                    isDrag = true;
                    lastThumbOffset = event.getX();
                    touchDownPosX = lastThumbOffset;
                } else {
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves by the change since the last event rather than to the finger, so grabbing
                // the thumb off-center does not make it jump.
                thumbOffset += event.getX() - lastThumbOffset;
                Log.i(TAG, "thumbOffset=" + thumbOffset);
                lastThumbOffset = event.getX();
                if (thumbOffset > mWidth - paddingLeft) {
                    thumbOffset = mWidth - paddingLeft;
                }
                if (thumbOffset < paddingLeft) {
                    thumbOffset = paddingLeft;
                }
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Up applies the final change and clamp as a move does, then leaves the snap to
                // onDraw.
                thumbOffset += event.getX() - lastThumbOffset;
                Log.i(TAG, "event.getX()=" + event.getX());
                lastThumbOffset = event.getX();
                if (thumbOffset > mWidth - paddingLeft) {
                    thumbOffset = mWidth - paddingLeft;
                }
                if (thumbOffset < paddingLeft) {
                    thumbOffset = paddingLeft;
                }

                // Vibrate only when the finger ended more than 10 px from where it went down, so a
                // tap does not buzz.
                if (vibrator != null && Math.abs(event.getX() - touchDownPosX) > 10) {
                    vibrator.cancel();
                    vibrator.vibrate(100);
                }

                isDrag = false;
                isEndDrag = true;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag the same way up does, so the thumb still snaps and a level
                // is reported.
                thumbOffset += event.getX() - lastThumbOffset;
                Log.i(TAG, "event.getX()=" + event.getX());
                lastThumbOffset = event.getX();
                if (thumbOffset > mWidth - paddingLeft) {
                    thumbOffset = mWidth - paddingLeft;
                }
                if (thumbOffset < paddingLeft) {
                    thumbOffset = paddingLeft;
                }

                if (vibrator != null && Math.abs(event.getX() - touchDownPosX) > 10) {
                    vibrator.cancel();
                    vibrator.vibrate(100);
                }

                isDrag = false;
                isEndDrag = true;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Receives the snapped level after each drag ends.
     */
    public interface ScaleRangeInterface {
        void onChange(int currentLevel);
    }
}
