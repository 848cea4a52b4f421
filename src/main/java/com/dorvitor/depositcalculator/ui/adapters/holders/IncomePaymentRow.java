/*
 * Schedule table row with five cells: date or number, accrued interest, net income, currency rate
 * and operations. The base constructor inflates, binds and sizes the cells. This constructor then
 * hides the currency-rate column for ruble deposits. setColumnWidths assigns widths by index, so
 * the cell order here must match positions 0 to 4 of the widths array.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

/**
 * Строка таблицы для отображения информации о событии: Начисление или Операция
 */

public class IncomePaymentRow extends BasePaymentRow {

    protected TextView mDateText;
    protected TextView mInterestText;
    protected TextView mIncomeText;
    protected TextView mCurrencyRateText;
    protected TextView mOperationsText;

    public IncomePaymentRow(Context context, PaymentWrapper paymentWrapper, int[] widths,
                            boolean isRubleDeposit) {
        super(context, paymentWrapper, widths);

        // Runs after super, when initView has already created mCurrencyRateText. GONE also frees
        // the column's width, so ruble tables have only four visible columns.
        if (isRubleDeposit) {
            mCurrencyRateText.setVisibility(GONE);
        } else {
            mCurrencyRateText.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void initView(Context context) {
        // With attachToRoot set to true, the layout's views are added under this row, and the
        // returned rowView is this row itself.
        View rowView = LayoutInflater.from(context).inflate(R.layout.schedule_income_table_row, this, true);
        mDateText = (TextView) rowView.findViewById(R.id.tv_date_day_number);
        mInterestText = (TextView) rowView.findViewById(R.id.tv_interest);
        mIncomeText = (TextView) rowView.findViewById(R.id.tv_income);
        mCurrencyRateText = (TextView) rowView.findViewById(R.id.tv_currency_rate);
        mOperationsText = (TextView) rowView.findViewById(R.id.tv_operations);
    }

    @Override
    public void bindData(PaymentWrapper paymentWrapper) {
        super.bindData(paymentWrapper);

        mDateText.setText(paymentWrapper.getNumber());
        mInterestText.setText(FormatUtils.formatCurrency(paymentWrapper.getAccruedInterest()));
        mIncomeText.setText(FormatUtils.formatCurrency(paymentWrapper.getNetIncome()));
        // The summary row, whose id is -1, leaves the rate cell empty. Every other row formats its
        // own currency rate.
        mCurrencyRateText.setText(isSummaryRow(paymentWrapper) ? "" : FormatUtils.formatRate(paymentWrapper.getCurrencyRate()));
        mOperationsText.setText(paymentWrapper.formatOperations());
    }

    @Override
    protected void setColumnWidths(int[] columnWidths) {
        // columnWidths needs at least five entries; with fewer, this method throws
        // ArrayIndexOutOfBoundsException while the base constructor is running.
        mDateText.setWidth(columnWidths[0]);
        mInterestText.setWidth(columnWidths[1]);
        mIncomeText.setWidth(columnWidths[2]);
        mCurrencyRateText.setWidth(columnWidths[3]);
        mOperationsText.setWidth(columnWidths[4]);
    }
}
