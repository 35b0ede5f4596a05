// Stand-in for com.contrarywind:wheelview (not served): a small working replacement with the members the
// app calls. A picker that shows the selected item between its
// neighbours; a tap on the upper half moves to the previous item, on the lower half to the next.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Only the selected item and its two neighbours are drawn, and each tap moves one item; the
 * library's WheelView scrolls through its items by dragging and flinging.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int current;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float lineHeight = getHeight() / 3f;
        for (int row = -1; row <= 1; row++) {
            int index = current + row;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, lineHeight * (row + 1.6f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            int next = event.getY() < getHeight() / 2f ? current - 1 : current + 1;
            if (next >= 0 && next < adapter.getItemsCount()) {
                current = next;
                invalidate();
                if (listener != null) listener.onItemSelected(current);
            }
        }
        return true;
    }
}
