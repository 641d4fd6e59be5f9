// Stand-in for com.haibin.calendarview.BaseView (CalendarView 3.7.1, not served): what a day grid draws with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The paints and cell sizes the app's month and week views draw with, and the days they show. A
 * tap on a day selects it in the CalendarView.
 */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView calendarView;
    final List<Calendar> items = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The text and scheme colours are fixed here; the library takes them from the
        // CalendarView's layout attributes.
        int[] colors = {0xFF333333, 0xFFBBBBBB, 0xFF333333, 0xFFFFFFFF, 0xFFFF8048};
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setAntiAlias(true);
            texts[i].setTextAlign(Paint.Align.CENTER);
            texts[i].setTextSize(14 * density);
            texts[i].setColor(colors[i]);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(Color.parseColor("#FF8048"));
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The cell height is fixed at 56dp here; the library takes it from the calendar_height
        // attribute.
        mItemHeight = (int) (56 * density);
    }

    /** Called once the cell sizes are known, before drawing. */
    protected void onPreviewHook() {
    }

    int rows() {
        return (items.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * rows());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    boolean isSelected(Calendar day) {
        return day.equals(calendarView.getSelectedCalendar());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_UP inside the grid selects the cell under it, even after a drag; the library
        // selects only on a click.
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (index >= 0 && index < items.size()) {
                calendarView.select(items.get(index), true);
            }
        }
        return true;
    }
}
