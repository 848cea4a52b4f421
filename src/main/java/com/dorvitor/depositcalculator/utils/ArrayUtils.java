/*
 * Converts between lists of boxed Long values and primitive long arrays.
 */
package com.dorvitor.depositcalculator.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    /**
     * The list and its elements must be non-null, or unboxing throws NullPointerException.
     */
    public static long[] asArray(List<Long> values) {
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * A null array gives an empty list, not null.
     */
    public static List<Long> asList(long[] values) {
        List<Long> result = new ArrayList<>();
        if (values != null) {
            for (long value : values) {
                result.add(value);
            }
        }
        return result;
    }
}
