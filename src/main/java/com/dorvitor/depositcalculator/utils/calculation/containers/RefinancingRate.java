/*
 * Stores a refinancing rate together with the date it starts and the date it changes, with no
 * checks on either date.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

import java.util.Date;

/**
 * Class for storing the refinancing rate with its date and change date.
 */
public class RefinancingRate {
    private float mRate;
    private Date mDate;
    private Date mChangeDate;

    /**
     * The startDate argument is kept in mDate and returned by getDate, not by a method named for
     * the start.
     */
    public RefinancingRate(float rate, Date startDate, Date changeDate) {
        mRate = rate;
        mDate = startDate;
        mChangeDate = changeDate;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getChangeDate() {
        return mChangeDate;
    }

    public void setChangeDate(Date changeDate) {
        mChangeDate = changeDate;
    }
}
