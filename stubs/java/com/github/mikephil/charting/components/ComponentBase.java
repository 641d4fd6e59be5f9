// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.1.0, not served): only the
// members ScoreReportActivity and YLGameReportActivity call, under their real names.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    /**
     * LineChart never reads this, so disabling a component hides nothing here, unlike
     * MPAndroidChart.
     */
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
