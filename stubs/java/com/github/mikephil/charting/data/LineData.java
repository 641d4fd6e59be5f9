// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.1.0, not served): only the
// members ScoreReportActivity and YLGameReportActivity call, under their real names.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** The data sets were changed in place; nothing is cached here, so nothing to redo. */
    public void notifyDataChanged() {
    }

    /** The largest x of all points, or -1 when there are none. */
    public float getXMax() {
        // With no points this gives -1, and it never goes below -1; the library keeps a maximum
        // worked out when the data changes, which is -Float.MAX_VALUE for empty data.
        float max = -1;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                max = Math.max(max, e.getX());
            }
        }
        return max;
    }
}
