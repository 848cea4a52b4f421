package com.dorvitor.depositcalculator.utils.calculation.exceptions;

/**
 * Checked exception thrown by the calculator engine.
 */
public class CalculatorException extends Exception {

    /**
     * Never changed after construction; unlike InternalException, this class has no setter for the
     * code.
     */
    private int mCode;

    public CalculatorException(String detailMessage, int code) {
        super(detailMessage);
        mCode = code;
    }

    public CalculatorException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @return the error code, or 0 if none was given
     */
    public int getCode() {
        return mCode;
    }
}
