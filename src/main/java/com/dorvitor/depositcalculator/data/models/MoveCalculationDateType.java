/*
 * Three choices with fixed integer ids 0 to 2; toInt and fromInt convert between a constant and
 * its id, so fromInt(2) gives FORWARD.
 */
package com.dorvitor.depositcalculator.data.models;

public enum MoveCalculationDateType {
    DO_NOT_MOVE(0), BACK(1), FORWARD(2);

    private int id;

    MoveCalculationDateType(int id) {
        this.id = id;
    }

    public static MoveCalculationDateType fromInt(int i) {
        for(MoveCalculationDateType b: MoveCalculationDateType.values()) {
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
