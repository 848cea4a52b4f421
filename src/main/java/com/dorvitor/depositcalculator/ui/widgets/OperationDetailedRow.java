/*
 * Table row that shows one balance operation: document number, date text and formatted amount.
 * bindData stores the operation and flags and refreshes the texts, background and amount colour,
 * so a row can be rebound to other data. The background is the selected drawable if selected,
 * otherwise the odd or even drawable. toggleSelected notifies an optional listener according to
 * the state before the change, then flips the state and redraws the background. Recurring
 * operations show a date range with a period label instead of a single date.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

/**
 * Row for operations table which represent one operation.
 * Has mutable color for background, because all rows have different color (according row number -
 * odd or even).
 */
public class OperationDetailedRow extends TableRow {

    protected TextView mDocumentNumber;
    protected TextView mOperationDate;
    protected TextView mOperationAmount;

    private BalanceOperation mOperation;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Both flags are set by bindData; mSelected also changes through toggleSelected, and both feed
     * setBackgroundColor.
     */
    private boolean mSelected, mOdd;

    /**
     * Callbacks from toggleSelected: onItemSelected when an unselected row is toggled,
     * onItemDeselected when a selected one is.
     */
    public interface OnItemSelectListener {
        public void onItemSelected(OperationDetailedRow row);

        public void onItemDeselected(OperationDetailedRow row);
    }

    public OperationDetailedRow(Context context, BalanceOperation operation,
                                boolean isOdd, boolean isSelected) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.operation_table_row, this, true);

        mDocumentNumber = (TextView) findViewById(R.id.tv_doc_number);
        mOperationDate = (TextView) findViewById(R.id.tv_operation_date);
        mOperationAmount = (TextView) findViewById(R.id.tv_operation_amount);
        // The three text views must be looked up before bindData, which writes into them.
        bindData(operation, isOdd, isSelected);
    }

    public void bindData(BalanceOperation data, boolean isOdd, boolean isSelected) {
        mOperation = data;
        mSelected = isSelected;
        mOdd = isOdd;

        mDocumentNumber.setText(data.getDocumentNumber());
        mOperationDate.setText(getTextForDate(data));
        mOperationAmount.setText(FormatUtils.formatCurrency(data.getAmount()));
        setBackgroundColor();
        setAmountColor();
    }

    private String getTextForDate(final BalanceOperation data) {
        String format = FormatUtils.formatDate(data.getDate());
        // A non-recurring operation shows only its start date.
        if (!data.isRecurring()) {
            return format;
        }

        String endDate = FormatUtils.formatDate(data.getEndRecurringDate());
        String period = "";
        // Each of the four supported periods maps to a string resource; any other value throws, so
        // a new period type needs a case here.
        switch (data.getRecurringPeriod()) {
            case WEEK:
                period = getResources().getString(R.string.operation_period_weekly);
                break;
            case MONTH:
                period = getResources().getString(R.string.operation_period_monthly);
                break;
            case QUARTER:
                period = getResources().getString(R.string.operation_period_quarter);
                break;
            case YEAR:
                period = getResources().getString(R.string.operation_period_year);
                break;
            default:
                throw new IllegalArgumentException("Period type " + data.getRecurringPeriod() + " is not supported");
        }

        // The start date, end date and period fill the format string's placeholders in that order.
        return getResources().getString(R.string.format_recurring_operation_date,
                // Here we use non-breaking space instead normal one
                format.replaceAll(" ", "\u00A0"),
                endDate.replaceAll(" ", "\u00A0"),
                period);
    }

    /**
     * If row is selected - it has appropriate background, otherwise - row has alternative
     * backgrounds for every row - odd or even
     */
    protected void setBackgroundColor() {
        Context context = getContext();
        if (mSelected) {
            // Selection takes precedence over the odd or even striping.
            setBackground(context.getResources().getDrawable(R.drawable.item_selected));
        } else if (mOdd) {
            setBackground(context.getResources().getDrawable(R.drawable.table_row_odd));
        } else {
            setBackground(context.getResources().getDrawable(R.drawable.table_row_even));
        }
    }

    private void setAmountColor() {
        // Refills and withdrawals get different text colours, chosen by isRefill.
        mOperationAmount.setTextColor(mOperation.isRefill() ? getResources().getColor(R.color.text_refill) : getResources().getColor(R.color.text_withdrawal));
    }

    public BalanceOperation getOperation() {
        return mOperation;
    }

    /**
     * Sets each column's width in pixels, so rows given the same values line up column by column.
     */
    public void setColumnWidths(int doc, int date, int amount) {
        mDocumentNumber.setWidth(doc);
        mOperationDate.setWidth(date);
        mOperationAmount.setWidth(amount);
    }

    public void toggleSelected() {
        // The callback fires before the flag flips and before the background changes; without a
        // listener, only the state and background change.
        if (mSelected) {
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemDeselected(OperationDetailedRow.this);
            }
        } else {
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelected(OperationDetailedRow.this);
            }
        }

        mSelected = !mSelected;
        setBackgroundColor();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }
}
