/*
 * Holds a deposit's rate configuration and answers rate queries as fractions. The constructor
 * checks that the chosen rate type has usable data, then keeps sorted private copies of the
 * date-based and amount-based tables. getRateByBase picks the tier for a balance.
 * getDateRatesInPeriod splits a day interval into sub-intervals, each with the rate whose day
 * number closes it. Table percents are divided by 100 on the way out, while the fixed rate is
 * returned as stored.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.containers.DatesInterval;
import com.dorvitor.depositcalculator.utils.calculation.containers.RateForInterval;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.input.AmountBasedFloatingRate;
import com.dorvitor.depositcalculator.utils.calculation.input.DateBasedFloatingRate;
import com.dorvitor.depositcalculator.utils.calculation.input.RateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Rate {
    private static final String TAG = Log.getNormalizedTag(Rate.class);

    private RateType mRateType;
    private float mRateFixed;
    private List<DateBasedFloatingRate> mRateDate;
    private List<AmountBasedFloatingRate> mRateBase;

    /**
     * Only the table for the selected type is validated. Both tables are copied into new lists, so
     * the sort below never reorders the caller's lists, though the elements are shared.
     */
    public Rate(RateType type, float rateFixed, List<DateBasedFloatingRate> rateDate, List<AmountBasedFloatingRate> rateBase) throws CalculatorException {
        switch (type) {
            case FIXED:
                if (rateFixed <= 0) {
                    throw new CalculatorException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u0441\u0442\u0430\u0432\u043a\u0438");
                }
                break;
            case BASE:
                if (rateBase == null || rateBase.isEmpty()) {
                    throw new CalculatorException("\u0412\u044b \u0437\u0430\u0431\u044b\u043b\u0438 \u0443\u043a\u0430\u0437\u0430\u0442\u044c \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u0441\u0442\u0430\u0432\u043a\u0438");
                }
                break;
            case DATE:
                if (rateDate == null || rateDate.isEmpty()) {
                    throw new CalculatorException("\u0412\u044b \u0437\u0430\u0431\u044b\u043b\u0438 \u0443\u043a\u0430\u0437\u0430\u0442\u044c \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u0441\u0442\u0430\u0432\u043a\u0438");
                }
                break;
        }

        mRateType = type;
        mRateFixed = rateFixed;

        mRateDate = new ArrayList<>(rateDate.size());
        mRateDate.addAll(rateDate);

        mRateBase = new ArrayList<>(rateBase.size());
        mRateBase.addAll(rateBase);

        // Both queries depend on this natural ordering. getRateByBase stops at the first tier
        // above the balance, and getDateRatesInPeriod treats the last entry as the latest day.
        Collections.sort(mRateDate);
        Collections.sort(mRateBase);
    }

    public float getRateFixed() {
        return mRateFixed;
    }

    /**
     * Returns the rate of the last tier whose threshold is at most the balance. With tiers 0 → 6
     * and 100000 → 7, a balance of 150000 gives 0.07 and 50000 gives 0.06. A balance below every
     * threshold throws with code 6.
     */
    public float getRateByBase(double depositAmount) throws CalculatorException {
        boolean isMatch = false;
        float result = 0;
        for (AmountBasedFloatingRate rate : mRateBase) {
            if (depositAmount >= rate.getDepositAmount()) {
                isMatch = true;
                result = rate.getRate();
            } else {
                break;
            }
        }
        if (!isMatch) {
            throw new CalculatorException("\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u0430 \u0441\u0442\u0430\u0432\u043a\u0430 \u0434\u043b\u044f \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0434\u0435\u043f\u043e\u0437\u0438\u0442\u0430: " + depositAmount, 6);
        }
        return result / 100f;
    }

    /**
     * Each entry's day number is the last day its rate covers. Entries ending before the interval
     * are skipped, an entry inside the interval closes a sub-interval, and the first entry beyond
     * the end closes the remainder. Example: 10 until day 30 and 8 until day 90, over interval
     * 10–60, give [10,30] at 0.10 and [30,60] at 0.08. An interval ending after the last entry's
     * day throws with code 7, and the message carries the first uncovered day.
     */
    public List<RateForInterval> getDateRatesInPeriod(DatesInterval datesInterval) throws CalculatorException {
        List<RateForInterval> result = new LinkedList<>();
        int maxRateStartDay = mRateDate.get(mRateDate.size() - 1).getDayNumber();
        if (datesInterval.getEndDay() > maxRateStartDay) {
            throw new CalculatorException("\u041d\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u0430 \u0441\u0442\u0430\u0432\u043a\u0430 \u043d\u0430 " + (maxRateStartDay + 1) + " \u0434\u0435\u043d\u044c", 7);
        }

        int start = datesInterval.getStartDay();
        for (DateBasedFloatingRate rate : mRateDate) {
            if (rate.getDayNumber() < datesInterval.getStartDay()) {
                continue;
            }
            if (datesInterval.getStartDay() <= rate.getDayNumber() && rate.getDayNumber() <= datesInterval.getEndDay()) {
                Log.d(TAG, "Rate " + rate.getRate() + " until " + rate.getDayNumber() + " is inside period " + start + "-" + datesInterval.getEndDay());

                // An entry whose day equals the current start adds nothing, so zero-length
                // sub-intervals are never produced.
                if (start < rate.getDayNumber()) {
                    result.add(new RateForInterval(new DatesInterval(start, rate.getDayNumber()), rate.getRate() / 100f));
                    start = rate.getDayNumber();
                }
            } else if (rate.getDayNumber() > datesInterval.getEndDay()) {
                if (start < datesInterval.getEndDay()) {
                    result.add(new RateForInterval(new DatesInterval(start, datesInterval.getEndDay()), rate.getRate() / 100f));
                }
                break;
            }
        }

        return result;
    }
}
