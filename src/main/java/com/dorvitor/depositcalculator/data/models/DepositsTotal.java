/*
 * Mutable holder for two doubles, a current balance and an end profit, which can pass through Java
 * serialization.
 */
package com.dorvitor.depositcalculator.data.models;

import java.io.Serializable;

public class DepositsTotal implements Serializable {

    /**
     * Java serialization compares this value when reading, so changing it stops instances
     * serialized under the old value from being read.
     */
    private static final long serialVersionUID = 1;

    private double mCurrentBalance;
    private double mEndProfit;

    public DepositsTotal() {
    }

    public DepositsTotal(double currentBalance, double endProfit) {
        mCurrentBalance = currentBalance;
        mEndProfit = endProfit;
    }

    public double getCurrentBalance() {
        return mCurrentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        mCurrentBalance = currentBalance;
    }

    public double getEndProfit() {
        return mEndProfit;
    }

    public void setEndProfit(double endProfit) {
        mEndProfit = endProfit;
    }
}
