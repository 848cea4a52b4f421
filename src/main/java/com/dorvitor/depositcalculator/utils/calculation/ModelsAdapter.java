/*
 * Converts a stored deposit and its balance operations into the calculator's InputData.
 * getInputData copies the scalar settings and maps each storage enum to its calculator
 * counterpart, one switch per enum. It also rebuilds the rate tables and the operation list as
 * calculator input objects. Recurring operations are expanded into one dated entry per occurrence
 * by stepping a single Calendar forward until the earliest applicable end date. No state is kept
 * between calls.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.data.models.AmountBasedRate;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.DateBasedRate;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.RecurringPeriodType;
import com.dorvitor.depositcalculator.utils.calculation.input.AmountBasedFloatingRate;
import com.dorvitor.depositcalculator.utils.calculation.input.DateBasedFloatingRate;
import com.dorvitor.depositcalculator.utils.calculation.input.InputData;
import com.dorvitor.depositcalculator.utils.calculation.input.MoveCalculationDateType;
import com.dorvitor.depositcalculator.utils.calculation.input.PeriodType;
import com.dorvitor.depositcalculator.utils.calculation.input.RateType;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ModelsAdapter {

    /**
     * Builds a fresh InputData on every call. The close date, the rate lists and the enum fields
     * are dereferenced by the converters, so they must be non-null.
     */
    public static InputData getInputData(Deposit deposit, List<BalanceOperation> operations) {
        InputData inputData = new InputData();
        inputData.setAmountBasedFloatingRate(convertAmountBasedFloatingRate(deposit.getAmountBasedRates()));
        inputData.setDateBasedFloatingRate(convertDateBasedFloatingRate(deposit.getDateBasedRates()));
        inputData.setBalanceOperations(convertOperations(deposit, operations));
        inputData.setCapitalization(deposit.isCapitalization());
        inputData.setCurrency(deposit.getCurrency());
        inputData.setDeposit(deposit.getAmount());
        inputData.setDateStart(deposit.getOpenDate());
        inputData.setDateEnd(deposit.getCloseDate());
        inputData.setIncrementDays(deposit.getCustomPeriodDays());
        inputData.setMinimumBalanceAfterWithdrawal(deposit.getMinimumBalanceAfterWithdrawal());
        inputData.setMoveDate(deposit.isMoveCalculationOnHolidays());
        inputData.setMoveCalculationDateType(convertMoveCalculationDateType(deposit.getMoveCalculationDateType()));
        inputData.setPeriodType(convertPeriodType(deposit.getPeriodType()));
        inputData.setRateType(convertRateType(deposit.getRateType()));
        // Only the fixed rate is turned from a percent into a fraction here: 7.5 becomes 0.075.
        // The amount-based and date-based rates are passed on in percent and divided by 100 inside
        // Rate.
        inputData.setRateFixed(deposit.getRateFixed() / 100f);
        inputData.setProfitFirst(deposit.isWithdrawFromProfitFirst());
        inputData.setResident(deposit.isResident());
        return inputData;
    }

    /**
     * Maps by name except AMOUNT_BASED, which becomes BASE, and DATE_BASED, which becomes DATE. A
     * constant without a case reaches the exception. A null argument fails in the switch itself
     * with NullPointerException.
     */
    private static RateType convertRateType(com.dorvitor.depositcalculator.data.models.RateType rateType) {
        switch (rateType) {
            case AMOUNT_BASED:
                return RateType.BASE;
            case DATE_BASED:
                return RateType.DATE;
            case FIXED:
                return RateType.FIXED;
        }
        throw new UnsupportedOperationException(rateType + " is not supported");
    }

    /**
     * One-to-one mapping between the two period enums. A constant added to the storage enum
     * without a case here ends in UnsupportedOperationException rather than a silent default.
     */
    private static PeriodType convertPeriodType(com.dorvitor.depositcalculator.data.models.PeriodType periodType) {
        switch (periodType) {
            case CUSTOM:
                return PeriodType.CUSTOM;
            case DAY:
                return PeriodType.DAY;
            case HALF:
                return PeriodType.HALF;
            case MONTH:
                return PeriodType.MONTH;
            case MONTH_FIRST_DAY:
                return PeriodType.MONTH_FIRST_DAY;
            case MONTH_LAST_DAY:
                return PeriodType.MONTH_LAST_DAY;
            case QUARTER:
                return PeriodType.QUARTER;
            case THREE_MONTH:
                return PeriodType.THREE_MONTH;
            case WHOLE:
                return PeriodType.WHOLE;
            case WEEK:
                return PeriodType.WEEK;
            case YEAR:
                return PeriodType.YEAR;
        }
        throw new UnsupportedOperationException(periodType + " is not supported");
    }

    private static MoveCalculationDateType convertMoveCalculationDateType(com.dorvitor.depositcalculator.data.models.MoveCalculationDateType moveCalculationDateType) {
        switch (moveCalculationDateType) {
            case DO_NOT_MOVE:
                return MoveCalculationDateType.DO_NOT_MOVE;
            case BACK:
                return MoveCalculationDateType.BACK;
            case FORWARD:
                return MoveCalculationDateType.FORWARD;
        }
        throw new UnsupportedOperationException(moveCalculationDateType + " is not supported");
    }

    /**
     * The result is grouped by source operation, not sorted by date: each operation's own date
     * comes first, then its repeats. Repeats stop strictly before the earliest of the deposit
     * close date, the operation's recurrence end and, for refills only, the last allowed refill
     * date. Example: a monthly refill from 15 January with the deposit closing on 15 April yields
     * 15 January, 15 February and 15 March. 15 April is excluded because the check is a strict
     * less-than.
     */
    public static List<com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation> convertOperations(
            Deposit deposit, List<BalanceOperation> list) {
        List<com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation> operations = new LinkedList<>();

        // One Calendar in the default time zone is reused for every recurring operation. setTime
        // resets it before each expansion.
        final Calendar calendar = Calendar.getInstance();

        long endDate = deposit.getCloseDate().getTime();
        long lastAllowedRefillTime = (deposit.getLastAllowedRefillDate() != null ? deposit.getLastAllowedRefillDate().getTime() : Long.MAX_VALUE);

        for (BalanceOperation operation: list) {
            addOperation(operations, operation.getDate(), operation.getAmount());

            if (operation.isRecurring()) {
                calendar.setTime(operation.getDate());
                // A recurring operation must have a non-null end date, or this line throws.
                long maxEndDate = Math.min(endDate, operation.getEndRecurringDate().getTime());

                // Если операция пополнения, то дата окончания ограничивается последней
                // датой, когда можно пополнить счет.
                if (operation.getAmount() > 0) {
                    maxEndDate = Math.min(lastAllowedRefillTime, maxEndDate);
                }
                // The first step happens before the loop because the original date was already
                // added above. Without it the first occurrence would appear twice.
                incrementRecurringOperationDate(calendar, operation.getRecurringPeriod());

                // Steps accumulate on the same calendar, so month clamping carries over. Starting
                // on 31 January, one month gives 28 or 29 February, and the next gives 28 or 29
                // March rather than 31 March.
                while (calendar.getTimeInMillis() < maxEndDate) {
                    addOperation(operations, calendar.getTime(), operation.getAmount());

                    incrementRecurringOperationDate(calendar, operation.getRecurringPeriod());
                }
            }
        }

        return operations;
    }

    /**
     * Advances the shared calendar in place by one recurrence period, with QUARTER being three
     * calendar months. Any other period throws IllegalArgumentException and aborts the whole
     * conversion.
     */
    private static void incrementRecurringOperationDate(Calendar calendar, RecurringPeriodType period) {
        switch (period) {
            case WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case MONTH:
                calendar.add(Calendar.MONTH, 1);
                break;
            case QUARTER:
                calendar.add(Calendar.MONTH, 3);
                break;
            case YEAR:
                calendar.add(Calendar.YEAR, 1);
                break;
            default:
                throw new IllegalArgumentException("Period type " + period + " is not supported");
        }
    }

    private static void addOperation(List<com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation> operations, Date date, double amount) {
        operations.add(new com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation(date, amount));
    }

    /**
     * Keeps the input order, since sorting happens later in Rate. Rate values are still percents
     * here.
     */
    private static List<DateBasedFloatingRate> convertDateBasedFloatingRate(List<DateBasedRate> list) {
        List<DateBasedFloatingRate> rates = new LinkedList<>();
        for (DateBasedRate dateBasedRate: list) {
            rates.add(new DateBasedFloatingRate(dateBasedRate.getDayNumber(), dateBasedRate.getRate()));
        }
        return rates;
    }

    /**
     * Keyed by the deposit-amount threshold. An empty input yields an empty list, which Rate
     * rejects only when the rate type is BASE.
     */
    private static List<AmountBasedFloatingRate> convertAmountBasedFloatingRate(List<AmountBasedRate> list) {
        List<AmountBasedFloatingRate> rates = new LinkedList<>();
        for (AmountBasedRate amountBasedRate: list) {
            rates.add(new AmountBasedFloatingRate(amountBasedRate.getDepositAmount(), amountBasedRate.getRate()));
        }
        return rates;
    }
}
