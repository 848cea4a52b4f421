/*
 * Supplies chart x-axis labels by looking each axis position up in a caller-supplied map from
 * index to label text.
 */
package com.dorvitor.depositcalculator.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.HashMap;

public class LineChartXAxisValueFormatter extends IndexAxisValueFormatter {
    HashMap<Integer, String> mLabels;

    public LineChartXAxisValueFormatter(HashMap<Integer, String> labels) {
        super();
        mLabels = labels;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // Axis positions are treated as one-based: value 1.0 reads key 0, and 3.7 truncates to 3
        // and reads key 2; a missing key yields null.
        return mLabels.get((int)value - 1);
    }
}
