/*
 * Binds YLGameReportActivity's chart and title fields to their views by id and routes debounced
 * taps on the back image to the activity's finish(View). unbind clears those fields and the
 * listener.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.veldalix.musicroom.R;

public class YLGameReportActivity_ViewBinding implements Unbinder {
    private YLGameReportActivity target;
    private View backButton;

    public YLGameReportActivity_ViewBinding(YLGameReportActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public YLGameReportActivity_ViewBinding(final YLGameReportActivity target, View source) {
        this.target = target;
        // Throws at bind time if line_chart is missing or is not a LineChart.
        target.chart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'chart'", LineChart.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
    }

    @Override
    public void unbind() {
        YLGameReportActivity target = this.target;
        // The first call clears the target; any later call finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.chart = null;
        target.tvTitle = null;
        // Detaching the listener releases the anonymous class's hold on the activity.
        this.backButton.setOnClickListener(null);
        this.backButton = null;
    }
}
