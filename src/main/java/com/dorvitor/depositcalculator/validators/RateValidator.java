/*
 * Rejects empty input and rates below a small minimum in a MaterialEditText field, putting the
 * matching text into errorMessage.
 */
package com.dorvitor.depositcalculator.validators;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.TextUtils;

public class RateValidator extends METValidator {

    /**
     * Set just under 0.01, so a parsed 0.01 passes even if rounding leaves it a hair below 0.01,
     * while 0.005 fails.
     */
    private static final double MINIMUM_RATE = 0.009999999;
    private final String mEmptyText;
    private final String mInvalidText;

    public RateValidator(String invalidText, String emptyText) {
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

        if (FormatUtils.parsePercent(text.toString()) < MINIMUM_RATE) {
            errorMessage = mInvalidText;
            return false;
        }

        return true;
    }
}
