/*
 * Repeat intervals keyed by integer id. DONT_REPEAT uses -1, so each id is one less than the
 * constant's ordinal, and fromInt(0) gives WEEK, not DONT_REPEAT.
 */
package com.dorvitor.depositcalculator.data.models;

public enum RecurringPeriodType {
    DONT_REPEAT(-1), WEEK(0), MONTH(1), QUARTER(2), YEAR(3);

    private int id;

    RecurringPeriodType(int id) {
        this.id = id;
    }

    public static RecurringPeriodType fromInt(int i) {
        for(RecurringPeriodType b: RecurringPeriodType.values()) {
            if (b.toInt() == i) {
                return b;
            }
        }
        throw new IllegalArgumentException();
    }

    public int toInt() {
        return id;
    }
}
