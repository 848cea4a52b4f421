/*
 * Holds a single floating rate, along with the parceling and the empty and valid checks that
 * AmountBasedRate and DateBasedRate extend. Subclasses call super to write and read the rate
 * first, then append their own field.
 */
package com.dorvitor.depositcalculator.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.Const;
import com.google.gson.annotations.SerializedName;

public class BaseFloatingRate implements Parcelable {

    @SerializedName("rate")
    protected float mRate;

    public BaseFloatingRate() {}

    public BaseFloatingRate(float rate) {
        this.mRate = rate;
    }

    /**
     * Called by subclass Parcel constructors so the rate is read before their own fields.
     */
    public BaseFloatingRate(Parcel in) {
        this.mRate = in.readFloat();
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public boolean isEmpty() {
        // Empty means the rate is below the zero threshold, and validate is its exact opposite
        // here. Subclasses combine each check with their own field in different ways.
        return mRate < Const.DOUBLE_ZERO_THRESHOLD;
    }

    public boolean validate() {
        return mRate >= Const.DOUBLE_ZERO_THRESHOLD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mRate);
    }

    public static final Parcelable.Creator<BaseFloatingRate> CREATOR = new Parcelable.Creator<BaseFloatingRate>() {
        @Override
        public BaseFloatingRate createFromParcel(Parcel source) {
            return new BaseFloatingRate(source);
        }

        @Override
        public BaseFloatingRate[] newArray(int size) {
            return new BaseFloatingRate[size];
        }
    };
}
