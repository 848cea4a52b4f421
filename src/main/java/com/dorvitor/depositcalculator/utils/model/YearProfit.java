/*
 * Holds a year and its profit amount as an immutable pair that can be passed between Android
 * components as a Parcelable.
 */
package com.dorvitor.depositcalculator.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YearProfit implements Parcelable {
    double profit;

    public double getProfit() {
        return profit;
    }

    public int getYear() {
        return year;
    }

    int year;

    public YearProfit(int year, double profit) {
        this.year = year;
        this.profit = profit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeDouble(profit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read year and then profit, the same order writeToParcel uses; swapping only one side
     * would misread both values.
     */
    private YearProfit(Parcel in) {
        year = in.readInt();
        profit = in.readDouble();
    }

    public static final Parcelable.Creator<YearProfit> CREATOR = new Parcelable.Creator<YearProfit>() {
        @Override
        public YearProfit createFromParcel(Parcel in) {
            return new YearProfit(in);
        }

        @Override
        public YearProfit[] newArray(int size) {
            return new YearProfit[size];
        }
    };
}
