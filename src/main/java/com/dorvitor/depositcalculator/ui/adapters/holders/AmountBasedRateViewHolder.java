/*
 * Holder for a rate that depends on the deposit amount. It adds an amount field to the rate field
 * and remove button of FloatingRateViewHolder. The constructor wires the field to a watcher that
 * writes each edit back into the bound item, and to an amount validator. bind shows the item's
 * amount and clears any error, and validate passes only when both the base rate check and the
 * amount check pass.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.text.Editable;
import android.view.View;

import com.dorvitor.depositcalculator.data.models.AmountBasedRate;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.ui.widgets.utils.SimpleTextWatcher;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.validators.ValidatorsFactory;

import ru.lanbenia.vkladov.R;

/**
 * ViewHolder для отображения ставки по сумме. Помимо информации из {@link FloatingRateViewHolder}
 * также позволяет вводить сумму вклада
 */
public class AmountBasedRateViewHolder extends FloatingRateViewHolder<AmountBasedRate> {

    protected FormattedEditText mAmountText;

    public AmountBasedRateViewHolder(View view, OnRemoveListener<AmountBasedRate> listener) {
        super(view, listener);

        mAmountText = (FormattedEditText) view.findViewById(R.id.et_amount);
        mAmountText.addTextChangedListener(new AmountTextWatcher());
        mAmountText.addValidator(ValidatorsFactory.createAmountValidator());
    }

    @Override
    public void bind(AmountBasedRate item) {
        // Must run first because it assigns mItem, which the amount field's watcher writes into.
        super.bind(item);

        mAmountText.setValue(mItem.getDepositAmount());
        mAmountText.setError(null);
    }

    @Override
    public boolean validate() {
        // The && short-circuits, so when the rate check fails, the amount field is not validated
        // at all.
        return super.validate() && mAmountText.validate();
    }

    private class AmountTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mItem.setDepositAmount(FormatUtils.parseCurrency(s.toString()));
        }
    }
}
