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
import com.haibin.calendarview.c_2;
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

        dotRadius = DensityUtils.dp2px(2.0f);
        dotSpacing = DensityUtils.dp2px(3.0f);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(2.2f));
        ringPaint.setColor(0xBBF54A00);
    }

    @Override
    protected void e() {
        // This uses the same rule as the month view: a quarter of min(w, v), so w 100 and v 80
        // give 20.
        selectRadius = Math.min(w, v) / 4;
        n.setStyle(Paint.Style.STROKE);
        o.setColor(Color.parseColor("#FF8048"));
    }

    @Override
    protected boolean a(Canvas canvas, c_2 calendar, int x, boolean hasScheme) {

        // No y offset is added here; the circle's center is v / 2 from the top.
        canvas.drawCircle(x + w / 2, v / 2, selectRadius, o);

        return false;
    }

    @Override
    protected void a(Canvas canvas, c_2 calendar, int x) {
        int cx = x + w / 2;
        int cy = v / 2;
        // Scheme "0" draws a 2dp dot near the bottom, scheme "1" draws the bitmap inside the
        // selection circle's square, and any other value draws nothing.
        if (calendar.g().equals("0")) {
            canvas.drawCircle(x + w / 2, v - dotSpacing * 4, dotRadius, dotPaint);

        } else if (calendar.g().equals("1")) {
            // This is a square of side 2 * selectRadius around (cx, cy); with radius 20, the whole
            // bitmap is scaled into 40 by 40.
            RectF oval = new RectF(cx - selectRadius, cy - selectRadius, cx + selectRadius, cy + selectRadius);
            Resources res = this.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_finish_work_draw_week);
            canvas.drawBitmap(bitmap, null, oval, ringPaint);
        }

    }

    @Override
    protected void a(Canvas canvas, c_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        // this.x 为文字基线，参数 x 为格子左边
        float top = this.x;
        int cx = x + w / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, q);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, calendar.e() ? r : calendar.d() ? p : p);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, top, calendar.e() ? r : calendar.d() ? h : h);
        }
    }

    /**
     * 百分比转角度
     */
    private static int percentToAngle(int percent) {
        // This maps 0 to 100 onto 0 to 360 degrees, so 25 gives 90; the cast drops fractions, so 1
        // gives 3.
        return (int) (percent * 3.6);
    }
}
