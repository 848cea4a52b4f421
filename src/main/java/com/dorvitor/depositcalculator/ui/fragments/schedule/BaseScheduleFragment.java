/*
 * Shows a deposit's calculated payments in a ListView and opens a detail screen when any row other
 * than the first is tapped. Subclasses supply the layout, a row factory and column widths read
 * from their own header views. onViewCreated finds the list by R.id.table_content and passes the
 * inherited mDeposit and mCalculationResult to showSchedule. The adapter is built later, so
 * subclasses that assign their header fields after calling super.onViewCreated still have them set
 * when getColumnWidths runs.
 */
package com.dorvitor.depositcalculator.ui.fragments.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.ui.activities.ScheduledPaymentDetailActivity;
import com.dorvitor.depositcalculator.ui.adapters.ScheduleAdapter;
import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.ui.fragments.BaseFragment;

import ru.lanbenia.vkladov.R;

/**
 * Fragment with common payment schedule interface
 */
public abstract class BaseScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ListView mSchedule;
    /**
     * Null until the delayed runnable in showSchedule first runs; clearTable detaches the list's
     * adapter but leaves this reference as it was.
     */
    protected ScheduleAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSchedule = (ListView) view.findViewById(R.id.table_content);
        mSchedule.setOnItemClickListener(this);
        showSchedule(mDeposit, mCalculationResult);
    }

    /**
     * Fill the table with the calculated payments or clear it if there is no result
     */
    protected void showSchedule(final Deposit deposit, final CalculationResult result) {
        if (result == null || result.isEmpty()) {
            clearTable();
        } else {
            // The adapter is built 64 ms later on the calling thread's looper, not at once. By
            // then the subclass header fields are assigned and normally measured, which matters
            // because getMeasuredWidth returns 0 for a view that has not been measured yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] columnWidths = getColumnWidths();
                    // The match ignores case, so "rub" or "Rub" also count as ruble payments.
                    boolean rublePayments = deposit.getCurrency().getCurrencyCode().equalsIgnoreCase("RUB");
                    mAdapter = new ScheduleAdapter(getActivity(), result, columnWidths, getRowFactory(), rublePayments, deposit.getAmount());
                    setTableAdapter(mAdapter);
                }
            }, 64L);
        }
    }

    protected void setTableAdapter(ScheduleAdapter adapter) {
        mSchedule.setAdapter(adapter);
    }

    /**
     * Clear deposit calculation result from the table.
     * Keep the table header
     */
    protected void clearTable() {
        mSchedule.setAdapter(null);
    }

    /**
     * Get the array of widths for each column
     */
    protected abstract int[] getColumnWidths();

    /**
     * Get the row creation strategy
     */
    protected abstract ScheduleAdapter.PaymentRowFactory getRowFactory();

    protected abstract int getLayoutId();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // don't show details for the first row
        if (position != 0) {
            // The clicked item is cast to PaymentWrapper and shown with the deposit's currency;
            // positions are ListView positions, where 0 is the first row.
            ScheduledPaymentDetailActivity.launch(getActivity(), (PaymentWrapper) parent.getItemAtPosition(position), mDeposit.getCurrency());
        }
    }
}
