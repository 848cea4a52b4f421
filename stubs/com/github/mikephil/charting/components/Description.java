/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.components;

/** The chart's description text; the app only switches it off. */
public class Description extends ComponentBase {
}
