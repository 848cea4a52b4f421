/*
 * Runs a full deposit calculation from stored data and derives balances from a finished result.
 * The calculate overloads chain together: load the deposit by id, then its balance operations,
 * then convert both to InputData. That input goes to a Calculator with database-backed holiday and
 * bank data providers, and its outputs are packed into a CalculationResult stored in
 * CalculationCache under the deposit id. getBalanceByDate reads nothing from the database; it
 * combines a deposit, a result and operations supplied by the caller.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import android.content.Context;
import android.database.Cursor;

import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.exceptions.DepositNotFoundException;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;
import com.dorvitor.depositcalculator.utils.calculation.input.InputData;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseBankDataProvider;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseHolidaysProvider;

import java.util.Date;
import java.util.List;

public class CalculationUtils {

    private CalculationUtils() {}

    public static CalculationResult calculate(final Context context, long depositId)
            throws DepositNotFoundException, CalculatorException, InternalException, NumberFormatException {
        // The Deposit is built while the cursor is still open, and the finally block closes the
        // cursor even when no row is found and DepositNotFoundException is thrown.
        Cursor cursor = context.getContentResolver().query(Contract.Deposits.buildUriById(depositId),
                null, null, null, null);
        Deposit deposit;
        try {
            if (!cursor.moveToFirst()) throw new DepositNotFoundException();

            deposit = new Deposit(cursor);
        } finally {
            cursor.close();
        }

        return calculate(context, deposit);
    }

    /**
     * Calculate deposit yield and cache the result
     */
    public static CalculationResult calculate(
            final Context context,
            final Deposit deposit
    ) throws CalculatorException, InternalException, NumberFormatException {
        List<BalanceOperation> operations = EntitiesHelper.getBalanceOperations(context, deposit.getId());
        return calculate(context, deposit, operations);
    }

    /**
     * Calculate deposit yield and cache the result
     */
    public static CalculationResult calculate(
            final Context context,
            final Deposit deposit,
            final List<BalanceOperation> operations
    ) throws CalculatorException, InternalException, NumberFormatException {
        // Callers can pass an operations list directly instead of the one read by the previous
        // overload; the result is cached either way.
        InputData accountInput = ModelsAdapter.getInputData(deposit, operations);
        HolidaysProvider holidaysProvider = new DatabaseHolidaysProvider(context.getContentResolver());
        BankDataProvider bankDataProvider = new DatabaseBankDataProvider(context.getContentResolver());

        Calculator calculator = new Calculator(accountInput, holidaysProvider, bankDataProvider);
        calculator.calculate();

        // The result is built only after calculate() has run, because the getters return fields
        // that calculate() fills.
        CalculationResult calculationResult = new CalculationResult(
                deposit.getAmount(),
                calculator.getTable(),
                calculator.getTaxPayments(),
                calculator.getSummary(),
                calculator.getTotal(),
                calculator.getTotal_profit_by_year()
        );

        // Caching happens only after a successful calculation; an exception above leaves the cache
        // untouched.
        CalculationCache.saveCalculationResult(deposit.getId(), calculationResult);

        return calculationResult;
    }

    /**
     * Calculate balance (deposit body + sum of balance operations + profit after tax subtraction)
     * by {@link Date} param
     *
     * @param date deposit calculation date
     * @param deposit
     * @param calculationResult
     * @param operations
     * @return balance
     */
    public static double getBalanceByDate(Date date,
                                          Deposit deposit,
                                          CalculationResult calculationResult,
                                          List<BalanceOperation> operations) {
        // Before the open date the principal counts as 0, while profit and operations are still
        // added according to their own dates.
        double body = date.getTime() < deposit.getOpenDate().getTime() ? 0 : deposit.getAmount();
        return body
                + getProfitByDate(date, calculationResult)
                + getBalanceOperationsSumByDate(date, deposit, operations);
    }

    private static double getProfitByDate(Date date, CalculationResult calculationResult) {
        double profit = 0;
        // Payments are taken in list order and the loop stops at the first one dated after date,
        // so only a leading run counts. A payment dated exactly on date is included because after
        // is strict.
        for (Payment payment : calculationResult.getPayments()) {
            if (payment.getDate().after(date)) break;
            profit += payment.getProfitAfterTaxSubtraction();
        }
        return profit;
    }

    private static double getBalanceOperationsSumByDate(Date date, Deposit deposit,
                                                        List<BalanceOperation> operations) {
        double sum = 0;
        // Operations are first converted to calculator input types; as with payments, summing
        // stops at the first one later than date.
        for (com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation operation
                : ModelsAdapter.convertOperations(deposit, operations)) {
            if (operation.getDate().after(date)) break;
            sum += operation.getAmount();
        }
        return sum;
    }

}
