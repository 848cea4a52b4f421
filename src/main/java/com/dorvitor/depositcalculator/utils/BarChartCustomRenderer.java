package com.dorvitor.depositcalculator.utils;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartCustomRenderer extends BarChartRenderer {

    public BarChartCustomRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Draws each bar's value label rotated -90 degrees about its anchor point, so it reads bottom
     * to top. The colour is set on every call because the paint is shared by all labels.
     */
    @Override
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);

        // Save the current canvas state
        c.save();

        // rotate the canvas
        c.rotate(-90, x, y);

        // draw the text, specifying the x,y as the new rotated coords
        c.drawText(valueText, x, y, mValuePaint);

        // Reset the canvas (undo the rotation)
        c.restore();
    }
}
