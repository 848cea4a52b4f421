package com.dorvitor.depositcalculator.utils;

import java.util.List;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return ids joined with commas, for example "1,2,3"; an empty string for no ids
     */
    public static String getLongsCommaSeparated(List<Long> values) {
        StringBuilder builder = new StringBuilder();
        for (Long value : values) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
