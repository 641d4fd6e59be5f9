/*
 * Draws the ring each frame from two values set by the owner, maxProgress and currentProgress.
 * Each setter only stores its value and redraws, so the setters may be called in any order.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldalix.musicroom.utlis.DensityUtils;

/**
 * A progress ring: a grey circle with an orange arc from the top, clockwise, covering
 * currentProgress / maxProgress of it.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private double currentProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // dp2px uses the system density, so the ring is 4 dp thick on any screen.
        paint.setStrokeWidth(DensityUtils.dp2px(4));
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
        invalidate();
    }

    public void setCurrentProgress(double progress) {
        currentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the ring's outer edge touches the view's bounds
        // instead of being clipped.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawOval(oval, paint);
        // A max of 0 or less would divide by zero, so in that case only the grey ring shows.
        if (maxProgress > 0) {
            paint.setColor(Color.rgb(232, 135, 28));
            // Progress above the max is capped at a full ring. For example, 25 of 100 sweeps 90
            // degrees, starting at -90, the top.
            float sweep = (float) (360 * Math.min(currentProgress, maxProgress) / maxProgress);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }
    }
}
