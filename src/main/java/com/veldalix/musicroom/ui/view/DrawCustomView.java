/*
 * Draws one sign-off mark, chosen in onDraw by what the view holds. A set bitmap wins over a set
 * text, and type picks a shape only when neither is set. The colour and size are fixed at
 * construction, and size serves as both stroke width and text size. The rect is kept as passed, in
 * the view's own coordinates. Both setters redraw at once.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * One mark of the teacher's sign-off drawn over the score, inside its rect: an oval ("0"), a wave
 * ("1") or a hairpin ("23", "22"), a text, or a bitmap (image, mark, video icon).
 */
public class DrawCustomView extends View {

    private final RectF rect;
    private final String type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String drawText;
    private Bitmap bitmap;

    public DrawCustomView(Context context, RectF rect, String color, float size, String type) {
        super(context);
        this.rect = rect;
        this.type = type;
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
        // colour fails when the view is built.
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(size);
        paint.setTextSize(size);
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The video icon view is the size of its bitmap; other bitmaps fill their rect.
            canvas.drawBitmap(bitmap, null, "9".equals(type) ? new RectF(0, 0, getWidth(), getHeight()) : rect, paint);
        } else if (drawText != null) {
            paint.setStyle(Paint.Style.FILL);
            // drawText takes a baseline, so adding the text size puts the top of the text near
            // rect.top instead of above it.
            canvas.drawText(drawText, rect.left, rect.top + paint.getTextSize(), paint);
        } else if ("0".equals(type)) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(rect, paint);
        } else {
            // The wave of mark 9 ("1") and the two hairpins, as the teacher's editor draws them
            // (StickerItem): a wave every 40 px.
            paint.setStyle(Paint.Style.STROKE);
            // Every shape is built around this vertical centre line.
            float middle = (rect.top + rect.bottom) / 2;
            Path path = new Path();
            if ("1".equals(type)) {
                path.moveTo(rect.left, middle);
                // Only whole waves are drawn: a rect 100 px wide gets 2 waves covering 80 px, and
                // a rect under 40 px wide gets none.
                for (int i = 0; i < (int) (rect.width() / 40); i++) {
                    // Each wave dips toward rect.bottom over its first 20 px and rises toward
                    // rect.top over the next 20, coming back to middle both times.
                    path.quadTo(rect.left + i * 40 + 10, rect.bottom, rect.left + i * 40 + 20, middle);
                    path.quadTo(rect.left + i * 40 + 30, rect.top, rect.left + i * 40 + 40, middle);
                }
            } else if ("23".equals(type)) {
                // This draws a ">" shape: both left corners meet at the middle of the right edge.
                // "22" below mirrors it as "<".
                path.moveTo(rect.left, rect.top);
                path.lineTo(rect.right, middle);
                path.lineTo(rect.left, rect.bottom);
            } else if ("22".equals(type)) {
                path.moveTo(rect.right, rect.top);
                path.lineTo(rect.left, middle);
                path.lineTo(rect.right, rect.bottom);
            }
            // Any other type leaves the path empty, so nothing is drawn.
            canvas.drawPath(path, paint);
        }
    }
}
