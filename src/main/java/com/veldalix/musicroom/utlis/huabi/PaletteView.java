/*
 * Keeps every stroke in a list and redraws them all each frame until clear(). Each stroke copies
 * the board's paint when it begins, so setMode and setSize change only strokes begun afterwards,
 * whether local or replayed. current is the stroke that moves extend; touchUp ends it, and a move
 * with no current stroke starts a new one. Reports to the listener are made from onTouchEvent on
 * the UI thread.
 */
package com.veldalix.musicroom.utlis.huabi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The drawing board (画笔) over a lesson's content. Once setStart(true), the user draws on it with
 * a finger and each point goes to the PaletteDrawListener as 100 (down), 101 (move) or 102 (up)
 * with the stroke's id and the time. Points received from others are replayed with touchDown,
 * touchMove and touchUp (startLine, drawPoint, drawLine and endLine do the same), which draw
 * without reporting. DRAW paints red strokes; ERASER clears what lies under its strokes.
 */
public class PaletteView extends View {

    /**
     * DRAW and ERASER differ only in the paint's transfer mode, which setMode sets.
     */
    public enum DrawMode {
        DRAW, ERASER
    }

    /**
     * Each point is passed to both methods; a listener overrides the one it needs.
     */
    public interface PaletteDrawListener {
        default void onDraw(int pointType, float x, float y, String tag, long timestamp) {
        }

        default void onDrawPoint(int pointType, float x, float y, String tag, long timestamp) {
        }
    }

    /**
     * Holds a stroke's path together with a private copy of the paint it was begun with.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            // The paint is copied so later changes to the board's paint leave this stroke's
            // colour, width and mode as they were.
            this.paint = new Paint(paint);
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private PaletteDrawListener drawListener;
    private boolean start;
    private int moveDistance;
    /**
     * Random id of the finger stroke in progress. It is sent with each of the stroke's points so
     * receivers can group them.
     */
    private String strokeId;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

    public void setDrawListener(PaletteDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * Finger drawing is on only while started.
     */
    public void setStart(boolean start) {
        this.start = start;
    }

    public void setMode(DrawMode mode) {
        // CLEAR makes a stroke wipe the pixels under it on the strokes' layer, and null restores
        // normal drawing. The colour stays red in both modes.
        paint.setXfermode(mode == DrawMode.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setSize(float size) {
        paint.setStrokeWidth(size);
    }

    /**
     * How far the content under the board is scrolled; added to the y of the user's touches.
     */
    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void clear() {
        strokes.clear();
        // Dropping current makes the next move start a new stroke instead of extending one that
        // was removed.
        current = null;
        invalidate();
    }

    public void touchDown(float x, float y) {
        current = new Stroke(paint);
        current.path.moveTo(x, y);
        strokes.add(current);
        invalidate();
    }

    /**
     * newSegment starts a new piece of the line at (x, y); otherwise the line runs on to it.
     */
    public void touchMove(float x, float y, boolean newSegment) {
        // A move with no current stroke, such as after touchUp or clear, starts a stroke at that
        // point.
        if (newSegment || current == null) {
            touchDown(x, y);
            return;
        }
        current.path.lineTo(x, y);
        invalidate();
    }

    public void touchUp() {
        // Only current is cleared; the finished path stays in strokes and keeps being drawn.
        current = null;
    }

    public void startLine(float x, float y) {
        touchDown(x, y);
    }

    public void drawPoint(float x, float y, boolean newSegment) {
        touchMove(x, y, newSegment);
    }

    public void drawLine(float x, float y, boolean newSegment) {
        touchMove(x, y, newSegment);
    }

    public void endLine() {
        touchUp();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strokes are drawn on a layer of their own, so the eraser clears only them.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!start) {
            // Returning false while not started lets touches reach the views below.
            return false;
        }
        float x = event.getX();
        // Both the stored stroke and the reported point carry the scroll offset in y, while x is
        // used as is. Only the first pointer is read.
        float y = event.getY() + moveDistance;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeId = UUID.randomUUID().toString();
                touchDown(x, y);
                // The down event opens a new stroke and a new strokeId before it is reported, so
                // all of a stroke's points share one id.
                report(100, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y, false);
                report(101, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up point is reported but not added to the path, so the line ends at the last
                // move.
                touchUp();
                report(102, x, y);
                break;
        }
        // Consuming the down event is what makes the view receive the moves and the up that
        // follow.
        return true;
    }

    private void report(int pointType, float x, float y) {
        if (drawListener != null) {
            // Both callbacks get the same timestamp for the same point.
            long now = System.currentTimeMillis();
            drawListener.onDraw(pointType, x, y, strokeId, now);
            drawListener.onDrawPoint(pointType, x, y, strokeId, now);
        }
    }
}
