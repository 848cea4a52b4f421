/*
 * Accepts only whole numbers of at least 1 in a MaterialEditText field. errorMessage is switched
 * between the empty-field text and the invalid text depending on which check fails.
 */
package com.dorvitor.depositcalculator.validators;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.TextUtils;

public class PositiveDayValidator extends METValidator {
    private final String mEmptyText;
    private final String mInvalidText;

    public PositiveDayValidator(String invalidText, String emptyText) {
        super(invalidText);
        mInvalidText = invalidText;
        mEmptyText = emptyText;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        if (isEmpty || TextUtils.isEmpty(text.toString())) {
            errorMessage = mEmptyText;
            return false;
        }

        // "0" parses to 0 and fails, so "1" is the smallest input that passes.
        if (FormatUtils.parseInt(text.toString()) < 1) {
            errorMessage = mInvalidText;
            return false;
        }

        return true;
    }
}
