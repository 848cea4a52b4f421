package com.dorvitor.depositcalculator.utils.calculation.input;

import java.util.Date;

/**
 * A top-up (positive amount) or a withdrawal (negative amount) on a date, as the calculator sees it.
 */
public class BalanceOperation {

    private final Date mDate;
    private final double mAmount;

    public BalanceOperation(Date date, double amount) {
        mDate = date;
        mAmount = amount;
    }

    public Date getDate() {
        return mDate;
    }

    public double getAmount() {
        return mAmount;
    }
}
