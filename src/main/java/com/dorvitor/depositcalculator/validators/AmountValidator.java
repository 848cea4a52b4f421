/*
 * Validates money amounts in a MaterialEditText field: empty input and amounts below a minimum
 * both fail. Each failure writes its own message into METValidator's errorMessage before returning
 * false.
 */
package com.dorvitor.depositcalculator.validators;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.TextUtils;

public class AmountValidator extends METValidator {

    private final String mEmptyText;
    private final String mInvalidText;
    private double mMinimumAmount;

    public AmountValidator(String invalidText, String emptyText) {
        super(invalidText);
        mInvalidText = invalidText;
        mEmptyText = emptyText;

        // This is the minimum when none is given; the three-argument constructor overrides it
        // after this line runs.
        mMinimumAmount = Const.DOUBLE_ZERO_THRESHOLD;
    }

    public AmountValidator(String invalidText, String emptyText, double minimumAmount) {
        this(invalidText, emptyText);
        mMinimumAmount = minimumAmount;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        if (isEmpty || TextUtils.isEmpty(text.toString())) {
            errorMessage = mEmptyText;
            return false;
        }

        // The sign is dropped before comparing, so a parsed -500 passes a minimum of 100 just as
        // 500 does, while 50 fails with the invalid text.
        if (Math.abs(FormatUtils.parseCurrency(text.toString())) < mMinimumAmount) {
            errorMessage = mInvalidText;
            return false;
        }

        return true;
    }
}
