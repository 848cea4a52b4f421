/*
 * Holder for a rate that starts on a given day number. It adds a day field to the rate field and
 * remove button of FloatingRateViewHolder. The constructor wires the field to a watcher that
 * writes the parsed integer into the bound item, and to a positive-day validator. bind shows the
 * item's day and clears any error, and validate requires both the rate check and the day check to
 * pass.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.text.Editable;
import android.view.View;

import com.dorvitor.depositcalculator.data.models.DateBasedRate;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.ui.widgets.utils.SimpleTextWatcher;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.validators.ValidatorsFactory;

import ru.lanbenia.vkladov.R;

/**
 * ViewHolder для отображения ставки по числу дня. Помимо информации из {@link FloatingRateViewHolder}
 * также позволяет вводить число дня с которого начнет действие
 */
public class DateBasedRateViewHolder extends FloatingRateViewHolder<DateBasedRate> {

    protected FormattedEditText mDayText;

    public DateBasedRateViewHolder(View view, OnRemoveListener<DateBasedRate> listener) {
        super(view, listener);

        mDayText = (FormattedEditText) view.findViewById(R.id.et_day);
        mDayText.addTextChangedListener(new DayTextWatcher());
        mDayText.addValidator(ValidatorsFactory.createPositiveDayValidator());
    }

    @Override
    public void bind(DateBasedRate item) {
        // Must run first because it assigns mItem, which the day field's watcher writes into.
        super.bind(item);

        mDayText.setValue(mItem.getDayNumber());
        mDayText.setError(null);
    }

    @Override
    public boolean validate() {
        // When the rate check fails, the && skips validating the day field.
        return super.validate() && mDayText.validate();
    }

    private class DayTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mItem.setDayNumber(FormatUtils.parseInt(s.toString()));
        }
    }
}
