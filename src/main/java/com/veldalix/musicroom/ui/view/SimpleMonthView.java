package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.c_2;
import com.veldalix.musicroom.utlis.DensityUtils;

/**
 * 月视图，日期下方用彩色圆点标记
 */
public class SimpleMonthView extends MonthView {

    private int selectRadius;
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

        dotRadius = DensityUtils.dp2px(4.0f);
        dotSpacing = DensityUtils.dp2px(3.0f);

    }

    @Override
    protected void e() {
        // The radius is a quarter of the smaller of w and v, so the circle fits either way; w 100
        // and v 80 give 20.
        selectRadius = Math.min(w, v)  / 4;
        n.setStyle(Paint.Style.STROKE);
        o.setColor(Color.parseColor("#FF8048"));
    }

    @Override
    protected boolean a(Canvas canvas, c_2 calendar, int x, int y, boolean hasScheme) {

        // The circle uses paint o, whose color e() sets.
        canvas.drawCircle(x + w / 2, y + v / 2, selectRadius, o);

        return false;
    }

    @Override
    protected void a(Canvas canvas, c_2 calendar, int x, int y) {
        // A null or empty scheme draws no dot.
        if (TextUtils.isEmpty(calendar.g()))
            return;
        if (calendar.g().equals("1")) {
            dotPaint.setColor(Color.parseColor("#D7D7D7"));
        } else if (calendar.g().equals("2")) {
            dotPaint.setColor(Color.parseColor("#81FDFF"));
        } else if (calendar.g().equals("3")) {
            dotPaint.setColor(Color.parseColor("#95F22E"));

        } else if (calendar.g().equals("4")) {
            dotPaint.setColor(Color.parseColor("#C280FC"));
        } else {
            // Any other scheme value still draws the circle, but in a fully transparent color, so
            // nothing shows.
            dotPaint.setColor(Color.parseColor("#00000000"));
        }
        // The dot is centered horizontally and sits four dotSpacing steps (3dp each, about 12dp)
        // above y + v.
        canvas.drawCircle(x + w / 2, y + v - dotSpacing * 4, dotRadius, dotPaint);
    }

    @Override
    protected void a(Canvas canvas, c_2 calendar, int x, int y, boolean hasScheme,
                     boolean isSelected) {
        // this.x 为文字基线，参数 x 为格子左边
        float top = this.x + y;
        int cx = x + w / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, q);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, calendar.e() ? r : calendar.d() ? p : this.i);

        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, calendar.e() ? r : calendar.d() ? h : this.i);
        }
    }

    @Override
    protected void b(int w, int h) {

    }
}
