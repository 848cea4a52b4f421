/*
 * Holds the inputs for one stretch of a profit calculation: a rate, a start day and an end day, a
 * body amount and the count of days in the year. It only stores them, and toString prints all five
 * for logging or debugging.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

/**
 * Block for calculating the deposit on an interval
 */
public class ProfitCalculatePortion {
    private float mRate;
    private int mStartDay;
    private int mEndDay;
    private double mBody;
    private int mCountOfDaysInYear;

    /**
     * Rate comes first and body fourth; the three int arguments sit next to each other, so a
     * swapped start day, end day or year length compiles but gives a different portion.
     */
    public ProfitCalculatePortion(float rate, int startDay, int endDay, double body, int countOfDaysInYear) {
        mRate = rate;
        mStartDay = startDay;
        mEndDay = endDay;
        mBody = body;
        mCountOfDaysInYear = countOfDaysInYear;
    }

    /**
     * The rate describing in interval
     */
    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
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

    public double getBody() {
        return mBody;
    }

    public void setBody(double body) {
        mBody = body;
    }

    public int getCountOfDaysInYear() {
        return mCountOfDaysInYear;
    }

    public void setCountOfDaysInYear(int countOfDaysInYear) {
        mCountOfDaysInYear = countOfDaysInYear;
    }

    @Override
    public String toString() {
        return "ProfitCalculatePortion(rate: " + mRate + ", startDay: " + mStartDay +
                ", endDay: " + mEndDay + ", body: " + mBody +
                ", countOfDaysInYear: " + mCountOfDaysInYear + ")";
    }
}
