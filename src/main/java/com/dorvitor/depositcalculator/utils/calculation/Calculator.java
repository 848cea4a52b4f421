/*
 * Computes a deposit's period-by-period profit, taxes and totals from InputData. calculate()
 * builds the calendar, profit, body and rate helpers and then loops over periods. For each period
 * it splits the period into year segments and body-change intervals, collects
 * ProfitCalculatePortion items, lets Profit price them, feeds the after-tax profit back into Body
 * and records one Payment. After the loop it derives a summary, yearly tax rows from the bank data
 * provider and an annualized yield. Until calculate() runs, getTable returns an empty list and the
 * other getters return null.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.MathUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.BodyInterval;
import com.dorvitor.depositcalculator.utils.calculation.containers.DatesInterval;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.calculation.containers.ProfitCalculatePortion;
import com.dorvitor.depositcalculator.utils.calculation.containers.RateForInterval;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultSummary;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultTotal;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;
import com.dorvitor.depositcalculator.utils.calculation.input.InputData;
import com.dorvitor.depositcalculator.utils.calculation.input.RateType;
import com.dorvitor.depositcalculator.utils.model.YearProfit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Calculator {
    private static final String TAG = Log.getNormalizedTag(Calculator.class);
    /**
     * Used divided by 100: a fixed rate above 0.01 gets tax rows, and one at or below it gets
     * none, so its summary tax is zero.
     */
    public static final double MAX_RATE_NO_TAX = 1.0d;
    // год, с которого начинается расчёт налогов
    private static final int START_TAX_YEAR = 2021;

    private final HolidaysProvider mHolidaysProvider;
    private final BankDataProvider mBankDataProvider;
    private List<Payment> mTable;
    private InputData mInputData;
    private CalendarCalculator mCalendar;
    private Profit mProfit;
    private Body mBody;
    private Rate mRate;
    private ResultSummary mSummary;
    private List<TaxPayment> mTaxPayments;
    private ResultTotal mTotal;
    /**
     * Ruble tax base per year, rebuilt by every call to calculateTaxesForAllYears.
     */
    private ArrayList<YearProfit> total_profit_by_year;

    public Calculator(InputData inputData, HolidaysProvider holidaysProvider, BankDataProvider bankDataProvider) {
        mInputData = inputData;
        mHolidaysProvider = holidaysProvider;
        mBankDataProvider = bankDataProvider;
        mTable = new ArrayList<>();
    }

    public void calculate() throws CalculatorException, InternalException {
        // The calendar is built first because Body's constructor converts operation dates to day
        // numbers through it.
        mCalendar = new CalendarCalculator(
                mInputData.getDateStart(),
                mInputData.getDateEnd(),
                mInputData.getPeriodType(),
                mInputData.isMoveDate(),
                mInputData.getMoveCalculationDateType(),
                mInputData.getIncrementDays(),
                mHolidaysProvider.getHolidays(),
                mHolidaysProvider.getWorkingWeekends()
        );

        mProfit = new Profit(
                mCalendar,
                mInputData.getRateType(),
                mInputData.getCurrency(),
                mInputData.isResident(),
                mBankDataProvider
        );

        mBody = new Body(
                mCalendar,
                mInputData.getDeposit(),
                mInputData.getBalanceOperations(),
                mInputData.isCapitalization(),
                mInputData.getMinimumBalanceAfterWithdrawal(),
                mInputData.isProfitFirst()
        );

        mRate = new Rate(
                mInputData.getRateType(),
                mInputData.getRateFixed(),
                mInputData.getDateBasedFloatingRate(),
                mInputData.getAmountBasedFloatingRate()
        );
        int number = 0;
        // Each increment moves to the next period, and a non-positive return ends the loop. The
        // period is computed before its Payment is built, so the payment reads this period's
        // profit, tax and operation sums.
        while (mCalendar.increment(mInputData.getPeriodType()) > 0) {
            calculate(mInputData.getRateType());
            Payment payment = new Payment(
                    number,
                    mCalendar.getCurrentDate(),
                    mCalendar.getDayNumber(),
                    mProfit.getProfitInDepositCurrency(),
                    mProfit.getProfitForTax(),
                    mProfit.getTaxRate() * 100.0f,
                    mProfit.getTaxInDepositCurrency(),
                    mProfit.getProfitAfterTaxSubtraction(),
                    mProfit.getCurrencyOfCB(),
                    mProfit.getProfitForTaxInRubles(),
                    mProfit.getTaxInRubles(),
                    mBody.getRefillsSum(),
                    mBody.getWithdrawalsSum()
            );
            mTable.add(payment);
            // Payment numbers start at 0 and follow table order.
            number += 1;
        }

        Log.d(TAG, mProfit.getSummaryProfitAfterTaxSubtraction() + " / " + mInputData.getDeposit()
                + " * 365 / " + mCalendar.getLastDayNumber() + " * 100");
        // body() with no amount only reads the principal. Without capitalization, the profit kept
        // outside the body is added to give the final balance.
        mSummary = new ResultSummary(
                mBody.body() + (mInputData.isCapitalization() ? 0 : mBody.getProfit()),
                mInputData.getBalanceOperations()
        );
        mTaxPayments = calculateTaxesForAllYears();
        // Index 0 holds the ruble sum and index 1 the deposit-currency sum.
        double[] summaryTaxes = calcSummaryTax(mTable); // The sum of the tax in rubles on deposit
        //and the tax in the currency of the deposit
        mProfit.setmSummaryTaxInRubles(summaryTaxes[0]);
        mProfit.setmSummaryTaxInDepositCurrency(summaryTaxes[1]);
        // The summary after-tax profit is overwritten with gross profit minus the rounded yearly
        // taxes.
        mProfit.setSummaryProfitAfterTaxSubtraction(mProfit.getSummaryProfitInDepositCurrency()
                - summaryTaxes[1]);
        // The last value is the annualized percent: after-tax profit * 100 / (deposit + refills -
        // withdrawals) / (days / 365). For example, profit 80 on 1000 with no operations over 730
        // days gives 80*100/1000/2 = 4.
        mTotal = new ResultTotal(
                mProfit.getSummaryProfitInDepositCurrency(),
                mProfit.getSummaryTaxInDepositCurrency(),
                mProfit.getSummaryProfitAfterTaxSubtraction(),
                mProfit.getSummaryProfitForTax(),
                mProfit.getSummaryProfitForTaxInRubles(),
                mProfit.getSummaryTaxInRubles(),
                (float) (mProfit.getSummaryProfitAfterTaxSubtraction() * 100.0d
                        / (mInputData.getDeposit() + mSummary.getRefills() - mSummary.getWithdrawals())
                        / (mCalendar.getLastDayNumber() / 365.0f))
        );
    }

    // The method of calculating the tax on all payments
    public List<TaxPayment> calculateTaxesForAllYears() throws InternalException {

        // Builds a ruble tax base per year, then one TaxPayment per year. Residents get rate 0.13
        // and others 0, but non-residents still get rows.
        List<TaxPayment> total_tax = new ArrayList<>();
        double resident_tax_rate = 0.13;
        double tax_rate_value = mInputData.isResident() ? resident_tax_rate : 0;
        HashMap<Integer, Double> tax_base_one_year = new HashMap<>(); // Map of the form
        // {Year : tax base in rubles for all payments in this year}
        Calendar calendar = Calendar.getInstance();
        // Taxing starts at START_TAX_YEAR or the deposit's start year, whichever is later;
        // Date.getYear counts from 1900.
        int start_year = Math.max(START_TAX_YEAR, mInputData.getDateStart().getYear() + 1900);
        calendar.setTime(mInputData.getDateEnd());
        int end_year = calendar.get(Calendar.YEAR);
        if (!mInputData.isCapitalization()) {
            // Every year from start_year to end_year gets a zero base, so a year without payments
            // still produces a row. If end_year is before start_year, only start_year is added,
            // and the 100-year bound caps the loop.
            for (int year = start_year; year <= 100 + START_TAX_YEAR; year++) {
                tax_base_one_year.put(year, 0.0);
                if (year >= end_year) {
                    break;
                }
            }
            for (Payment payment : mTable) {
                calendar.setTime(payment.getDate());
                int year = calendar.get(Calendar.YEAR);
                // Payments before the first taxed year carry no tax base.
                if (year < start_year) {
                    continue;
                }
                double cb_rate = payment.getCurrencyOfCB();// Currency Exchange Rate
                // Adds the payment's after-tax profit converted at the exchange rate stored in
                // that Payment.
                tax_base_one_year.put(year, tax_base_one_year.get(year)
                        + (payment.getProfitAfterTaxSubtraction() * cb_rate));
            }
        } else {
            // With capitalization, all profit is taxed in the end year at the end-date rate.
            // Rubles keep rate 1; a failed rate lookup fails the calculation.
            double cb_rate = 1;
            if (!mInputData.getCurrency().getCurrencyCode().contains("RUB")) {
                try {
                    cb_rate = mBankDataProvider.getCurrency(
                            mInputData.getCurrency(), mInputData.getDateEnd());
                } catch (InternalException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            tax_base_one_year.put(end_year, mProfit.getSummaryProfitInDepositCurrency() * cb_rate);
        }
        // Filled in HashMap iteration order, which is not guaranteed to follow the years.
        total_profit_by_year = new ArrayList<>();

        for (Map.Entry<Integer, Double> entry : tax_base_one_year.entrySet()) {
            total_profit_by_year.add(new YearProfit(entry.getKey(), entry.getValue()));
        }
        // Date-based and amount-based rates always reach the row loop; a fixed rate must exceed
        // MAX_RATE_NO_TAX / 100.
        if ((mInputData.getRateType() != RateType.FIXED || mInputData.getRateFixed() > MAX_RATE_NO_TAX / 100)) {
            for (Map.Entry<Integer, Double> entry : tax_base_one_year.entrySet()) {
                // For year Y, the refinancing rate is looked up on 1 January Y and the exchange
                // rate on 1 January Y+1. If parsing fails, both dates stay at the current time.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                String first_date = "01.01." + entry.getKey();
                String last_date = "01.01." + (entry.getKey() + 1);
                Date current_date = new Date();
                Date cb_date = new Date();
                try {
                    current_date = formatter.parse(first_date);
                    cb_date = formatter.parse(last_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                double cb_rate = 1;
                // Ruble deposits skip the lookup and use rate 1, and a failed lookup is rethrown
                // after logging.
                if (!mInputData.getCurrency().getCurrencyCode().contains("RUB")) {
                    try {
                        cb_rate = mBankDataProvider.getCurrency(mInputData.getCurrency(), cb_date);
                    } catch (InternalException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                double cb = mBankDataProvider.getRefinancingRate(current_date).getRate();
                // Each row carries the year, refinancing rate, ruble tax base, exchange rate and
                // tax rate; calcSummaryTax later reads its ruble and currency tax values.
                total_tax.add(new TaxPayment(
                        entry.getKey(),
                        cb,
                        entry.getValue(),
                        cb_rate,
                        tax_rate_value));
            }
        }
        return total_tax;
    }

    // Sums the taxes of all years in rubles and in the currency of the deposit
    public double[] calcSummaryTax(List<Payment> table) throws InternalException {
        // Calls calculateTaxesForAllYears again, which repeats the provider lookups and replaces
        // total_profit_by_year.
        List<TaxPayment> tax = calculateTaxesForAllYears();
        double summaryTaxInRubles = 0f;
        double summaryTaxInDepositCurrency = 0f;
        for (TaxPayment taxPayment : tax) {
            summaryTaxInRubles += taxPayment.getTax_value_rub();
            summaryTaxInDepositCurrency += taxPayment.getTax_value_curr();
        }
        double[] summaryTax = new double[2];
        // Each sum is passed through MathUtils.round with 2 after all years are added, so rounding
        // happens once per total, not once per year.
        summaryTax[0] = MathUtils.round(summaryTaxInRubles, 2);
        summaryTax[1] = MathUtils.round(summaryTaxInDepositCurrency, 2);
        return summaryTax;
    }

    public ArrayList<YearProfit> getTotal_profit_by_year() {
        return total_profit_by_year;
    }


    private void calculate(RateType type) throws CalculatorException , InternalException {
        switch (type) {
            case BASE:
                calculateRateBase();
                break;
            case FIXED:
                calculateRateFixed();
                break;
            case DATE:
                calculateRateDate();
                break;
        }
    }

    private void calculateRateFixed() throws CalculatorException, InternalException {
        // Refill and withdrawal sums restart for each period. For each year segment i of the
        // current period, from 0 to getCountOfYearsInPeriod inclusive, Body splits the segment at
        // operation days. Each piece becomes a portion at the fixed rate, with that piece's body
        // and the day count for year i.
        mBody.clearAccumulatedOperations();
        List<ProfitCalculatePortion> profitCalculatePortions = new ArrayList<>();
        ProfitCalculatePortion portion;
        for (int i = 0; i <= mCalendar.getCountOfYearsInPeriod(); i++) {

            DatesInterval interval = mCalendar.getStartAndEndOfYearInCurrentPeriod(i);

            for (BodyInterval bodyInterval : mBody.bodySteps(interval)) {
                portion = new ProfitCalculatePortion(
                        mRate.getRateFixed(),
                        bodyInterval.getInterval().getStartDay(),
                        bodyInterval.getInterval().getEndDay(),
                        bodyInterval.getBody(),
                        mCalendar.countOfDaysInYearInCurrentPeriod(i));
                profitCalculatePortions.add(portion);
                Log.d(TAG, "Portion: " + portion);
            }
        }
        // Profit prices all portions of the period together, and its after-tax profit then goes
        // into Body as a clean amount, either capitalized or kept aside.
        mProfit.calculate(profitCalculatePortions);
        mBody.body(mProfit.getProfitAfterTaxSubtraction(), true);
    }

    private void calculateRateDate() throws CalculatorException, InternalException {
        mBody.clearAccumulatedOperations();
        List<ProfitCalculatePortion> profitCalculatePortions = new ArrayList<>();
        ProfitCalculatePortion portion;
        for (int i = 0; i <= mCalendar.getCountOfYearsInPeriod(); i++) {
            // Each year segment is first split where the date-based rate changes, and each rate
            // interval is then split at operation days, so every portion has one rate and one
            // body.
            List<RateForInterval> rates = mRate.getDateRatesInPeriod(mCalendar.getStartAndEndOfYearInCurrentPeriod(i));
            for (RateForInterval rate : rates) {
                for (BodyInterval bodyInterval : mBody.bodySteps(rate.getInterval())) {
                    portion = new ProfitCalculatePortion(
                            rate.getRate(),
                            bodyInterval.getInterval().getStartDay(),
                            bodyInterval.getInterval().getEndDay(),
                            bodyInterval.getBody(),
                            mCalendar.countOfDaysInYearInCurrentPeriod(i));
                    profitCalculatePortions.add(portion);
                    Log.d(TAG, "Portion: " + portion);
                }
            }
        }
        // Same order as the fixed case: price the whole period, then credit the after-tax profit.
        mProfit.calculate(profitCalculatePortions);
        mBody.body(mProfit.getProfitAfterTaxSubtraction(), true);
    }

    private void calculateRateBase() throws CalculatorException, InternalException {
        mBody.clearAccumulatedOperations();
        List<ProfitCalculatePortion> profitCalculatePortions = new ArrayList<>();
        ProfitCalculatePortion portion;
        for (int i = 0; i <= mCalendar.getCountOfYearsInPeriod(); i++) {
            DatesInterval interval = mCalendar.getStartAndEndOfYearInCurrentPeriod(i);

            for (BodyInterval bodyInterval : mBody.bodySteps(interval)) {
                // The rate depends on the body of each piece, so a refill or withdrawal inside the
                // period can move the deposit to another amount-based rate.
                portion = new ProfitCalculatePortion(
                        mRate.getRateByBase(bodyInterval.getBody()),
                        bodyInterval.getInterval().getStartDay(),
                        bodyInterval.getInterval().getEndDay(),
                        bodyInterval.getBody(),
                        mCalendar.countOfDaysInYearInCurrentPeriod(i));
                profitCalculatePortions.add(portion);
                Log.d(TAG, "Portion: " + portion);
            }
        }
        mProfit.calculate(profitCalculatePortions);
        mBody.body(mProfit.getProfitAfterTaxSubtraction(), true);
    }

    /**
     * Returns the list itself, holding one Payment per period in date order.
     */
    public List<Payment> getTable() {
        return mTable;
    }

    public List<TaxPayment> getTaxPayments() {
        return mTaxPayments;
    }

    public ResultSummary getSummary() {
        return mSummary;
    }

    public ResultTotal getTotal() {
        return mTotal;
    }

}
