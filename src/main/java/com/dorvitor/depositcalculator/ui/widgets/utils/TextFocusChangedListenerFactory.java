/*
 * Reformats the text of a FormattedEditText each time the field loses focus, choosing currency,
 * percent or day formatting from the requested number format. The factory maps each format to a
 * subclass of one base listener. The base listener handles the focus event and writes the new text
 * back, and each subclass supplies only the parse-then-format step. A value that parses to zero,
 * or to less than one hundredth in magnitude for currency and percent, clears the field to an
 * empty string instead of showing a zero.
 */
package com.dorvitor.depositcalculator.ui.widgets.utils;

import android.view.View;

import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.utils.FormatUtils;

public class TextFocusChangedListenerFactory {

    public static View.OnFocusChangeListener create(FormattedEditText.NumberFormat numberFormat, FormattedEditText editText) {
        switch (numberFormat) {
            case CURRENCY:
                return new CurrencyTextFocusChangeListener(editText);
            case PERCENT:
                return new PercentTextFocusChangeListener(editText);
            case DAY:
                return new DayTextFocusChangeListener(editText);
            default:
                // Only reached by enum constants other than the three handled; a null numberFormat
                // throws NullPointerException at the switch and never gets here.
                throw new IllegalArgumentException("Invalid numberFormat" + numberFormat);
        }
    }

    private static abstract class BaseTextFocusChangeListener implements View.OnFocusChangeListener {

        private final FormattedEditText mEditText;

        public BaseTextFocusChangeListener(FormattedEditText editText) {
            mEditText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Formatting runs only on focus loss, so the user edits raw text while the field is
            // focused and sees formatted text after leaving it.
            if (!hasFocus) {
                mEditText.setText(formatText(mEditText.getText().toString()));
            }
        }

        protected abstract String formatText(CharSequence text);
    }

    private static class CurrencyTextFocusChangeListener extends BaseTextFocusChangeListener {

        public CurrencyTextFocusChangeListener(FormattedEditText editText) {
            super(editText);
        }

        @Override
        protected String formatText(CharSequence text) {
            String result = "";
            float cost = FormatUtils.parseCurrency(text.toString());
            // For example "0.004" parses to 0.004, which is below the threshold, so the field is
            // emptied; text that fails to parse comes back as 0 and is emptied too.
            if (Math.abs(cost) >= 0.01f) {
                result = FormatUtils.formatCurrency(cost);
            }
            return result;
        }
    }

    private static class PercentTextFocusChangeListener extends BaseTextFocusChangeListener {

        public PercentTextFocusChangeListener(FormattedEditText editText) {
            super(editText);
        }

        @Override
        protected String formatText(CharSequence text) {
            String result = "";
            float cost = FormatUtils.parsePercent(text.toString());
            if (Math.abs(cost) >= 0.01f) {
                result = FormatUtils.formatPercentShort(cost);
            }
            return result;
        }
    }

    private static class DayTextFocusChangeListener extends BaseTextFocusChangeListener {

        public DayTextFocusChangeListener(FormattedEditText editText) {
            super(editText);
        }

        @Override
        protected String formatText(CharSequence text) {
            String result = "";
            int days = FormatUtils.parseInt(text.toString());
            // parseInt returns 0 for text such as "abc" or "12.5", so that input clears the field.
            if (days != 0) {
                result = FormatUtils.formatInt(days);
            }
            return result;
        }
    }
}
