/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.components;

/** The axis under the bars, with one label per bar. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mGranularity = 1f;
    private int mLabelCount;
    private float mLabelRotationAngle;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** the step between labelled x values */
    public float getGranularity() {
        return mGranularity;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
