/*
 * Eleven period kinds with ids 0 to 10 in declaration order, converted by toInt and fromInt; for
 * example, fromInt(3) gives MONTH.
 */
package com.dorvitor.depositcalculator.data.models;

public enum PeriodType {
    WHOLE(0), DAY(1), WEEK(2), MONTH(3), MONTH_LAST_DAY(4), MONTH_FIRST_DAY(5), THREE_MONTH(6), QUARTER(7), HALF(8), YEAR(9), CUSTOM(10);

    private int id;

    PeriodType(int id) {
        this.id = id;
    }

    public static PeriodType fromInt(int i) {
        for(PeriodType b: PeriodType.values()) {
            if (b.toInt() == i) {
                return b;
            }
        }
        // Reached for any id that matches no constant, such as 11 or -1; the exception carries no
        // message.
        throw new IllegalArgumentException();
    }

    public int toInt() {
        return id;
    }
}
