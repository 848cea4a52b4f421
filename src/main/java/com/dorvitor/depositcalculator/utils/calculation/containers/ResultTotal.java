/*
 * Holds one value for each of the profit and tax amounts that Payment also carries, plus an
 * effective rate, for the header of the results table. The constructor stores what the caller
 * passes and computes nothing. As a Parcelable, it is flattened by writeToParcel and rebuilt
 * through CREATOR and the private Parcel constructor, which must read the six doubles and the
 * final float in the same order they are written.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header of result table
 */
public class ResultTotal implements Parcelable {

    private double mProfitInDepositCurrency;
    private double mTaxInDepositCurrency;
    private double mProfitAfterTaxSubtraction;
    private double mProfitForTax;
    private double mProfitForTaxInRubles;
    private double mTaxInRubles;
    /**
     * The only float field; it is written and read with the float Parcel methods, so switching it
     * to double means changing both ends.
     */
    private float mEffectiveRate;

    /**
     * Six double arguments in a row, in the same order as the fields and the Parcel layout; a
     * swapped pair compiles and silently exchanges two totals.
     */
    public ResultTotal(double profitInDepositCurrency, double taxInDepositCurrency,
                       double profitAfterTaxSubtraction, double profitForTax,
                       double profitForTaxInRubles, double taxInRubles, float effectiveRate) {
        mProfitInDepositCurrency = profitInDepositCurrency;
        mTaxInDepositCurrency = taxInDepositCurrency;
        mProfitAfterTaxSubtraction = profitAfterTaxSubtraction;
        mProfitForTax = profitForTax;
        mProfitForTaxInRubles = profitForTaxInRubles;
        mTaxInRubles = taxInRubles;
        mEffectiveRate = effectiveRate;
    }

    /**
     * Used only by CREATOR; reading one value out of turn shifts every later field.
     */
    private ResultTotal(Parcel in) {
        mProfitInDepositCurrency = in.readDouble();
        mTaxInDepositCurrency = in.readDouble();
        mProfitAfterTaxSubtraction = in.readDouble();
        mProfitForTax = in.readDouble();
        mProfitForTaxInRubles = in.readDouble();
        mTaxInRubles = in.readDouble();
        mEffectiveRate = in.readFloat();
    }

    public double getProfitInDepositCurrency() {
        return mProfitInDepositCurrency;
    }

    public void setProfitInDepositCurrency(double profitInDepositCurrency) {
        mProfitInDepositCurrency = profitInDepositCurrency;
    }

    public double getTaxInDepositCurrency() {
        return mTaxInDepositCurrency;
    }

    public void setTaxInDepositCurrency(double taxInDepositCurrency) {
        mTaxInDepositCurrency = taxInDepositCurrency;
    }

    public double getProfitAfterTaxSubtraction() {
        return mProfitAfterTaxSubtraction;
    }

    public void setProfitAfterTaxSubtraction(double profitAfterTaxSubtraction) {
        mProfitAfterTaxSubtraction = profitAfterTaxSubtraction;
    }

    public double getProfitForTax() {
        return mProfitForTax;
    }

    public void setProfitForTax(double profitForTax) {
        mProfitForTax = profitForTax;
    }

    public double getProfitForTaxInRubles() {
        return mProfitForTaxInRubles;
    }

    public void setProfitForTaxInRubles(double profitForTaxInRubles) {
        mProfitForTaxInRubles = profitForTaxInRubles;
    }

    public double getTaxInRubles() {
        return mTaxInRubles;
    }

    public void setTaxInRubles(double taxInRubles) {
        mTaxInRubles = taxInRubles;
    }

    public float getEffectiveRate() {
        return mEffectiveRate;
    }

    public void setEffectiveRate(float effectiveRate) {
        mEffectiveRate = effectiveRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.mProfitInDepositCurrency);
        dest.writeDouble(this.mTaxInDepositCurrency);
        dest.writeDouble(this.mProfitAfterTaxSubtraction);
        dest.writeDouble(this.mProfitForTax);
        dest.writeDouble(this.mProfitForTaxInRubles);
        dest.writeDouble(this.mTaxInRubles);
        dest.writeFloat(this.mEffectiveRate);
    }

    /**
     * Android looks up this field by name to rebuild ResultTotal objects and arrays.
     */
    public static final Parcelable.Creator<ResultTotal> CREATOR = new Parcelable.Creator<ResultTotal>() {
        @Override
        public ResultTotal createFromParcel(Parcel source) {
            return new ResultTotal(source);
        }

        @Override
        public ResultTotal[] newArray(int size) {
            return new ResultTotal[size];
        }
    };
}
