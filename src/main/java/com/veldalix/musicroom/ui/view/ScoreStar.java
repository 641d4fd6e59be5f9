/*
 * Paints three stars across its width, each centred in its own third of the view. The first
 * starMark stars are gold and the rest grey, and one Path is reused to trace every star.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of three stars, the first starMark of them lit: the stars a result earned.
 */
public class ScoreStar extends View {
    private static final int STARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starMark;

    public ScoreStar(Context context) {
        this(context, null);
    }

    public ScoreStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(int mark) {
        // Out-of-range marks are clamped: 5 lights all three stars and -1 lights none.
        starMark = Math.max(0, Math.min(STARS, mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        // The star fits both its cell and the view height, with a 10% margin. For example, a 300
        // by 80 px view gives cells 100 wide and r = 36.
        float r = Math.min(cell, getHeight()) / 2 * 0.9f;
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < starMark ? Color.rgb(255, 193, 7) : Color.rgb(189, 189, 189));
            drawStar(canvas, cell * i + cell / 2, getHeight() / 2f, r);
        }
    }

    /** A five-pointed star around (cx, cy): outer points on radius r, inner ones on r * 0.4. */
    private void drawStar(Canvas canvas, float cx, float cy, float r) {
        // reset clears the previous star's outline before this one is traced.
        star.reset();
        for (int k = 0; k < 10; k++) {
            // This makes ten vertices 36 degrees apart, starting straight up at -90 degrees. Even
            // ones are the points and odd ones the notches between them.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
