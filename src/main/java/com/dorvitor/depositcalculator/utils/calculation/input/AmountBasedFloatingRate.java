/*
 * Holds a mutable pair of a deposit amount and a float rate that sorts by amount alone, so sorting
 * a list of them gives ascending amounts.
 */
package com.dorvitor.depositcalculator.utils.calculation.input;

public class AmountBasedFloatingRate implements Comparable<AmountBasedFloatingRate> {

    private double mDepositAmount;

    private float mRate;

    public AmountBasedFloatingRate(double depositAmount, float rate) {
        mDepositAmount = depositAmount;
        mRate = rate;
    }

    public double getDepositAmount() {
        return mDepositAmount;
    }

    public void setDepositAmount(double mDepositAmount) {
        this.mDepositAmount = mDepositAmount;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float mRate) {
        this.mRate = mRate;
    }

    @Override
    public int compareTo(AmountBasedFloatingRate another) {
        // Equal amounts compare as 0 whatever their rates, and Double.compare orders NaN above
        // every number.
        return Double.compare(this.getDepositAmount(), another.getDepositAmount());
    }
}
