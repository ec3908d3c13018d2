/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only what
 * the app calls. The chart draws its data sets' lines, filled where asked, and nothing else.
 */
package com.github.mikephil.charting.components;

/** The left axis' maximum sets the top of the plot; no axis is drawn. */
public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT
    }

    private float axisMaximum = Float.NaN;

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN when unset: the data's maximum is used. */
    public float getAxisMaximum() {
        return axisMaximum;
    }
}
