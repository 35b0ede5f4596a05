/*
 * Draws a list of sample values as a stroked path across the view, one point per sample, and then
 * a baseline. setWaveform copies the caller's array, so later changes to that array don't show,
 * and it requests a redraw. onDraw then draws the path when data is set and draws the baseline in
 * either case, using the canvas size rather than the stored width field.
 */
package com.velrivex.voice.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

public class BufferWaveView extends View {
    /**
     * One red stroke paint is shared by both render methods, and each constructor configures it
     * the same way.
     */
    private Paint paint = new Paint();
    int width = 0;

    public BufferWaveView(Context context) {
        super(context);
        paint.setColor(0xffFF0040);
        paint.setStyle(Paint.Style.STROKE);
        // A View skips onDraw by default only when it is marked will-not-draw, so this flag keeps
        // drawing on.
        this.setWillNotDraw(false);
    }

    public BufferWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffFF0040);
        paint.setStyle(Paint.Style.STROKE);
        this.setWillNotDraw(false);
    }

    public BufferWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xffFF0040);
        paint.setStyle(Paint.Style.STROKE);
        this.setWillNotDraw(false);
    }

    public BufferWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr ,defStyleRes);
        paint.setColor(0xffFF0040);
        paint.setStyle(Paint.Style.STROKE);
        this.setWillNotDraw(false);
    }

    private double[] mWaveform;
    public void setWaveform(double[] waveform) {
        if(waveform == null) {
            mWaveform = null;
        }
        else {
            mWaveform = Arrays.copyOf(waveform, waveform.length);
        }
        // The posted block runs later on the view's thread and stores the view's width in the
        // field.
        post(new Runnable() {
            @Override
            public void run() {
                width = BufferWaveView.this.getWidth();
                Log.i("1", "1");
            }
        });
        // postInvalidate may be called from any thread, unlike invalidate.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = (float) canvas.getWidth();
        float height = (float) canvas.getHeight();

        if (mWaveform != null) {
            renderWaveform(mWaveform, canvas);
            renderBlank(width, height, canvas);
        } else {
            renderBlank(width, height, canvas);
        }
    }

    private void renderWaveform (double[] data, Canvas canvas) {
        if (data == null) return;
        float scale = 1f;
        float width = canvas.getWidth() * 1*scale;
        // A canvas 400 wide with 100 samples gives xStep 4, so the last sample lands at x=396.
        float xStep = width/data.length;
        int height = canvas.getHeight();
        Path path = new Path();
        // The path starts at the left centre, so the first segment runs from there to sample 0.
        path.moveTo(0, height/2);
        for (int i=0; i<data.length; i++) {

            double d = data[i];
            float positionX = (float)i*xStep*1f;
            // Samples are halved and offset from the vertical centre: height 200 and sample 40
            // give y=120, which is below centre because canvas y grows downward.
            double temp = d/2 + height/2f;
            float positionY = (float) temp;
            path.lineTo(positionX, positionY);
        }
        // A trailing moveTo opens an empty contour, so the stroke ends at the last sample.
        path.moveTo(width, height/2f);
        canvas.drawPath(path, paint);
    }

    private void renderBlank(float width, float height, Canvas canvas) {
        int blankHeight = (int) (height * 0.5f);
        Path path = new Path();
        float scale = 1f;
        path.moveTo(0,blankHeight);
        // The line runs from the vertical centre on the left to 10 pixels lower at the right edge.
        path.lineTo(width*scale,blankHeight+10);
        canvas.drawPath(path, paint);
    }

}
