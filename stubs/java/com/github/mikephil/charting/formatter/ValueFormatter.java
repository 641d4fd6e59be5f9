// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.1.0, not served): only the
// members ScoreReportActivity and YLGameReportActivity call, under their real names.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /** The label of a value (a point's value, or an x position on the axis). */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
