/*
 * Pairs one DatesInterval with the rate applied over it; the interval is held by reference, so
 * changes made to that DatesInterval elsewhere also change what this object reports.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

/**
 * Class for describing the rate at the concrete interval
 */
public class RateForInterval {
    private DatesInterval mInterval;
    private float mRate;

    public RateForInterval(DatesInterval interval, float rate) {
        mInterval = interval;
        mRate = rate;
    }

    public DatesInterval getInterval() {
        return mInterval;
    }

    public void setInterval(DatesInterval interval) {
        mInterval = interval;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }
}
