/*
 * Shows the y value of the tapped chart entry as a whole number followed by 分 in the layout's text
 * view. The chart calls refreshContent with each newly highlighted entry.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.veldalix.musicroom.R;

/**
 * The marker the report charts show over a tapped point: the point's score.
 */
public class CustomMPLineChartMarkerView extends MarkerView {
    private final TextView tvContent;

    public CustomMPLineChartMarkerView(Context context) {
        super(context, R.layout.layout_markerview);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero, so an entry of 87.9 shows as "87分". super.refreshContent
        // runs after setText so the marker is measured with the new text.
        tvContent.setText((int) e.getY() + "分");
        super.refreshContent(e, highlight);
    }
}
