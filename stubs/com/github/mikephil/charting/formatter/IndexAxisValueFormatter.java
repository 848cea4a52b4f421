/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.formatter;

/** Axis labels looked up by index; the app's subclass supplies them. */
public class IndexAxisValueFormatter extends ValueFormatter {

    public IndexAxisValueFormatter() {
    }
}
