/*
 * Rounds doubles and floats half up to a given number of decimal places.
 */
package com.dorvitor.depositcalculator.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 2.675 rounds to
        // 2.68 instead of 2.67; NaN and infinity are returned as they are, since BigDecimal cannot
        // hold them.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static float round(float value, int places) {
        return (float) round((double) value, places);
    }
}
