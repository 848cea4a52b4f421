/*
 * Draws three full-width filled bands stacked from the top of the view, in the order start
 * balance, operations and income. Each band's height is the view height times a shared total
 * weight times that band's own weight. Heights are recomputed whenever the size changes or any
 * weight setter runs, and the setters then call invalidate so onDraw repaints. Colours come from
 * styled attributes with fallback defaults, and the colour setters change the Paint objects that
 * onDraw uses directly.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ru.lanbenia.vkladov.R;

public class DepositGraphView extends View {

    private int mWidth, mHeight;
    /**
     * All weights start at 0, so every band has zero height until the total weight and at least
     * one band weight are set.
     */
    private float mStartBalanceWeight, mOperationsWeight, mIncomeWeight, mTotalWeight;
    private int mStartBalanceHeight, mOperationsHeight, mIncomeHeight;

    private int mStartBalanceColor, mOperationsColor, mIncomeColor;
    private Paint mStartBalancePaint, mOperationsPaint, mIncomePaint;


    public DepositGraphView(Context context) {
        super(context);
        init(null);
    }

    public DepositGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DepositGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public DepositGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Colours are read by position inside the DepositGraphView styleable: index 2 is start
        // balance, 1 is operations and 0 is income, so reordering the styleable's attributes swaps
        // the colours; each falls back to the hex default when the attribute is absent.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DepositGraphView,
                0, 0);

        mStartBalanceColor = a.getColor(2, Color.parseColor("#0288D1"));
        mOperationsColor = a.getColor(1, Color.parseColor("#03A9F4"));
        mIncomeColor = a.getColor(0, Color.parseColor("#C8E6C9"));
        // Recycled only after all three colours are read, because a TypedArray must not be used
        // after recycle.
        a.recycle();

        mStartBalancePaint = initPaint(mStartBalanceColor);
        mOperationsPaint = initPaint(mOperationsColor);
        mIncomePaint = initPaint(mIncomeColor);
    }

    private Paint initPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Heights depend on mHeight, so they must be recomputed here; before the first size change
        // mHeight is 0 and every band is empty.
        recalculateHeights();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, mWidth, mStartBalanceHeight, mStartBalancePaint);
        // Each band starts where the previous one ends, so the three bands stay contiguous
        // whatever their heights.
        canvas.drawRect(0, mStartBalanceHeight, mWidth, mStartBalanceHeight + mOperationsHeight, mOperationsPaint);
        canvas.drawRect(0, mStartBalanceHeight + mOperationsHeight, mWidth, mStartBalanceHeight + mOperationsHeight + mIncomeHeight, mIncomePaint);
    }

    public void setStartBalanceWeight(float weight) {
        mStartBalanceWeight = weight;
        //Can be optimized by removing recalculation of all heights.
        recalculateHeights();
        invalidate();
    }

    public void setOperationsWeight(float weight) {
        mOperationsWeight = weight;
        //Can be optimized by removing recalculation of all heights.
        recalculateHeights();
        invalidate();
    }

    public void setIncomeWeight(float weight) {
        mIncomeWeight = weight;
        //Can be optimized by removing recalculation of all heights.
        recalculateHeights();
        invalidate();
    }

    /**
     * The total weight scales all three bands at once, so the bands fill the height only when
     * total times the sum of band weights is 1.
     */
    public void setTotalWeight(float mTotalWeight) {
        this.mTotalWeight = mTotalWeight;
        recalculateHeights();
        invalidate();
    }

    private void recalculateHeights() {
        // The cast truncates: height 401, total 0.5 and weight 0.3 give 60.15, stored as 60, so
        // the bands can leave a few pixels unfilled at the bottom.
        mStartBalanceHeight = (int) (mHeight * mTotalWeight * mStartBalanceWeight);
        mOperationsHeight = (int) (mHeight * mTotalWeight * mOperationsWeight);
        mIncomeHeight = (int) (mHeight * mTotalWeight * mIncomeWeight);
    }

    /**
     * Colour changes only swap the Paint colour and repaint; band heights are unaffected, so no
     * recalculation is needed.
     */
    public void setStartBalanceColor(int startBalanceColor) {
        mStartBalanceColor = startBalanceColor;
        mStartBalancePaint.setColor(startBalanceColor);
        invalidate();
    }

    public void setOperationsColor(int operationsColor) {
        mOperationsColor = operationsColor;
        mOperationsPaint.setColor(operationsColor);
        invalidate();
    }

    public void setIncomeColor(int incomeColor) {
        mIncomeColor = incomeColor;
        mIncomePaint.setColor(incomeColor);
        invalidate();
    }
}
