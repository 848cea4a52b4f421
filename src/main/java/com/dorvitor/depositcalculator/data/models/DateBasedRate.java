/*
 * Represents a floating rate tied to a day number, extending BaseFloatingRate with an int that is
 * parceled after the base rate.
 */
package com.dorvitor.depositcalculator.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DateBasedRate extends BaseFloatingRate implements Parcelable {

    @SerializedName("day_number")
    private int mDayNumber;

    public DateBasedRate() {}

    /**
     * Private, so instances built from a Parcel come only through CREATOR. The read order mirrors
     * writeToParcel: the rate first, then the day.
     */
    private DateBasedRate(Parcel in) {
        super(in);
        mDayNumber = in.readInt();
    }

    public int getDayNumber() {
        return mDayNumber;
    }

    public void setDayNumber(int dayNumber) {
        mDayNumber = dayNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDayNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Empty needs both a rate below the threshold and a day number under 1, so a day set
        // without a rate is not empty.
        return super.isEmpty() && mDayNumber < 1;
    }

    @Override
    public boolean validate() {
        // Valid needs a rate at or above the threshold and a day number of at least 1, so day 0 is
        // never valid.
        return super.validate() && mDayNumber > 0;
    }

    public static final Parcelable.Creator<DateBasedRate> CREATOR = new Parcelable.Creator<DateBasedRate>() {
        @Override
        public DateBasedRate createFromParcel(Parcel in) {
            return new DateBasedRate(in);
        }

        @Override
        public DateBasedRate[] newArray(int size) {
            return new DateBasedRate[size];
        }
    };
}
