/*
 * Draws each day cell of a single-row week strip for the calendar library's WeekView.
 * onPreviewHook sizes the selection circle from the cell size. The drawing hooks receive only the
 * cell's left x, so every vertical position is measured from the top of the view. Scheme "0" draws
 * a small dot near the cell's bottom, scheme "1" draws a bitmap scaled into a square of side 2 ×
 * selectRadius centered in the cell, and other schemes draw nothing. dotPaint and ringPaint are
 * set up once in the constructor and reused for every cell.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.DensityUtils;

/**
 * 周视图
 */
public class SimpleWeekView extends WeekView {

    private Paint dotPaint = new Paint();

    private float dotRadius;
    private int dotSpacing;
    private int selectRadius;

    /**
     * This is only passed to drawBitmap, where its 0xBB alpha makes the bitmap partly transparent.
     */
    private Paint ringPaint = new Paint();

    /**
     * 周视图
     *
     * @param context context
     */
    public SimpleWeekView(Context context) {
        super(context);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.parseColor("#FF8048"));

        // At 2dp the dot is half the radius of the month view's dot.
        dotRadius = DensityUtils.dp2px(2.0f);
        dotSpacing = DensityUtils.dp2px(3.0f);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(2.2f));
        ringPaint.setColor(0xBBF54A00);
    }

    @Override
    protected void onPreviewHook() {
        // This uses the same rule as the month view: a quarter of min(mItemWidth,
        // mItemHeight), so 100 and 80 give 20.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 4;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setColor(Color.parseColor("#FF8048"));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // No y offset is added here; the circle's center is mItemHeight / 2 from the top.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, selectRadius, mSelectedPaint);

        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        // cy is only used for the bitmap square in scheme "1", since the scheme "0" dot has its
        // own height.
        int cy = mItemHeight / 2;
        if (calendar.getScheme().equals("0")) {
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotSpacing * 4, dotRadius, dotPaint);

        } else if (calendar.getScheme().equals("1")) {
            // The square is centered on the cell. With cx 150, cy 40 and selectRadius 20 it spans
            // (130, 20) to (170, 60).
            RectF oval = new RectF(cx - selectRadius, cy - selectRadius, cx + selectRadius, cy + selectRadius);
            Resources res = this.getResources();
            // The resource is decoded again on each call for a scheme "1" cell.
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_finish_work_draw_week);
            canvas.drawBitmap(bitmap, null, oval, ringPaint);
        }

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine 为文字基线，参数 x 为格子左边
        float top = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // The selected paint wins first, then today's paint. After that, scheme days use
        // mSchemeTextPaint and other days use mCurMonthTextPaint, whatever their month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * 百分比转角度
     */
    private static int percentToAngle(int percent) {
        // The percent is scaled by 3.6 because 100 percent is 360 degrees. The cast truncates, so
        // 25 gives 90 and 33 gives 118.8, which becomes 118.
        return (int) (percent * 3.6);
    }
}
