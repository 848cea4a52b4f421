/*
 * Builds the income version of the schedule table. After the base class has found the list, it
 * binds five header TextViews, gives them a medium typeface, and reports their measured widths so
 * rows line up under them. Rows are IncomePaymentRow instances, which receive the ruble flag, and
 * setTableAdapter hides the currency-rate header for ruble deposits. scrollToCurrentPayment moves
 * the current payment's row to the top of the list.
 */
package com.dorvitor.depositcalculator.ui.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvitor.depositcalculator.ui.adapters.ScheduleAdapter;
import com.dorvitor.depositcalculator.ui.adapters.holders.BasePaymentRow;
import com.dorvitor.depositcalculator.ui.adapters.holders.IncomePaymentRow;
import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.FontUtils;

import ru.lanbenia.vkladov.R;

public class ScheduleIncomeFragment extends BaseScheduleFragment {

    protected TextView mDateHeader;
    protected TextView mInterestHeader;
    protected TextView mIncomeHeader;
    protected TextView mCurrencyRateHeader;
    protected TextView mOperationsHeader;

    private ScheduleAdapter.PaymentRowFactory mRowFactory = new ScheduleAdapter.PaymentRowFactory() {
        @Override
        public BasePaymentRow newRow(Context context, PaymentWrapper wrapper, int[] columnWidths, boolean isRubleDeposit) {
            return new IncomePaymentRow(context, wrapper, columnWidths, isRubleDeposit);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDateHeader = (TextView) view.findViewById(R.id.tv_date_day_number_header);
        mInterestHeader = (TextView) view.findViewById(R.id.tv_interest_header);
        mIncomeHeader = (TextView) view.findViewById(R.id.tv_income_header);
        mCurrencyRateHeader = (TextView) view.findViewById(R.id.tv_currency_rate_header);
        mOperationsHeader = (TextView) view.findViewById(R.id.tv_operations_header);
        mSchedule.setOnItemClickListener(this);

        FontUtils.setMediumTypeface(mDateHeader);
        FontUtils.setMediumTypeface(mInterestHeader);
        FontUtils.setMediumTypeface(mIncomeHeader);
        FontUtils.setMediumTypeface(mCurrencyRateHeader);
        FontUtils.setMediumTypeface(mOperationsHeader);
    }

    @Override
    protected int[] getColumnWidths() {
        // The order here is the column order passed to each row: date, interest, income, currency
        // rate, operations. Each width is 0 for a header not yet measured.
        return new int[] {
                mDateHeader.getMeasuredWidth(), mInterestHeader.getMeasuredWidth(), mIncomeHeader.getMeasuredWidth(),
                mCurrencyRateHeader.getMeasuredWidth(), mOperationsHeader.getMeasuredWidth()
        };
    }

    @Override
    protected ScheduleAdapter.PaymentRowFactory getRowFactory() {
        return mRowFactory;
    }

    public void scrollToCurrentPayment() {
        // Both values are needed, and mAdapter stays null until the base class's delayed adapter
        // build has run.
        if (mCalculationResult != null && mAdapter != null) {
            // need to add 1 because we have header with column titles
            int currentIndex = Math.min(mAdapter.getCount() - 1, mCalculationResult.findCurrentPayment().getIndex() + 1);
            // don't scroll higher than header
            currentIndex = Math.max(0, currentIndex);
            // Example: a header plus 12 payments gives a count of 13, and current index 4 becomes
            // min(12, 5) = 5. With an empty adapter, min yields -1, which is raised to 0. An
            // offset of 0 and a duration of 0 place that row at the top at once.
            mSchedule.smoothScrollToPositionFromTop(currentIndex, 0, 0);
        }
    }

    @Override
    protected void setTableAdapter(ScheduleAdapter adapter) {
        super.setTableAdapter(adapter);
        // This runs every time an adapter is set, so switching from a ruble deposit to another
        // currency makes the header visible again; GONE also frees its space in the header row.
        if (adapter.isRubleDeposit()) {
            mCurrencyRateHeader.setVisibility(View.GONE);
        } else {
            mCurrencyRateHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_income;
    }
}
