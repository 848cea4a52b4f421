package com.dorvitor.depositcalculator.utils.calculation.containers;

/**
 * Class for presenting an interval of dates in days from the beginning of the year
 */
public class DatesInterval {
    private int mStartDay;
    private int mEndDay;

    /**
     * Both days stay 0 until the setters are called.
     */
    public DatesInterval() {
    }

    public DatesInterval(int startDay, int endDay) {
        mStartDay = startDay;
        mEndDay = endDay;
    }

    public int getStartDay() {
        return mStartDay;
    }

    public void setStartDay(int startDay) {
        mStartDay = startDay;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public void setEndDay(int endDay) {
        mEndDay = endDay;
    }

    @Override
    public String toString() {
        // Prints the bare day numbers, for example "5 - 40".
        return mStartDay + " - " + mEndDay;
    }
}
