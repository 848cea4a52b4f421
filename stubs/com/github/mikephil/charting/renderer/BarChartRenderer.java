/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the stacked bars of the provider's data inside the view port, one slot per entry, and
 * each segment's label through drawValue.
 */
public class BarChartRenderer {

    private static final float BAR_WIDTH_OF_SLOT = 0.8f;

    protected final BarDataProvider mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** the horizontal centre of the bar of the entry at the given index */
    public float getBarCenter(int index, int count) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + content.width() * (index + 0.5f) / count;
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        RectF content = mViewPortHandler.getContentRect();
        float max = data.getYMax();
        float halfWidth = content.width() / entries.size() * BAR_WIDTH_OF_SLOT / 2;
        for (int i = 0; i < entries.size(); i++) {
            float x = getBarCenter(i, entries.size());
            float bottom = content.bottom;
            float[] values = entries.get(i).getYVals();
            for (int j = 0; j < values.length; j++) {
                float top = bottom - scaled(values[j], max);
                // segments alternate between the set's colour and a lighter shade of it
                mBarPaint.setColor(j % 2 == 0 ? set.getColor() : lighter(set.getColor()));
                c.drawRect(x - halfWidth, top, x + halfWidth, bottom, mBarPaint);
                bottom = top;
            }
        }
    }

    public void drawValues(Canvas c, float density) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        BarDataSet set = data.getDataSet();
        mValuePaint.setTextSize(set.getValueTextSize() * density);
        List<BarEntry> entries = set.getEntries();
        float max = data.getYMax();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float bottom = mViewPortHandler.getContentRect().bottom;
            for (int j = 0; j < entry.getYVals().length; j++) {
                bottom -= scaled(entry.getYVals()[j], max);
                String text = data.getValueFormatter().getFormattedValue(entry.getYVals()[j], entry, j);
                if (!text.isEmpty()) {
                    drawValue(c, text, getBarCenter(i, entries.size()), bottom, Color.BLACK);
                }
            }
        }
    }

    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }

    private float scaled(float value, float max) {
        // Negative values get zero height in this stub, unlike MPAndroidChart, which draws
        // negative stack parts below zero.
        return max <= 0 ? 0 : Math.max(0, value) / max * mViewPortHandler.getContentRect().height() * mAnimator.getPhaseY();
    }

    private static int lighter(int color) {
        return Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
    }
}
