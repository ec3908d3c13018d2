/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only what
 * the app calls. The chart draws its data sets' lines, filled where asked, and nothing else.
 */
package com.github.mikephil.charting.components;

/** A part of the chart (description, legend, axis) that this chart does not draw. */
public class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
