/*
 * Base LinearLayout for one row of the schedule table; subclasses supply the cell views and their
 * widths. The constructor fixes the order: initView creates the cells, bindData fills them, and
 * setColumnWidths sizes them.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.content.Context;
import android.widget.LinearLayout;

import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;

import ru.lanbenia.vkladov.R;

/**
 * Базовый класс для отображения строки с информацией о событии: Начисление или Операция
 */

public abstract class BasePaymentRow extends LinearLayout {

    protected PaymentWrapper mPayment;

    public BasePaymentRow(Context context, PaymentWrapper paymentWrapper, int[] columnWidths) {
        super(context);

        mPayment = paymentWrapper;
        // Runs inside the superclass constructor, before subclass field initializers. Subclass
        // fields that initView assigns must therefore have no initializer, or they would be reset
        // right after.
        initView(context);
        bindData(paymentWrapper);
        setColumnWidths(columnWidths);
    }

    protected abstract void initView(Context context);

    protected abstract void setColumnWidths(int[] columnWidths);

    protected boolean isSummaryRow(PaymentWrapper paymentWrapper) {
        // The schedule adapter gives its summary row the id -1.
        return paymentWrapper.getId() == -1L;
    }

    /**
     * Sets only the striped background. Subclasses call it first and then fill their own cells.
     */
    public void bindData(PaymentWrapper paymentWrapper) {
        // фон строки чередуется для четных и нечетных строк
        if (paymentWrapper.isOdd()) {
            this.setBackground(getContext().getResources().getDrawable(R.drawable.table_row_odd));
        } else {
            this.setBackground(getContext().getResources().getDrawable(R.drawable.table_row_even));
        }
    }
}
