// Stand-in for Android-PickerView's WheelView (com.contrarywind:wheelview, not served): a wheel
// of its adapter's items, seven rows with the chosen one in the middle between two lines. A drag
// turns it (the finger moving up by one row brings the next item to the middle); on release it
// settles on the nearest row and tells its OnItemSelectedListener, posted as the library does.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    /** How far a drag under way has turned the wheel past currentItem, in pixels (up = later items). */
    private float offset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().density;
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextSize(textSize);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : centerPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (centerPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = itemHeight();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, dividerPaint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, dividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        float position = currentItem + offset / row;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int k = first; k <= first + VISIBLE_ITEMS + 2; k++) {
            int index = cyclic ? Math.floorMod(k, count) : k;
            if (index < 0 || index >= count) {
                continue;
            }
            // Rows are drawn flat and evenly spaced here, where the library's WheelView curves
            // them like a drum.
            float y = middle + (k - position) * row;
            Paint paint = Math.abs(k - position) < 0.5f ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                if (!cyclic && count > 0) { // a wheel that doesn't wrap stops at its ends
                    float row = itemHeight();
                    offset = Math.max(-currentItem * row, Math.min((count - 1 - currentItem) * row, offset));
                }
                invalidate();
                return true;
            // Here a release snaps straight to the nearest row, and a tap leaves the item where it
            // was but still reports it; the library's WheelView keeps turning after a fling and
            // turns a tapped row to the middle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (count > 0) {
                    int target = Math.round(currentItem + offset / itemHeight());
                    currentItem = cyclic ? Math.floorMod(target, count) : Math.max(0, Math.min(count - 1, target));
                }
                offset = 0;
                invalidate();
                if (listener != null && count > 0) {
                    final int selected = currentItem;
                    post(() -> listener.onItemSelected(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
