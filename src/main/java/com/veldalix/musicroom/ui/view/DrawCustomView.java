package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One mark of the teacher's sign-off drawn over the score, inside its rect: a line, a red frame
 * ("1"), oval ("23") or rounded frame ("22"), a text, or a bitmap (image, mark, video icon).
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
            canvas.drawText(drawText, rect.left, rect.top + paint.getTextSize(), paint);
        } else if ("0".equals(type)) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            if ("23".equals(type)) {
                canvas.drawOval(rect, paint);
            } else if ("22".equals(type)) {
                canvas.drawRoundRect(rect, rect.height() / 4, rect.height() / 4, paint);
            } else {
                canvas.drawRect(rect, paint);
            }
        }
    }
}
