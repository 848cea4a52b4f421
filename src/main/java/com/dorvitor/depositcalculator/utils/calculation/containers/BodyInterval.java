/*
 * Holds a deposit amount and a body amount for one DatesInterval, storing them and computing
 * nothing; the interval is held by reference, not copied.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

/**
 * Class for storing the deposit at certain interval
 */
public class BodyInterval {
    private double mBody;
    private double mDeposit;
    private DatesInterval mInterval;

    /**
     * Deposit comes before body here, unlike the field order; both are doubles, so swapped
     * arguments still compile.
     */
    public BodyInterval(double deposit, double body, DatesInterval interval) {
        mDeposit = deposit;
        mBody = body;
        mInterval = interval;
    }

    public DatesInterval getInterval() {
        return mInterval;
    }

    public void setInterval(DatesInterval interval) {
        mInterval = interval;
    }

    public double getBody() {
        return mBody;
    }

    public void setBody(double body) {
        mBody = body;
    }

    public double getDeposit() {
        return mDeposit;
    }

    public void setDeposit(double deposit) {
        mDeposit = deposit;
    }
}
