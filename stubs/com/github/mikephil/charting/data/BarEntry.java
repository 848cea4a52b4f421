/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.data;

/** One bar: its x position and the values of its stack segments, bottom first. */
public class BarEntry {

    private final float mX;
    private final float[] mYVals;

    public BarEntry(float x, float[] yVals) {
        mX = x;
        mYVals = yVals;
    }

    public float getX() {
        return mX;
    }

    public float[] getYVals() {
        return mYVals;
    }

    /** the height of the whole stack */
    public float getY() {
        float sum = 0;
        for (float value : mYVals) {
            sum += value;
        }
        return sum;
    }
}
