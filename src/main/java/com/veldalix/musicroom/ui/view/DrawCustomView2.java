/*
 * Draws stacked lines of bold text and sizes itself to them, whatever the parent offers. Its width
 * is the widest line and its height is one font spacing per line. Each line starts at the left
 * edge.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A floating score mark ("+10", "-10 X") in the given colour and text size; the text may run over
 * several lines. (x, y) is the point the mark is for; the caller places the view there with its
 * layout margins.
 */
public class DrawCustomView2 extends View {

    private final String[] lines;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawCustomView2(Context context, String color, int textSize, String text, float x, float y) {
        super(context);
        // Only CRLF breaks lines; a text containing bare \n stays on one line.
        this.lines = text.split("\r\n");
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(paint.getFontSpacing() * lines.length));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < lines.length; i++) {
            // ascent() is negative, so subtracting it lowers the first baseline just enough for
            // the glyphs to start at y 0. Each later line sits one font spacing lower.
            canvas.drawText(lines[i], 0, paint.getFontSpacing() * i - paint.ascent(), paint);
        }
    }
}
