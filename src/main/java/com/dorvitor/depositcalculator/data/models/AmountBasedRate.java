/*
 * Represents a floating rate tied to a deposit amount, adding that amount to the rate kept in
 * BaseFloatingRate. Gson maps both fields by their serialized names. A Parcel carries the base
 * rate first and the amount second.
 */
package com.dorvitor.depositcalculator.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.Const;
import com.google.gson.annotations.SerializedName;

public class AmountBasedRate extends BaseFloatingRate implements Parcelable {

    @SerializedName("deposit_amount")
    private double mDepositAmount;

    public AmountBasedRate() {}

    public AmountBasedRate(double depositAmount, float rate) {
        super(rate);
        mDepositAmount = depositAmount;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the superclass rate first, then the
     * amount. Changing one order without the other garbles both values.
     */
    protected AmountBasedRate(Parcel in) {
        super(in);
        mDepositAmount = in.readDouble();
    }

    public double getDepositAmount() {
        return mDepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        mDepositAmount = depositAmount;
    }

    @Override
    public float getRate() {
        return mRate;
    }

    @Override
    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(mDepositAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both the rate and the amount are below the zero threshold, so a rate of
        // zero with a positive amount is not empty.
        return super.isEmpty() && mDepositAmount < Const.DOUBLE_ZERO_THRESHOLD;
    }

    @Override
    public boolean validate() {
        // Valid needs both the rate and the amount at or above the threshold, so a negative amount
        // fails even with a good rate.
        return super.validate() && mDepositAmount >= Const.DOUBLE_ZERO_THRESHOLD;
    }

    public static final Parcelable.Creator<AmountBasedRate> CREATOR = new Parcelable.Creator<AmountBasedRate>() {
        @Override
        public AmountBasedRate createFromParcel(Parcel in) {
            return new AmountBasedRate(in);
        }

        @Override
        public AmountBasedRate[] newArray(int size) {
            return new AmountBasedRate[size];
        }
    };
}
