/*
 * Compares two deposits, given by id, and emits one Result holding a ResultForComparison for each.
 * perform loads both deposit rows and their cached CalculationResults. If the currency codes
 * match, amounts stay in that currency; otherwise each non-ruble deposit is scaled by today's rate
 * so that both are in rubles. Start balance, refills minus withdrawals, after-tax profit and final
 * balance are scaled, while effective rate and tax total are passed on as computed.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;
import android.database.Cursor;

import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseBankDataProvider;

import java.util.Currency;
import java.util.Date;

public class CompareDepositsOperation extends BaseOperation<CompareDepositsOperation.Result> {

    /**
     * Value holder for one side of the comparison. It is a non-static inner class, so each
     * instance keeps a reference to the enclosing operation.
     */
    public class ResultForComparison {

        private Deposit mDeposit;
        private double mStartBalance;
        private double mOperationsBalance;
        private double mIncome;
        private double mEndBalance;
        private double mEffectiveRate;
        private double mTotaltax;

        public ResultForComparison(Deposit deposit, double startBalance, double operationsBalance,
                                   double income, double endBalance, double effectiveRate, double totalTax) {
            mDeposit = deposit;
            mStartBalance = startBalance;
            mOperationsBalance = operationsBalance;
            mIncome = income;
            mEndBalance = endBalance;
            mEffectiveRate = effectiveRate;
            mTotaltax = totalTax;
        }

        public Deposit getDeposit() {
            return mDeposit;
        }

        public double getStartBalance() {
            return mStartBalance;
        }

        public double getOperationsBalance() {
            return mOperationsBalance;
        }

        public double getIncome() {
            return mIncome;
        }

        public double getEndBalance() {
            return mEndBalance;
        }

        public double getEffectiveRate() {
            return mEffectiveRate;
        }

        public double getmTotaltax() {
            return mTotaltax;
        }
    }

    /**
     * Pairs the two sides with the currency that all scaled amounts are expressed in. Both sides
     * start as null and are set by perform before the result is sent.
     */
    public class Result {

        private ResultForComparison mDeposit1Result;
        private ResultForComparison mDeposit2Result;

        private Currency mCurrency;

        public Result(Currency currency) {
            mCurrency = currency;
        }

        public ResultForComparison getDeposit1Result() {
            return mDeposit1Result;
        }

        public void setDeposit1Result(ResultForComparison deposit1Result) {
            mDeposit1Result = deposit1Result;
        }

        public ResultForComparison getDeposit2Result() {
            return mDeposit2Result;
        }

        public void setDeposit2Result(ResultForComparison deposit2Result) {
            mDeposit2Result = deposit2Result;
        }

        public Currency getCurrency() {
            return mCurrency;
        }
    }

    private long mDeposit1Id;
    private long mDeposit2Id;

    public CompareDepositsOperation(final Context context, final long deposit1Id, final long deposit2Id) {
        super(context);
        mDeposit1Id = deposit1Id;
        mDeposit2Id = deposit2Id;
    }

    @Override
    protected void perform() throws Throwable {
        // The counter is increased on every subscription, before any query runs, so comparisons
        // that later fail are counted too.
        Chest.incrementDepositComparisonCount();
        // The cursors start as null so the finally block closes only those whose query returned.
        Cursor cursorDeposit1 = null;
        Cursor cursorDeposit2 = null;
        try {
            cursorDeposit1 = mContext.getContentResolver().query(Contract.Deposits.buildUriById(mDeposit1Id),
                    null, null, null, null);
            cursorDeposit2 = mContext.getContentResolver().query(Contract.Deposits.buildUriById(mDeposit2Id),
                    null, null, null, null);
            cursorDeposit1.moveToFirst();
            cursorDeposit2.moveToFirst();
            final Deposit deposit1 = new Deposit(cursorDeposit1);
            final Deposit deposit2 = new Deposit(cursorDeposit2);
            CalculationResult result1 = CalculationCache.getCalculationResult(mContext, mDeposit1Id);
            CalculationResult result2 = CalculationCache.getCalculationResult(mContext, mDeposit2Id);

            float multiplier1 = 1f;
            float multiplier2 = 1f;
            Result result;
            // Codes are compared case-insensitively. Matching currencies need no conversion, so
            // both multipliers stay at 1.
            if (deposit1.getCurrency().getCurrencyCode().equalsIgnoreCase(deposit2.getCurrency().getCurrencyCode())) {
                result = new Result(deposit1.getCurrency());
            } else {
                DatabaseBankDataProvider currenciesDataProvider = new DatabaseBankDataProvider(mContext.getContentResolver());
                final Date today = DateUtils.getToday();
                // convert both deposits to rubles
                if (!deposit1.getCurrency().getCurrencyCode().equalsIgnoreCase("RUB")) {
                    // A ruble deposit keeps a multiplier of 1, and any other currency uses today's
                    // rate. Example: a USD deposit of 1000 compared with a ruble deposit at a rate
                    // of 90 gets a start balance of 90000, and the result currency is RUB.
                    multiplier1 = currenciesDataProvider.getCurrency(deposit1.getCurrency(), today);
                }
                if (!deposit2.getCurrency().getCurrencyCode().equalsIgnoreCase("RUB")) {
                    multiplier2 = currenciesDataProvider.getCurrency(deposit2.getCurrency(), today);
                }
                result = new Result(Currency.getInstance("RUB"));
            }

            // The operations balance is refills minus withdrawals: for example, refills of 500 and
            // withdrawals of 200 give 300, which is then multiplied. The end balance is the
            // summary's deposit amount.
            result.setDeposit1Result(new ResultForComparison(
                    deposit1,
                    deposit1.getAmount() * multiplier1,
                    (result1.getSummary().getRefills() - result1.getSummary().getWithdrawals()) * multiplier1,
                    result1.getTotal().getProfitAfterTaxSubtraction() * multiplier1,
                    result1.getSummary().getDeposit() * multiplier1,
                    result1.getTotal().getEffectiveRate(),
                    result1.getmTaxTotal()
            ));

            result.setDeposit2Result(new ResultForComparison(
                    deposit2,
                    deposit2.getAmount() * multiplier2,
                    (result2.getSummary().getRefills() - result2.getSummary().getWithdrawals()) * multiplier2,
                    result2.getTotal().getProfitAfterTaxSubtraction() * multiplier2,
                    result2.getSummary().getDeposit() * multiplier2,
                    result2.getTotal().getEffectiveRate(),
                    result2.getmTaxTotal()
            ));

            sendResult(result);
        } finally {
            if (cursorDeposit1 != null)
                cursorDeposit1.close();
            if (cursorDeposit2 != null)
                cursorDeposit2.close();
        }
    }
}
