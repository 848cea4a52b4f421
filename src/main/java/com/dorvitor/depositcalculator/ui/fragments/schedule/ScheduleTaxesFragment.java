/*
 * Builds the tax version of the schedule table. After the base class has found the list, it binds
 * the five tax header TextViews, gives them a medium typeface, and reports their measured widths
 * for the rows. Rows are TaxPaymentRow instances built from the payment wrapper and the column
 * widths.
 */
package com.dorvitor.depositcalculator.ui.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvitor.depositcalculator.ui.adapters.ScheduleAdapter;
import com.dorvitor.depositcalculator.ui.adapters.holders.BasePaymentRow;
import com.dorvitor.depositcalculator.ui.adapters.holders.TaxPaymentRow;
import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.FontUtils;

import ru.lanbenia.vkladov.R;

/**
 * This fragment builds taxes table
 */
public class ScheduleTaxesFragment extends BaseScheduleFragment {

    protected TextView mDateHeader;
    protected TextView mProfitUnderTaxHeader;
    protected TextView mTaxRateHeader;
    protected TextView mTaxHeader;
    protected TextView mTaxInRublesHeader;

    /**
     * The ruble flag the adapter passes in is ignored here, and, unlike the income table, no
     * header is hidden whatever the deposit's currency.
     */
    private ScheduleAdapter.PaymentRowFactory mRowFactory = new ScheduleAdapter.PaymentRowFactory() {
        @Override
        public BasePaymentRow newRow(Context context, PaymentWrapper wrapper, int[] columnWidths, boolean isRubleDeposit) {
            return new TaxPaymentRow(context, wrapper, columnWidths);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDateHeader = (TextView) view.findViewById(R.id.tv_date_day_number_header);
        mProfitUnderTaxHeader = (TextView) view.findViewById(R.id.tv_profit_under_tax_header);
        mTaxRateHeader = (TextView) view.findViewById(R.id.tv_tax_rate_header);
        mTaxHeader = (TextView) view.findViewById(R.id.tv_tax_amount_header);
        mTaxInRublesHeader = (TextView) view.findViewById(R.id.tv_tax_in_rubles_header);

        FontUtils.setMediumTypeface(mDateHeader);
        FontUtils.setMediumTypeface(mProfitUnderTaxHeader);
        FontUtils.setMediumTypeface(mTaxRateHeader);
        FontUtils.setMediumTypeface(mTaxHeader);
        FontUtils.setMediumTypeface(mTaxInRublesHeader);
    }

    @Override
    protected int[] getColumnWidths() {
        // The column order is date, profit under tax, tax rate, tax amount, tax in rubles. Each
        // width is 0 until its header has been measured, which is why the base class delays this
        // call.
        return new int[] { mDateHeader.getMeasuredWidth(), mProfitUnderTaxHeader.getMeasuredWidth(), mTaxRateHeader.getMeasuredWidth(),
                mTaxHeader.getMeasuredWidth(), mTaxInRublesHeader.getMeasuredWidth() };
    }

    @Override
    protected ScheduleAdapter.PaymentRowFactory getRowFactory() {
        return mRowFactory;
    }

    @Override
    protected int getLayoutId() {
        // The base class inflates this layout in onCreateView. It must contain the list with id
        // table_content and the five header ids used above; otherwise findViewById returns null
        // and the later calls on those views throw.
        return R.layout.fragment_schedule_taxes;
    }
}
