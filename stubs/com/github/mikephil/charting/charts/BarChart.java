/*
 * Small replacement for the chart library (not served here): only the members the app calls,
 * drawing stacked bars, their value labels and the x-axis labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A view that draws the stacked bars of its BarData through its renderer, with the x-axis labels
 * of its axis value formatter under the bars.
 */
public class BarChart extends View implements BarDataProvider {

    private static final float LABEL_AREA_DP = 64f;

    private final ChartAnimator mAnimator = new ChartAnimator();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    private BarData mData;
    private Description mDescription = new Description();
    private float mExtraBottomOffset;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBarShadow;
    private boolean mDrawBorders;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setRenderer(BarChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * The description is stored but never drawn in this stub, unlike MPAndroidChart, which draws
     * an enabled description's text in a corner of the chart.
     */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This stub never draws the legend, whereas MPAndroidChart draws an enabled legend.
     */
    public Legend getLegend() {
        return mLegend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float labelArea = mXAxis.isEnabled() ? LABEL_AREA_DP * density : 0;
        mViewPortHandler.setContentRect(getPaddingLeft(), getPaddingTop() + 16 * density,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - labelArea - mExtraBottomOffset * density);
        // With no data this stub draws nothing at all, unlike MPAndroidChart, which draws its
        // no-data text.
        if (mData == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }
        if (mDrawBarShadow) {
            mPaint.setColor(Color.rgb(215, 215, 215));
            drawShadows(canvas);
        }
        mRenderer.drawData(canvas);
        mRenderer.drawValues(canvas, density);
        drawAxes(canvas, density);
    }

    private void drawShadows(Canvas canvas) {
        List<BarEntry> entries = mData.getDataSet().getEntries();
        float halfWidth = mViewPortHandler.getContentRect().width() / entries.size() * 0.4f;
        for (int i = 0; i < entries.size(); i++) {
            float x = mRenderer.getBarCenter(i, entries.size());
            canvas.drawRect(x - halfWidth, mViewPortHandler.getContentRect().top, x + halfWidth, mViewPortHandler.getContentRect().bottom, mPaint);
        }
    }

    private void drawAxes(Canvas canvas, float density) {
        float left = mViewPortHandler.getContentRect().left;
        float right = mViewPortHandler.getContentRect().right;
        float top = mViewPortHandler.getContentRect().top;
        float bottom = mViewPortHandler.getContentRect().bottom;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(density);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // Only axis lines are drawn here; the y-axis labels and the grid lines that MPAndroidChart
        // draws when enabled never appear in this stub.
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, mPaint);
        }
        if (!mXAxis.isEnabled()) {
            return;
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        List<BarEntry> entries = mData.getDataSet().getEntries();
        // at most getLabelCount() labels, every granularity-th bar
        int step = Math.max(1, Math.round(mXAxis.getGranularity()));
        if (mXAxis.getLabelCount() > 0) {
            step = Math.max(step, (int) Math.ceil(entries.size() / (double) mXAxis.getLabelCount()));
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(10 * density);
        mPaint.setTextAlign(mXAxis.getLabelRotationAngle() < 0 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i += step) {
            String label = mXAxis.getValueFormatter().getAxisLabel(entries.get(i).getX(), mXAxis);
            if (label == null) {
                continue;
            }
            float x = mRenderer.getBarCenter(i, entries.size());
            float y = bottom + 4 * density;
            canvas.save();
            canvas.rotate(mXAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(label, x, y + mPaint.getTextSize() / 2, mPaint);
            canvas.restore();
        }
    }
}
