/*
 * Connects a ScoreReportActivity to its layout. The constructor finds the line chart and title
 * views by id and assigns them to the activity's fields, then puts a debounced click listener on
 * the back image that calls finish(View). unbind() undoes this by nulling those fields and
 * detaching the listener. It can run only once: target is cleared first, so a second call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.veldalix.musicroom.R;

public class ScoreReportActivity_ViewBinding implements Unbinder {
    private ScoreReportActivity target;

    /**
     * Kept so unbind() can remove the listener it attached.
     */
    private View clickView;

    /**
     * Roots the lookup at the window's decor view, so the content view must already be set when
     * this runs.
     */
    public ScoreReportActivity_ViewBinding(ScoreReportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ScoreReportActivity_ViewBinding(final ScoreReportActivity target, View source) {
        this.target = target;

        target.chart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'chart'", LineChart.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.finish(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        ScoreReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chart = null;
        target.tvTitle = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
