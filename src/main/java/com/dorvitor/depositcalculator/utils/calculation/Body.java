/*
 * Tracks a deposit's principal during one calculation. The constructor groups balance operations
 * by calendar day number. bodySteps then splits each requested interval at those days and applies
 * each event through body(amount, false), and Calculator credits each period's profit through
 * body(amount, true). Principal, deposited amount and uncapitalized profit are state that both
 * paths change, so intervals must be requested in date order. Refill and withdrawal sums keep
 * growing until clearAccumulatedOperations resets them.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import android.util.SparseArray;

import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.containers.BodyInterval;
import com.dorvitor.depositcalculator.utils.calculation.containers.DatesInterval;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation;

import java.util.ArrayList;
import java.util.List;

public class Body {
    private static final String TAG = Log.getNormalizedTag(Body.class);

    private CalendarCalculator mCalendar;
    private SparseArray<Double> mEvents;
    private SparseArray<Double> mRefills;
    private SparseArray<Double> mWithdrawals;
    private double mRefillsSum;
    private double mWithdrawalsSum;
    private double mProfit;
    private double mBody;
    private double mDeposit;
    private boolean mCapitalization;
    private double mThreshold;
    private boolean mProfitFirst;

    /**
     * processOperations runs before the amounts are set and converts dates through the calendar,
     * so mCalendar has to be assigned first.
     */
    public Body(CalendarCalculator calendar, double deposit, List<BalanceOperation> operations, boolean capitalization, double minimum, boolean profitFirst) {
        mCalendar = calendar;
        processOperations(operations);
        mDeposit = deposit;
        mBody = deposit;
        mCapitalization = capitalization;
        mThreshold = minimum;
        mProfitFirst = profitFirst;
    }

    public double body() throws CalculatorException {
        return body(0.0d, true);
    }

    /**
     * Returns current body amount
     */
    public double body(double amount, boolean clean) throws CalculatorException {
        // clean marks profit credited by Calculator; otherwise the amount is a balance operation.
        // A zero amount changes nothing and skips the threshold check. Under capitalization every
        // amount goes to the body, and so do refills and, unless profit-first, withdrawals;
        // non-clean amounts also change the deposit. Everything else goes to the profit pool: with
        // profit 100 under profit-first, a withdrawal of -150 leaves -50, which is taken from
        // deposit and body before profit resets to 0.
        Log.d(TAG, "body(" + amount + ", " + clean + ")");
        if (amount != 0.0d) {
            if (mCapitalization || (amount > 0.0d && !clean) || (amount < 0.0d && !mProfitFirst)) {
                if (!clean) {
                    mDeposit += amount;
                }
                mBody += amount;
            } else {
                mProfit += amount;
                if (mProfit < 0.0d) {
                    mDeposit += mProfit;
                    mBody += mProfit;
                    mProfit = 0.0d;
                }
            }
            // The threshold check runs after the state has changed, so the exception leaves the
            // lowered body in place.
            if (mBody < mThreshold) {
                throw new CalculatorException("Пройден порог неснижаемого остатка", 2);
            }
        }
        return mBody;
    }

    public List<BodyInterval> bodySteps(DatesInterval interval) throws CalculatorException {
        List<BodyInterval> result = new ArrayList<>();
        if (mEvents.size() == 0) {
            result.add(new BodyInterval(mDeposit, mBody, interval));
            return result;
        } else {
            double amount;
            int start = interval.getStartDay();
            int lastDay = start;
            int eventsCount = mEvents.size();

            for (int i = 0; i < eventsCount; i++) {
                // SparseArray keeps its keys in ascending order, so events are visited by day.
                // Events before the interval stay pending, and the first event after its end stops
                // the scan.
                int day = mEvents.keyAt(i);
                amount = mEvents.valueAt(i);
                if (day >= interval.getStartDay()) {
                    if (interval.getStartDay() > day || day > interval.getEndDay()) {
                        break;
                    }

                    // The segment up to the event day uses the body before the event; the event's
                    // amount applies from that day on.
                    result.add(new BodyInterval(mDeposit, mBody, new DatesInterval(lastDay, day)));
                    body(amount, false);
                    mRefillsSum += mRefills.get(day, 0.0d);
                    mWithdrawalsSum += mWithdrawals.get(day, 0.0d);
                    // Each event is consumed once. Deleting it shifts later entries down an index,
                    // so i and eventsCount step back.
                    mEvents.delete(day);
                    lastDay = day;
                    i--;
                    eventsCount--;
                }
            }

            // The last segment runs from the last applied event day, or from the interval start if
            // none applied, to the interval end.
            result.add(new BodyInterval(mDeposit, mBody, new DatesInterval(lastDay, interval.getEndDay())));
        }
        return result;
    }

    /**
     * The net amount per day goes to mEvents. A positive amount is also added to mRefills, and any
     * other amount adds its absolute value to mWithdrawals.
     */
    private void processOperations(List<BalanceOperation> operations) {
        mEvents = new SparseArray<>();
        mRefills = new SparseArray<>();
        mWithdrawals = new SparseArray<>();
        int day;
        for (BalanceOperation operation : operations) {
            day = mCalendar.dateToNumberOfDay(operation.getDate());
            mEvents.put(day, mEvents.get(day, 0.0d) + operation.getAmount());
            if (operation.getAmount() > 0) {
                mRefills.put(day, mRefills.get(day, 0.0d) + operation.getAmount());
            } else {
                mWithdrawals.put(day, mWithdrawals.get(day, 0.0d) - operation.getAmount());
            }
        }
    }

    public double getDeposit() {
        return mDeposit;
    }

    /**
     * Profit kept outside the body when not capitalized; Calculator adds it to the final summary.
     */
    public double getProfit() {
        return mProfit;
    }

    public void clearAccumulatedOperations() {
        mRefillsSum = 0;
        mWithdrawalsSum = 0;
    }

    public double getRefillsSum() {
        return mRefillsSum;
    }

    public double getWithdrawalsSum() {
        return mWithdrawalsSum;
    }

}
