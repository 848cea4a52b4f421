package com.dorvitor.depositcalculator.utils.calculation.exceptions;

/**
 * Checked exception for internal errors of the calculator engine.
 */
public class InternalException extends Exception {

    private int mCode;

    public InternalException(String detailMessage,int code) {
        super(detailMessage);
        mCode = code;
    }
    /**
     * With this constructor the message stays null, so only the code identifies the error.
     */
    public InternalException(int code) {
        mCode = code;
    }


    /**
     * @return the error code
     */
    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
