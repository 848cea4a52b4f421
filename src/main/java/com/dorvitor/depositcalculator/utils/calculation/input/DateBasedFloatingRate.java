/*
 * Holds a mutable pair of a day number and a float rate that sorts by day number alone, so sorting
 * a list of them gives ascending days.
 */
package com.dorvitor.depositcalculator.utils.calculation.input;

public class DateBasedFloatingRate implements Comparable<DateBasedFloatingRate> {

    private int mDayNumber;

    private float mRate;

    public DateBasedFloatingRate(int dayNumber, float rate) {
        mDayNumber = dayNumber;
        mRate = rate;
    }

    public int getDayNumber() {
        return mDayNumber;
    }

    public void setDayNumber(int mDayNumber) {
        this.mDayNumber = mDayNumber;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float mRate) {
        this.mRate = mRate;
    }

    @Override
    public int compareTo(DateBasedFloatingRate another) {
        // Integer.compare cannot overflow the way subtracting two day numbers could, and equal
        // days compare as 0 whatever their rates.
        return Integer.compare(mDayNumber, another.getDayNumber());
    }
}
