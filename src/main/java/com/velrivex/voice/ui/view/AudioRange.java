/*
 * Draws an audio trimming strip. Two bitmap thumbs bound a selected span, white bars join them
 * along the top and bottom, and the area outside the span is darkened by a mask. A pair of arrow
 * bitmaps marks a seek position inside the span. A touch drags one element at a time, clamped so
 * the left thumb stays left of the right one and the seek marker stays between them. Pixel
 * positions become indices through interval, which setTickCount derives from the measured width,
 * so it must run after measurement and before setRangeIndex or setSeekIndex.
 */
package com.velrivex.voice.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrivex.voice.R;
import com.velrivex.voice.utils.ImageUtils;
import com.velrivex.voice.utils.ScreenUtils;

/**
 * Range picker with two thumbs and a seek marker between them. Positions are left-edge x values in
 * pixels, and indices are those pixels times interval; the seek index is counted as setSeekIndex
 * counts it.
 */
public class AudioRange extends View implements View.OnTouchListener {
    /**
     * Translucent black with alpha 0xA0, laid over the parts of the strip outside the selection.
     */
    private int maskColor = 0xA0000000;
    /**
     * Called on every drag move when non-null; while it is null, drags only redraw.
     */
    public OnRangeChangeListener rangeChangeListener;

    private float mWidth;
    private float mHeight;
    private Paint linePaint;
    private Paint maskPaint;
    private Paint thumbPaint;
    private Paint seekPaint;
    private Paint mPaint;
    private Bitmap thumbLeftBitmap;
    private Bitmap thumbRightBitmap;
    private Bitmap seekTopBitmap;
    private Bitmap seekBottomBitmap;
    private float thumbWidth;
    private float seekWidth;

    /**
     * Left edge x of the left thumb; the drag code keeps it between 0 and rLeft - thumbWidth.
     */
    private float lLeft;
    private float lTop;
    /**
     * Left edge x of the right thumb, kept between lLeft + thumbWidth and mWidth - thumbWidth, so
     * the two thumbs can touch but never overlap.
     */
    private float rLeft;
    private float rTop;
    /**
     * Left edge of the seek arrows; the drag code keeps seekLeft + padding / 2 between lLeft +
     * thumbWidth and rLeft, the inner thumb edges.
     */
    private float seekLeft;

    private float lLastLeft;
    private float rLastLeft;

    private boolean mDragLeft;
    private boolean mDragRight;
    private boolean mDragSeek;

    /**
     * Distance from the touch point to the grabbed element's left edge, taken at ACTION_DOWN, so
     * the element follows the finger instead of jumping its edge to it.
     */
    private float lLeftOffset;
    private float rLeftOffset;
    private float seekOffset;

    /**
     * 18dp in pixels: passed as both sizes to zoomImg for the arrows, and used as the vertical
     * band kept free for them above and below the thumbs.
     */
    private int padding;
    private boolean isInit = true;
    private int leftIndex;
    private int rightIndex;
    private int tickCount;
    /**
     * Indices per pixel: tickCount divided by the track width mWidth - 2 * thumbWidth; it stays
     * zero until setTickCount runs.
     */
    private float interval;

    public AudioRange(Context context) {
        this(context, null);
    }

    public AudioRange(Context context, AttributeSet attrs) {
        super(context, attrs);

        thumbLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_slider);
        thumbRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_slider);
        seekTopBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.top_play_arrow);
        seekBottomBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bottom_play_arrow);

        padding = ScreenUtils.dipConvertPx(context, 18);
        seekTopBitmap = ImageUtils.zoomImg(seekTopBitmap, padding, padding);
        seekBottomBitmap = ImageUtils.zoomImg(seekBottomBitmap, padding, padding);

        thumbPaint = new Paint();
        seekPaint = new Paint();
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);

        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        thumbWidth = thumbLeftBitmap.getWidth();
        seekWidth = seekTopBitmap.getWidth();
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Only the first measure puts the right thumb at the far right and the seek marker against
        // the left thumb, so later measures keep dragged positions.
        if (isInit) {
            rLeft = mWidth - thumbWidth;
            seekLeft = thumbWidth - padding / 2;
        }
        isInit = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(thumbLeftBitmap, lLeft, lTop + padding, thumbPaint);
        canvas.drawBitmap(thumbRightBitmap, rLeft, rTop + padding, thumbPaint);
        // White bars 10 px thick span the inner thumb edges along the top and bottom of the thumb
        // band.
        canvas.drawRect(lLeft + thumbWidth, lTop + padding, rLeft, lTop + 10 + padding, linePaint);
        canvas.drawRect(lLeft + thumbWidth, mHeight - 10 - padding, rLeft, mHeight - padding, linePaint);
        // Mask everything left of the left thumb and right of the right thumb.
        canvas.drawRect(0, lTop + padding, lLeft, mHeight - padding, maskPaint);
        canvas.drawRect(rLeft + thumbWidth, lTop + padding, mWidth, mHeight - padding, maskPaint);
        // The top arrow sits in the band above the thumbs and the bottom arrow in the band below,
        // both at seekLeft.
        canvas.drawBitmap(seekTopBitmap, seekLeft, 0, seekPaint);
        canvas.drawBitmap(seekBottomBitmap, seekLeft, mHeight - padding, seekPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stop the parent from taking over the drag; this is released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The seek marker is tested first and gets 10 px of slack on each side, so it wins
                // where it overlaps a thumb. A touch that hits nothing starts no drag, but the
                // gesture is still consumed.
                if (event.getX() > seekLeft - 10 && event.getX() < seekLeft + seekWidth + 10) {
                    mDragSeek = true;
                    seekOffset = event.getX() - seekLeft;
                } else if (event.getX() > lLeft && event.getX() < lLeft + thumbWidth) {
                    mDragLeft = true;
                    lLeftOffset = event.getX() - lLeft;
                } else if (event.getX() > rLeft && event.getX() < rLeft + thumbWidth) {
                    mDragRight = true;
                    rLeftOffset = event.getX() - rLeft;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mDragSeek) {
                    seekLeft = event.getX() - seekOffset;
                    if (seekLeft > rLeft - padding / 2) {
                        seekLeft = rLeft - padding / 2;
                    } else if (seekLeft < lLeft + thumbWidth - padding / 2) {
                        seekLeft = lLeft + thumbWidth - padding / 2;
                    }
                    invalidate();
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRangeChange(this, leftIndex, rightIndex, seekIndex());
                        // True tells the listener that the seek marker is moving; thumb drags pass
                        // false.
                        rangeChangeListener.onDragSeekBar(true);
                    }
                } else if (mDragLeft) {
                    lLeft = event.getX() - lLeftOffset;
                    // The bound is the right thumb's left edge, so the thumbs can meet.
                    if (lLeft + thumbWidth > rLeft) {
                        lLeft = rLeft - thumbWidth;
                    } else if (lLeft < 0) {
                        lLeft = 0;
                    }
                    // Push the seek marker along when the left thumb passes it.
                    if (seekLeft < lLeft + thumbWidth - padding / 2) {
                        seekLeft = lLeft + thumbWidth - padding / 2;
                    }
                    // Example: interval 0.5 and lLeft 200 give leftIndex 100; the cast drops any
                    // fraction.
                    leftIndex = (int) (lLeft * interval);
                    invalidate();
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRangeChange(this, leftIndex, rightIndex, seekIndex());
                        rangeChangeListener.onDragSeekBar(false);
                    }
                } else if (mDragRight) {
                    rLeft = event.getX() - rLeftOffset;
                    if (rLeft + thumbWidth > mWidth) {
                        rLeft = mWidth - thumbWidth;
                    } else if (rLeft < lLeft + thumbWidth) {
                        rLeft = lLeft + thumbWidth;
                    }
                    if (seekLeft > rLeft - padding / 2) {
                        seekLeft = rLeft - padding / 2;
                    }
                    // Subtracting thumbWidth makes this index count from the same origin as the
                    // left one. Example: mWidth 1000, thumbWidth 50 and tickCount 450 give
                    // interval 0.5, so the far-right rLeft of 950 yields 450, the full tickCount.
                    rightIndex = (int) ((rLeft - thumbWidth) * interval);
                    invalidate();
                    if (rangeChangeListener != null) {
                        rangeChangeListener.onRangeChange(this, leftIndex, rightIndex, seekIndex());
                        rangeChangeListener.onDragSeekBar(false);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);
                mDragLeft = false;
                mDragRight = false;
                mDragSeek = false;
                break;
            }
        }

        return true;
    }

    /**
     * Places both thumbs by dividing the indices by interval, which reverses the drag formulas. It
     * needs setTickCount to have run first. The seek marker is not moved into the new range here.
     */
    public void setRangeIndex(int leftIndex, int rightIndex) {
        if (leftIndex < 0 || rightIndex < 0 || leftIndex > rightIndex) {
            throw new IllegalArgumentException("参数不合法");
        }

        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;

        lLeft = leftIndex / interval;
        rLeft = rightIndex / interval + thumbWidth;
        invalidate();
    }

    public void setTickCount(int tickCount) {
        if (tickCount <= 0) {
            throw new IllegalArgumentException("参数不合法");
        }

        this.tickCount = tickCount;
        // Reads mWidth and thumbWidth set in onMeasure, so the view must already be measured.
        interval = tickCount / (mWidth - thumbWidth * 2);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setSeekIndex(int seekIndex) {
        // Reverses seekIndex(): index / interval gives pixels from the left track edge, then
        // thumbWidth and half the padding turn that into the arrows' left edge. The result is not
        // clamped to the thumbs.
        seekLeft = seekIndex / interval + thumbWidth - padding / 2;
        invalidate();
    }

    /**
     * The seek marker's index, counted as setSeekIndex counts it.
     */
    private int seekIndex() {
        // Example: thumbWidth 50, padding 54, interval 0.5 and seekLeft 223 give (223 - 50 + 27) *
        // 0.5 = 100.
        return (int) ((seekLeft - thumbWidth + padding / 2) * interval);
    }

    /**
     * Receives every drag move with all three indices, and whether the seek marker is the element
     * being moved.
     */
    public interface OnRangeChangeListener {
        void onRangeChange(AudioRange view, int leftIndex, int rightIndex, int seekIndex);

        void onDragSeekBar(boolean drag);
    }
}
