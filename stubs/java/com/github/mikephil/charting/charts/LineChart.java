// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.1.0, not served): only the
// members ScoreReportActivity and YLGameReportActivity call, under their real names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A plain line chart: it holds its data and draws its grid, labels, lines and points on the
 * canvas. Zoomed in on x, it shows a window of the x range that a drag moves; a tap highlights the
 * point nearest in x, reports it to the listener and shows the marker view over it.
 */
public class LineChart extends View {
    private static final float OFFSET = 40f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private Highlight highlighted;
    private float scaleX = 1f;
    private float viewLeft;
    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * This is ignored here; in MPAndroidChart it turns the background behind the grid on or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * This is ignored here, as is setPinchZoom below: this chart never scales on a pinch or double
     * tap, where MPAndroidChart does when these allow it.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Multiplies the x zoom (never below 1, where the whole x range shows). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // Only x zooms here, and scaleY and the centre point (x, y) are ignored; MPAndroidChart
        // zooms both axes about that point.
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        invalidate();
    }

    /** Puts the left side of the shown window at x (kept inside the x range). */
    public void moveViewToX(float x) {
        viewLeft = x;
        invalidate();
    }

    public float getLowestVisibleX() {
        return Math.max(xMin(), Math.min(viewLeft, xMax() - visibleRange()));
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    private float xMin() {
        // With no axis minimum set, x and y start at 0 here, where MPAndroidChart starts them from
        // the lowest data value.
        return xAxis.axisMinimum != null ? xAxis.axisMinimum : 0f;
    }

    private float xMax() {
        float max = data == null ? 0f : data.getXMax();
        // Here a set axis maximum can only widen the x range beyond the data, while MPAndroidChart
        // ends the axis at it even below the data.
        return xAxis.axisMaximum != null ? Math.max(max, xAxis.axisMaximum) : Math.max(max, xMin() + 1);
    }

    private float visibleRange() {
        return (xMax() - xMin()) / scaleX;
    }

    private float yMin() {
        return axisLeft.axisMinimum != null ? axisLeft.axisMinimum : 0f;
    }

    private float yMax() {
        if (axisLeft.axisMaximum != null) return axisLeft.axisMaximum;
        float max = 1f;
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) max = Math.max(max, e.getY());
        }
        return max;
    }

    private float px(float x) {
        return OFFSET + (x - getLowestVisibleX()) / visibleRange() * (getWidth() - 2 * OFFSET);
    }

    private float py(float y) {
        return getHeight() - OFFSET - (y - yMin()) / (yMax() - yMin()) * (getHeight() - 2 * OFFSET);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(24f);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, getWidth() / 2f - paint.measureText(noDataText) / 2, getHeight() / 2f, paint);
            return;
        }
        // grid and labels of the left axis
        if (axisLeft.granularity > 0) {
            // Only the left axis is drawn here, with one grid line and label per granularity step.
            // The label count, the axis lines, the right axis, the legend and the description are
            // never drawn, whatever their settings, unlike MPAndroidChart.
            for (float y = yMin(); y <= yMax(); y += axisLeft.granularity) {
                paint.setColor(axisLeft.gridColor);
                paint.setPathEffect(axisLeft.gridDash == null ? null : new DashPathEffect(axisLeft.gridDash, 0));
                if (axisLeft.drawGridLines) canvas.drawLine(OFFSET, py(y), getWidth() - OFFSET, py(y), paint);
                paint.setPathEffect(null);
                paint.setColor(axisLeft.textColor);
                if (axisLeft.drawLabels) canvas.drawText(axisLeft.getFormattedLabel(y), 0, py(y), paint);
            }
        }
        // labels of the x axis at the bottom
        paint.setColor(xAxis.textColor);
        float step = Math.max(xAxis.granularity, 1e-3f);
        for (float x = (float) Math.ceil(getLowestVisibleX()); x <= getLowestVisibleX() + visibleRange(); x += step) {
            if (xAxis.drawLabels) canvas.drawText(xAxis.getFormattedLabel(x), px(x) - 20, getHeight() - 8, paint);
        }
        // lines, points and their values
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            Entry last = null;
            for (Entry e : set.getValues()) {
                paint.setColor(set.color);
                paint.setStrokeWidth(set.lineWidth);
                if (last != null) canvas.drawLine(px(last.getX()), py(last.getY()), px(e.getX()), py(e.getY()), paint);
                if (set.drawCircles) canvas.drawCircle(px(e.getX()), py(e.getY()), set.circleRadius, paint);
                if (set.drawValues) {
                    paint.setColor(set.valueTextColor);
                    paint.setTextSize(set.valueTextSize);
                    String label = set.valueFormatter != null ? set.valueFormatter.getFormattedValue(e.getY()) : String.valueOf(e.getY());
                    canvas.drawText(label, px(e.getX()), py(e.getY()) - 8, paint);
                    paint.setTextSize(24f);
                }
                last = e;
            }
        }
        if (highlighted != null && marker != null) {
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (gestureListener != null) gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && (dragging || Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    float dX = event.getX() - lastX;
                    viewLeft = getLowestVisibleX() - dX / (getWidth() - 2 * OFFSET) * visibleRange();
                    lastX = event.getX();
                    invalidate();
                    if (gestureListener != null) gestureListener.onChartTranslate(event, dX, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                ChartTouchListener.ChartGesture gesture = ChartTouchListener.ChartGesture.DRAG;
                if (!dragging) {
                    gesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) gestureListener.onChartSingleTapped(event);
                    // Every tap highlights the nearest point here, while MPAndroidChart clears the
                    // highlight and calls onNothingSelected when the same point is tapped again.
                    highlightNearest(event.getX());
                    performClick();
                }
                if (gestureListener != null) gestureListener.onChartGestureEnd(event, gesture);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the point nearest in x to the tapped pixel, shows the marker and tells the listener. */
    private void highlightNearest(float pixelX) {
        Entry nearest = null;
        int dataSetIndex = -1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                if (nearest == null || Math.abs(px(e.getX()) - pixelX) < Math.abs(px(nearest.getX()) - pixelX)) {
                    nearest = e;
                    dataSetIndex = i;
                }
            }
        }
        if (nearest == null) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = new Highlight(nearest.getX(), nearest.getY(), dataSetIndex);
            if (marker != null) marker.refreshContent(nearest, highlighted);
            if (selectionListener != null) selectionListener.onValueSelected(nearest, highlighted);
        }
        invalidate();
    }
}
