/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.animation;

/** Animation phase of the chart; this replacement draws without animation, at phase 1. */
public class ChartAnimator {

    public float getPhaseY() {
        return 1f;
    }
}
