/*
 * Builds the three field validators and pairs each with localized error texts taken from
 * Resources. The overloads without Resources apply the same accept and reject rules but carry
 * empty messages, so a failure shows no text.
 */
package com.dorvitor.depositcalculator.validators;

import android.content.res.Resources;

import com.rengwuxian.materialedittext.validation.METValidator;

import ru.lanbenia.vkladov.R;

public class ValidatorsFactory {
    public static METValidator createAmountValidator(Resources res) {
        return new AmountValidator(res.getString(R.string.error_invalid_amount), res.getString(R.string.error_empty_field));
    }

    /**
     * Both failure messages are empty, but the check uses the same default minimum as the
     * Resources variant.
     */
    public static METValidator createAmountValidator() {
        return new AmountValidator("", "");
    }

    /**
     * Uses the same messages as the one-argument version, but the amount's magnitude must reach
     * minimumAmount instead of the default.
     */
    public static METValidator createAmountValidator(Resources res, double minimumAmount) {
        return new AmountValidator(res.getString(R.string.error_invalid_amount), res.getString(R.string.error_empty_field), minimumAmount);
    }

    public static METValidator createRateValidator(Resources res) {
        return new RateValidator(res.getString(R.string.error_invalid_rate), res.getString(R.string.error_empty_field));
    }

    public static METValidator createRateValidator() {
        return new RateValidator("", "");
    }

    public static METValidator createPositiveDayValidator() {
        return new PositiveDayValidator("", "");
    }

    /**
     * Zero or negative input shows the must-be-greater-than-0 text, and empty input shows the
     * shared empty-field text.
     */
    public static METValidator createPositiveDayValidator(Resources res) {
        return new PositiveDayValidator(res.getString(R.string.error_must_be_greater_than_0), res.getString(R.string.error_empty_field));
    }
}
