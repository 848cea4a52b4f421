/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;

/**
 * Labels of stacked bars: every segment's value, or with drawWholeStack false only the total of
 * the stack, on its top segment.
 */
public class StackedValueFormatter {

    private final boolean mDrawWholeStack;
    private final String mSuffix;
    private final DecimalFormat mFormat;

    public StackedValueFormatter(boolean drawWholeStack, String suffix, int decimals) {
        mDrawWholeStack = drawWholeStack;
        mSuffix = suffix;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        mFormat = new DecimalFormat(pattern.toString());
    }

    public String getFormattedValue(float value, BarEntry entry, int stackIndex) {
        if (mDrawWholeStack) {
            return mFormat.format(value) + mSuffix;
        }
        return stackIndex == entry.getYVals().length - 1 ? mFormat.format(entry.getY()) + mSuffix : "";
    }
}
