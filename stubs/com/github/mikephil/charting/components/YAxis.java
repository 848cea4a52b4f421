/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.components;

/** A value axis at the left or right of the bars. */
public class YAxis extends AxisBase {
}
