/*
 * Draws each day cell of a month grid for the calendar library's MonthView. selectRadius is set
 * only in onPreviewHook, so onDrawSelected depends on that hook having run first. The other hooks
 * receive each cell's top-left x and y and draw relative to that corner: a filled circle for the
 * selected day, a colored dot for days with a scheme, and the day number. Schemes "1" to "4" each
 * pick a dot color, and any other non-empty scheme gets a fully transparent color.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.veldalix.musicroom.utlis.DensityUtils;

/**
 * 月视图，日期下方用彩色圆点标记
 */
public class SimpleMonthView extends MonthView {

    private int selectRadius;
    /**
     * One paint is shared by every cell, so onDrawScheme must set its color on each call before
     * drawing.
     */
    private Paint dotPaint = new Paint();
    private float dotRadius;
    private int dotSpacing;

    /**
     * 月视图
     * @param context context
     */
    public SimpleMonthView(Context context) {
        super(context);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);

        // dp2px turns density-independent sizes into pixels so the dot looks the same size on any
        // screen density.
        dotRadius = DensityUtils.dp2px(4.0f);
        dotSpacing = DensityUtils.dp2px(3.0f);

    }

    @Override
    protected void onPreviewHook() {
        // The radius is a quarter of the smaller of mItemWidth and mItemHeight, so the circle fits
        // either way; 100 and 80 give 20.
        selectRadius = Math.min(mItemWidth, mItemHeight)  / 4;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setColor(Color.parseColor("#FF8048"));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        // The circle uses mSelectedPaint, whose color onPreviewHook() sets.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, selectRadius, mSelectedPaint);

        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // A null or empty scheme returns before any color is chosen or anything is drawn, so that
        // cell gets no dot.
        if (TextUtils.isEmpty(calendar.getScheme()))
            return;
        if (calendar.getScheme().equals("1")) {
            dotPaint.setColor(Color.parseColor("#D7D7D7"));
        } else if (calendar.getScheme().equals("2")) {
            dotPaint.setColor(Color.parseColor("#81FDFF"));
        } else if (calendar.getScheme().equals("3")) {
            dotPaint.setColor(Color.parseColor("#95F22E"));

        } else if (calendar.getScheme().equals("4")) {
            dotPaint.setColor(Color.parseColor("#C280FC"));
        } else {
            // An alpha of 00 makes the dot invisible, though drawCircle is still called.
            dotPaint.setColor(Color.parseColor("#00000000"));
        }
        // The dot is centered horizontally and sits four dotSpacing steps (3dp each, about 12dp)
        // above y + mItemHeight.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotSpacing * 4, dotRadius, dotPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                     boolean isSelected) {
        // mTextBaseLine 为文字基线，参数 x 为格子左边
        float top = mTextBaseLine + y;
        // cx is the horizontal center of the cell, for example 200 + 100 / 2 = 250.
        int cx = x + mItemWidth / 2;
        // The selected paint takes priority. After it, today's paint wins over the scheme or month
        // paints, and days outside the current month use mOtherMonthTextPaint whether or not they
        // have a scheme.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Empty, so no state is reset between drawing passes.
     */
    @Override
    protected void onLoopStart(int w, int h) {

    }
}
