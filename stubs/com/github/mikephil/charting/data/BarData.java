/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.StackedValueFormatter;

/** The data a BarChart shows: one data set and the formatter of its value labels. */
public class BarData {

    private final BarDataSet mDataSet;
    private StackedValueFormatter mValueFormatter = new StackedValueFormatter(true, "", 0);

    public BarData(BarDataSet dataSet) {
        mDataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(StackedValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public StackedValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** the highest stack, which sets the scale of the bars */
    public float getYMax() {
        float max = 0;
        for (BarEntry entry : mDataSet.getEntries()) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }
}
