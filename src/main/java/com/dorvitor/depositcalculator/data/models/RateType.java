/*
 * Three rate kinds with ids 0 to 2; fromInt scans values() for a matching id and throws
 * IllegalArgumentException when none matches.
 */
package com.dorvitor.depositcalculator.data.models;

public enum RateType {
    FIXED(0), AMOUNT_BASED(1), DATE_BASED(2);

    private int id;

    RateType(int id) {
        this.id = id;
    }

    public static RateType fromInt(int i) {
        for(RateType b: RateType.values()) {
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
