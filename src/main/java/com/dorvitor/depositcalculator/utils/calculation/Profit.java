/*
 * Computes interest, tax and an effective rate for a sequence of deposit portions, each giving a
 * rate, a day range, a balance and a year length. calculate picks one of two paths. The ruble path
 * threads running totals through one ProcessStep per portion against the refinancing rate of the
 * first day. The foreign-currency path sums the portions directly and converts with the exchange
 * rate of the last day. Both paths pass every portion to incrementProfitRate and finish with
 * storeDataOfNewProfit, which overwrites the per-call results and adds them to the summary totals,
 * so repeated calls accumulate.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.MathUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.ProfitCalculatePortion;
import com.dorvitor.depositcalculator.utils.calculation.containers.RefinancingRate;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;
import com.dorvitor.depositcalculator.utils.calculation.input.RateType;

import java.util.Currency;
import java.util.Date;
import java.util.List;

public class Profit {
    private static final String TAG = Log.getNormalizedTag(Profit.class);
    public static final int THREE_YEARS = 1095;

    /**
     * A fraction added to the refinancing rate: a refinancing rate of 0.08 gives a threshold of
     * 0.13.
     */
    public static final double TAX_RATE_THRESHOLD_RUBLE = 0.05;

    // 9 % для вкладов в иностр. валюте
    public static final double TAX_RATE_DEPOSIT_THRESHOLD_CURRENCY = 0.09D;
    private static final Date FORCE_PAY_TAXES_DATE = CalendarCalculator.parseDate("2016-01-01");

    private CalendarCalculator mCalendar;
    private Currency mCurrency;
    private RateType mRateType;
    /**
     * Either TAX_RESIDENT or TAX_NOT_RESIDENT, fixed at construction and applied to every tax
     * amount.
     */
    private float mTaxRate;

    private double mProfitInDepositCurrency;
    private double mProfitForTax;

    private double mTaxInDepositCurrency;
    private double mProfitAfterTaxSubtraction;

    /**
     * Exchange rate of the last calculate call, rounded to two decimals; it is 1 for ruble
     * deposits.
     */
    private float mCurrencyOfCB;
    private double mProfitForTaxInRubles;
    private double mTaxInRubles;

    /**
     * Starts at 1 and grows by each positive-balance portion's net yield. It therefore holds 1
     * plus the summed per-period returns, not a compounded product.
     */
    private float mSummaryProfitRate;
    private double mSummaryProfitInDepositCurrency;
    private double mSummaryProfitForTax;
    private double mSummaryTaxInDepositCurrency;
    private double mSummaryProfitAfterTaxSubtraction;
    private double mSummaryProfitForTaxInRubles;
    private double mSummaryTaxInRubles;

    public static final float TAX_RESIDENT = 0.13f;
    public static final float TAX_NOT_RESIDENT = 0f;

    /**
     * Highest rate seen so far by updateTaxVacationState. It starts at 0 and only moves up.
     */
    private float mPreviousStepRate;
    private TaxVacationInfo mTaxVacation;
    private static final String RUBLE_CODE = "RUB";

    /**
     * Кол-во периодов с положительным телом вклада, учтённых в эффективной ставке.
     */
    private int mSummaryProfitRateIncrementsCount;

    private final BankDataProvider mBankDataProvider;
    /**
     * Whether the previous ruble portion's rate exceeded its threshold. It starts true, so the
     * first portion can never open a tax holiday.
     */
    private boolean mPreviousRateExceedThreshold;

    public Profit(CalendarCalculator calendarCalculator, RateType rateType, Currency depositCurrency,
                  boolean isResident, BankDataProvider bankDataProvider) {
        mCurrency = depositCurrency;
        // A non-resident rate of 0 makes every tax amount zero.
        mTaxRate = isResident ? TAX_RESIDENT : TAX_NOT_RESIDENT;
        mCalendar = calendarCalculator;
        mRateType = rateType;
        mBankDataProvider = bankDataProvider;

        mSummaryProfitRate = 1f;

        mTaxVacation = new TaxVacationInfo();
        mPreviousRateExceedThreshold = true;
    }

    /**
     * Рассчитывает профит по каждому периоду.
     *
     * @param portions периоды
     * @throws InternalException
     */
    public void calculate(List<ProfitCalculatePortion> portions) throws InternalException {
        // The currency code is compared ignoring case. Portions must be non-empty, since the ruble
        // path reads the first element and the other path reads the last.
        if (mCurrency.getCurrencyCode().equalsIgnoreCase(RUBLE_CODE)) {
            calculateForRubleDeposit(portions);
        } else {
            double profit = 0;
            double profitForTax = 0;

            double periodProfit, periodProfitForTax;
            for (ProfitCalculatePortion portion : portions) {
                Log.d(TAG, "process interval " + portion.getStartDay() + " - " + portion.getEndDay() + ". rate=" + portion.getRate() + ". body=" + portion.getBody());
                periodProfit = calculateProfit(portion.getRate(), portion.getStartDay(), portion.getEndDay(), portion.getBody(), portion.getCountOfDaysInYear());
                periodProfitForTax = calculateProfitForTax(portion.getRate(), TAX_RATE_DEPOSIT_THRESHOLD_CURRENCY, portion.getStartDay(), portion.getEndDay(),
                        portion.getBody(), portion.getCountOfDaysInYear());

                profit += periodProfit;
                profitForTax += periodProfitForTax;

                incrementProfitRate(portion.getBody(), periodProfit, periodProfitForTax);
            }

            // One exchange rate, taken for the calendar date of the last portion's end day,
            // converts the whole profit rather than each portion.
            storeDataOfNewProfit(profit, profitForTax, mBankDataProvider.getCurrency(mCurrency, mCalendar.numberOfDayToDate(portions.get(portions.size() - 1).getEndDay())));
        }
    }

    /**
     * Runs the portions in order through ProcessStep, giving each step the totals from the
     * previous one. The refinancing rate stays fixed at the first portion's start day. Passing 1
     * as the exchange rate leaves ruble amounts unchanged in the ruble fields.
     */
    private void calculateForRubleDeposit(List<ProfitCalculatePortion> portions) {
        double profit = 0;
        double profitForTax = 0;
        int startDay = portions.get(0).getStartDay();
        Date date = mCalendar.numberOfDayToDate(startDay);

        // Ставка ЦБ берётся на первый день расчёта и используется для всех периодов.
        RefinancingRate currentCb = mBankDataProvider.getRefinancingRate(date);

        for (ProfitCalculatePortion portion : portions) {
            ProcessStep step = new ProcessStep(profit, profitForTax, currentCb, portion.getStartDay(), portion.getEndDay(), portion).invoke();
            profit = step.getProfit();
            profitForTax = step.getProfitForTaxInDepositCurrency();
        }

        storeDataOfNewProfit(profit, profitForTax, 1f);
    }

    private double calculateProfitForTax(float rate, double threshold, int startDay, int endDay, double body, int countOfDaysInYear) {
        return 0.0;
    }

    /**
     * A rise above the highest rate so far ends any holiday and records the new high. Otherwise, a
     * rate above the threshold opens a holiday only if none is open and the previous portion was
     * not above the threshold. Any other rate closes the holiday. The start day is whatever is
     * passed in, which ProcessStep takes from the refinancing rate's date.
     */
    private void updateTaxVacationState(int startTaxVacationDay, float rate, double threshold) {
        // Рассчитываем профит, нужно учесть освобождение от уплаты налогов.
        // Если в этом периоде действовала ставка, что и в предыдущем и она больше границы ЦБ, то пропускаем уплату налога

        if (mPreviousStepRate < rate) {
            mTaxVacation.onTaxVacation = false;
            mPreviousStepRate = rate;
        } else if (rateExceedsThreshold(threshold, rate)) {
            if (!mTaxVacation.onTaxVacation && !mPreviousRateExceedThreshold) {
                mTaxVacation.onTaxVacation = true;
                mTaxVacation.startTaxVacationDay = startTaxVacationDay;
            }
        } else {
            mTaxVacation.onTaxVacation = false;
        }
    }

    /**
     * True only when the rate is at least the threshold and differs from it by about 1e-4 or more,
     * so float noise around equality does not count. Example: a threshold of 0.13 with a rate of
     * 0.13 gives false, and with 0.14 gives true.
     */
    private boolean rateExceedsThreshold(double threshold, float rate) {
        double diff = Math.abs(threshold - rate);
        return !(rate < threshold) && !(diff < 9.999999e-05);
    }

    /**
     * Simple interest over the span to minus from. For example, 0.08 for 30 days on 100000 with a
     * 365-day year gives 0.08 × 30 × 100000 / 365 ≈ 657.53. Equal endpoints give 0.
     */
    private double calculateProfit(float rate, int from, int to, double body, int countOfDaysInYear) {
        double result = rate * (to - from) * body / countOfDaysInYear;
        Log.d(TAG, "+Profit: (" + from + "-" + to + "): " + result);
        return result;
    }

    /**
     * Portions with a zero or negative balance are skipped, which also avoids dividing by zero.
     * Rounding mirrors storeDataOfNewProfit, so the effective rate tracks the reported figures:
     * tax is rounded to two decimals and then to whole units for rubles, and net profit to two
     * decimals.
     */
    private void incrementProfitRate(double body, double profit, double profitForTax) {
        Log.d(TAG, "incrementProfitRate(" + body + ", " + profit + ", " + profitForTax + ")");
        if (body > 0) {

            mSummaryProfitRateIncrementsCount++;

            profit = MathUtils.round(profit, 2);
            profitForTax = MathUtils.round(profitForTax, 2);

            double tax = MathUtils.round(profitForTax * mTaxRate, 2);
            tax = MathUtils.round(tax, mCurrency.getCurrencyCode().equalsIgnoreCase(RUBLE_CODE) ? 0 : 2);

            double netProfit = MathUtils.round(profit - tax, 2);

            // For example, a net profit of 657.53 on a balance of 100000 adds about 0.0065753.
            mSummaryProfitRate += netProfit / body;
            Log.d(TAG, "New effective rate: " + mSummaryProfitRate);
        }
    }

    /**
     * Tax is computed from the unrounded taxable profit, then rounded to two decimals and, for
     * rubles, to a whole number. Per-call fields are replaced while the summary fields keep
     * adding.
     */
    private void storeDataOfNewProfit(double profitInDepositCurrency, double profitForTaxInDepositCurrency, float currencyOfCB) {
        Log.d(TAG, "storeDataOfNewProfit(" + profitInDepositCurrency + "," + profitForTaxInDepositCurrency + ", " + currencyOfCB + ")");
        mProfitInDepositCurrency = MathUtils.round(profitInDepositCurrency, 2);
        mProfitForTax = MathUtils.round(profitForTaxInDepositCurrency, 2);
        mTaxInDepositCurrency = MathUtils.round(mTaxRate * profitForTaxInDepositCurrency, 2);
        mTaxInDepositCurrency = MathUtils.round(mTaxInDepositCurrency, mCurrency.getCurrencyCode().equalsIgnoreCase(RUBLE_CODE) ? 0 : 2);
        mProfitAfterTaxSubtraction = MathUtils.round(mProfitInDepositCurrency - mTaxInDepositCurrency, 2);

        mCurrencyOfCB = MathUtils.round(currencyOfCB, 2);
        // Uses the unrounded exchange rate, so the result can differ slightly from mProfitForTax
        // times getCurrencyOfCB.
        mProfitForTaxInRubles = MathUtils.round(mProfitForTax * currencyOfCB, 2);
        // Math.round yields a long here, so the ruble tax is always a whole number.
        mTaxInRubles = Math.round(MathUtils.round(currencyOfCB * mTaxInDepositCurrency, 2));

        mSummaryProfitInDepositCurrency += mProfitInDepositCurrency;
        mSummaryProfitAfterTaxSubtraction += mProfitAfterTaxSubtraction;
        mSummaryProfitForTax += mProfitForTax;
        mSummaryProfitForTaxInRubles += mProfitForTaxInRubles;
        mSummaryTaxInDepositCurrency += mTaxInDepositCurrency;
        mSummaryTaxInRubles += mTaxInRubles;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public float getTaxRate() {
        return mTaxRate;
    }

    public double getProfitInDepositCurrency() {
        return mProfitInDepositCurrency;
    }

    public double getProfitForTax() {
        return mProfitForTax;
    }

    public double getTaxInDepositCurrency() {
        return mTaxInDepositCurrency;
    }

    public double getProfitAfterTaxSubtraction() {
        return mProfitAfterTaxSubtraction;
    }

    public float getCurrencyOfCB() {
        return mCurrencyOfCB;
    }

    public double getProfitForTaxInRubles() {
        return mProfitForTaxInRubles;
    }

    public double getTaxInRubles() {
        return mTaxInRubles;
    }

    public float getSummaryProfitRate() {
        return mSummaryProfitRate;
    }

    public double getSummaryProfitInDepositCurrency() {
        return mSummaryProfitInDepositCurrency;
    }

    public double getSummaryProfitForTax() {
        return mSummaryProfitForTax;
    }

    public double getSummaryTaxInDepositCurrency() {
        return mSummaryTaxInDepositCurrency;
    }

    /**
     * Replaces the accumulated value. Later storeDataOfNewProfit calls keep adding to whatever is
     * set here.
     */
    public void setmSummaryTaxInDepositCurrency(double mSummaryTaxInDepositCurrency) {
        this.mSummaryTaxInDepositCurrency = mSummaryTaxInDepositCurrency;
    }

    public double getSummaryProfitAfterTaxSubtraction() {
        return mSummaryProfitAfterTaxSubtraction;
    }

    public void setSummaryProfitAfterTaxSubtraction(double summaryProfitAfterTaxSubtraction) {
        this.mSummaryProfitAfterTaxSubtraction = summaryProfitAfterTaxSubtraction;
    }

    public double getSummaryTaxInRubles() {
        return mSummaryTaxInRubles;
    }

    public void setmSummaryTaxInRubles(double summaryTaxInRubles) {
        this.mSummaryTaxInRubles = summaryTaxInRubles;
    }

    public double getSummaryProfitForTaxInRubles() {
        return mSummaryProfitForTaxInRubles;
    }

    public int getSummaryProfitRateIncrementsCount() {
        return mSummaryProfitRateIncrementsCount;
    }

    /**
     * The current tax holiday, changed only by updateTaxVacationState.
     */
    private static class TaxVacationInfo {
        /**
         * День начала освобождения от уплаты налога.
         */
        int startTaxVacationDay;
        boolean onTaxVacation;
    }

    /**
     * Non-static, so it updates the outer instance's holiday state, threshold flag and effective
     * rate. Each invoke adds the portion again to the carried totals, so calculateForRubleDeposit
     * calls it once per instance.
     */
    private class ProcessStep {
        private RefinancingRate mCurrentCb;
        private double mProfitForTaxInDepositCurrency;
        private double mProfit;
        private int mStartDay;
        private int mEndDay;
        private ProfitCalculatePortion mPortion;

        public ProcessStep(double profit, double profitForTaxInDepositCurrency, RefinancingRate currentCb, int startDay, int endDay, ProfitCalculatePortion portion) {
            mProfit = profit;
            mProfitForTaxInDepositCurrency = profitForTaxInDepositCurrency;
            mCurrentCb = currentCb;
            mEndDay = endDay;
            mPortion = portion;
            mStartDay = startDay;
        }

        public double getProfit() {
            return mProfit;
        }

        public double getProfitForTaxInDepositCurrency() {
            return mProfitForTaxInDepositCurrency;
        }

        public ProcessStep invoke() {
            double periodProfit;
            double periodProfitForTax;
            double threshold = mCurrentCb.getRate() + TAX_RATE_THRESHOLD_RUBLE;

            // Must run before mPreviousRateExceedThreshold is overwritten below, so the holiday
            // check sees the previous portion's flag rather than this one's.
            updateTaxVacationState(mCalendar.dateToNumberOfDay(mCurrentCb.getDate()), mPortion.getRate(), threshold);

            periodProfit = calculateProfit(mPortion.getRate(), mStartDay, mEndDay, mPortion.getBody(), mPortion.getCountOfDaysInYear());
            periodProfitForTax = calculateProfitForTax(mPortion.getRate(), threshold, mStartDay, mEndDay, mPortion.getBody(), mPortion.getCountOfDaysInYear());

            mPreviousRateExceedThreshold = rateExceedsThreshold(threshold, mPortion.getRate());

            incrementProfitRate(mPortion.getBody(), periodProfit, periodProfitForTax);

            mProfit += periodProfit;
            mProfitForTaxInDepositCurrency += periodProfitForTax;
            // Returns itself so the caller can read the updated totals in the same expression.
            return this;
        }
    }
}
