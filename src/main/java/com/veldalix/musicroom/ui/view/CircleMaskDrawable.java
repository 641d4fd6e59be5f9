/*
 * Draws the veil and cuts its holes in one pass. The circle list is held by reference, so changes
 * to it show on the next draw, and an empty list leaves the veil whole.
 */
package com.veldalix.musicroom.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.veldalix.musicroom.model.BKPCirclePosition;

import java.util.List;

/**
 * The mask shown over the BKP picture when a round ends with targets left: the given drawable
 * (a dark veil) with a clear circle cut out at each target, so the targets show through.
 */
public class CircleMaskDrawable extends Drawable {

    private final Drawable mask;
    private final List<BKPCirclePosition> circles;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleMaskDrawable(Drawable mask, List<BKPCirclePosition> circles) {
        this.mask = mask;
        this.circles = circles;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer keeps the CLEAR paint to the veil; without it the circles would also
        // erase the picture underneath.
        int layer = canvas.saveLayer(0, 0, getBounds().width(), getBounds().height(), null);
        mask.setBounds(getBounds());
        mask.draw(canvas);
        for (BKPCirclePosition circle : circles) {
            canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, clearPaint);
        }
        // Restoring the layer composites the holed veil onto the canvas.
        canvas.restoreToCount(layer);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are passed straight to the veil.
        mask.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mask.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because of the holes, whatever the veil itself is.
        return PixelFormat.TRANSLUCENT;
    }
}
