package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.ui.adapters.holders.BasePaymentRow;
import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Адаптер для отображения таблицы с расписанием начислений процентов и операций
 */

public class ScheduleAdapter extends BaseAdapter {

    private Context mContext;
    int[] mColumnWidths;
    private PaymentRowFactory mPaymentRowFactory;

    private List<PaymentWrapper> mPayments;
    private boolean mRubleDeposit;

    /**
     * Builds the full row list up front. Position 0 is always the summary row with id -1, followed
     * by one row per payment in the order given. balance is the starting balance, and it is
     * carried from row to row.
     */
    public ScheduleAdapter(Context context, CalculationResult calculationResult, int[] columnWidths, PaymentRowFactory paymentRowFactory,
                           boolean isRubleDeposit, double balance) {
        mContext = context;
        mColumnWidths = columnWidths;
        mPaymentRowFactory = paymentRowFactory;
        mPayments = new ArrayList<>();

        int refillColor = mContext.getResources().getColor(R.color.text_refill);
        int withdrawalColor = mContext.getResources().getColor(R.color.text_withdrawal);

        // Добавляем строку с итоговой суммой по всем платежам
        mPayments.add(
                new PaymentWrapper(false, -1, "Σ", calculationResult.getSummary(), calculationResult.getTotal(), refillColor, withdrawalColor)
                       );

        // Payment rows get ids 0, 1, 2… so they never clash with the summary row's -1.
        int counter = 0;
        // odd flips before each row is built, so the first payment row is odd and the rows
        // alternate from there.
        boolean odd = false;

        // Each row's running total is the previous total plus refills, minus withdrawals, plus
        // after-tax profit. For example, 1000 + 200 − 50 + 10 = 1160.
        for (Payment payment : calculationResult.getPayments()) {

            // Рассчитываем нарастающий количественный результат
            balance = balance + payment.getRefills() - payment.getWithdrawals() + payment.getProfitAfterTaxSubtraction();

            // Чередуем признак нечетности строки
            odd = !odd;

            // Добавляем значение нарастающего количественного результата в обертку payment,
            // которая отобразится в каждой строке
            PaymentWrapper wrapper = new PaymentWrapper(counter, payment, balance, odd, false, refillColor, withdrawalColor);

            mPayments.add(wrapper);
            counter++;
        }

        mRubleDeposit = isRubleDeposit;
    }

    @Override
    public int getCount() {
        return mPayments.size();
    }

    @Override
    public PaymentWrapper getItem(int position) {
        return mPayments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the wrapper: -1 for the summary row and the counter for all others.
        return mPayments.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one view type, so a recycled view is always a row made by the factory. Its
        // row type, column widths and ruble flag stay fixed; only the data is rebound.
        BasePaymentRow row = (BasePaymentRow) convertView;
        PaymentWrapper payment = getItem(position);

        if (convertView == null) {
            // The BasePaymentRow constructor already binds the wrapper, so bindData is called only
            // on reuse.
            row = instantiateNewRow(mContext, payment, mColumnWidths, mRubleDeposit);
        } else {
            row.bindData(payment);
        }
        return row;
    }

    /**
     * Создает новую row необходимого типа
     */
    protected BasePaymentRow instantiateNewRow(Context context, PaymentWrapper paymentWrapper, int[] columnWidths, boolean isRubleDeposit) {
        return mPaymentRowFactory.newRow(context, paymentWrapper, columnWidths, isRubleDeposit);
    }

    public boolean isRubleDeposit() {
        return mRubleDeposit;
    }

    /**
     * Фабрика, которая создает конкретного наследника {@link BasePaymentRow} необходимого типа.
     */
    public interface PaymentRowFactory {
        BasePaymentRow newRow(Context context, PaymentWrapper paymentWrapper, int[] columnWidths, boolean isRubleDeposit);
    }
}
