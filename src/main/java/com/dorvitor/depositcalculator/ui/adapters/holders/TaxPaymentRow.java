/*
 * Shows one row of the tax schedule table by filling five text columns from a PaymentWrapper.
 * initView inflates the row layout and finds the columns, bindData writes the formatted values
 * into them, and setColumnWidths sizes them by position.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

public class TaxPaymentRow extends BasePaymentRow {
    protected TextView mDateText;
    protected TextView mProfitUnderTaxText;
    protected TextView mTaxRateText;
    protected TextView mTaxAmountText;
    protected TextView mTaxInRublesText;

    public TaxPaymentRow(Context context, PaymentWrapper item, int[] widthsDp) {
        super(context, item, widthsDp);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true the layout is added under this row and the row itself is
        // returned, so the lookups below search this row's own children.
        View contentView = inflater.inflate(R.layout.schedule_tax_table_row, this, true);

        mDateText = (TextView) contentView.findViewById(R.id.tv_date_day_number);
        mProfitUnderTaxText = (TextView) contentView.findViewById(R.id.tv_profit_under_tax);
        mTaxRateText = (TextView) contentView.findViewById(R.id.tv_tax_rate);
        mTaxAmountText = (TextView) contentView.findViewById(R.id.tv_tax_amount);
        mTaxInRublesText = (TextView) contentView.findViewById(R.id.tv_tax_in_rubles);
    }

    @Override
    public void bindData(PaymentWrapper p) {
        super.bindData(p);
        mDateText.setText(p.getNumber());
        mProfitUnderTaxText.setText(FormatUtils.formatCurrency(p.getProfitUnderTax()));
        // Summary rows leave the tax rate column blank because a rate is only meaningful for a
        // single payment; isSummaryRow comes from the base class.
        mTaxRateText.setText(isSummaryRow(p) ? "" : FormatUtils.formatPercent(p.getTaxRate()));
        mTaxAmountText.setText(FormatUtils.formatCurrency(p.getTaxAmount()));
        mTaxInRublesText.setText(FormatUtils.formatCurrency(p.getTaxInRubles()));
    }

    @Override
    protected void setColumnWidths(int[] widthsDp) {
        // Array positions follow the column order used in bindData, so widthsDp needs at least
        // five entries, and the fields must already be assigned by initView.
        mDateText.setWidth(widthsDp[0]);
        mProfitUnderTaxText.setWidth(widthsDp[1]);
        mTaxRateText.setWidth(widthsDp[2]);
        mTaxAmountText.setWidth(widthsDp[3]);
        mTaxInRublesText.setWidth(widthsDp[4]);
    }
}
