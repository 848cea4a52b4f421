/*
 * Column names for the deposits table: amount, currency, open and close dates, rate settings,
 * period, capitalization, withdrawal rules, holiday handling and flags, plus bank payment details
 * in the nested Details interface. DepositsTable implements both interfaces and builds its CREATE
 * and ALTER statements from these constants, so renaming one changes the stored schema.
 */
package com.dorvitor.depositcalculator.provider.columns;

/**
 * Columns for {@link com.dorvitor.depositcalculator.provider.tables.DepositsTable}
 */
public interface DepositColumns {

    /**
     * The "_id" name follows the Android convention that CursorAdapter relies on for row ids.
     */
    String ID = "_id";

    String CREATION_DATE = "creation_date";

    String NAME = "name";

    String AMOUNT = "amount";

    String CURRENCY = "currency";

    String DATE_OPEN = "date_open";

    String DATE_CLOSE = "date_close";

    String RATE_TYPE = "rate_type";

    String RATE_FIXED = "rate_fixed";

    String RATE_AMOUNT_BASED = "rate_amount_based";

    String RATE_DATE_BASED = "rate_date_based";

    String PERIOD_TYPE = "period_type";

    String PERIOD_CUSTOM_DAYS = "period_custom_days";

    String CAPITALIZATION = "capitalization";

    String WITHDRAW_FROM_PROFIT_FIRST = "withdraw_from_profit_first";

    String MINIMUM_BALANCE_AFTER_WITHDRAWAL = "minimum_balance_after_withdrawal";

    String RESIDENT = "resident";

    String MOVE_CALCULATION_ON_HOLIDAYS = "move_calculation_on_holidays";

    String MOVE_CALCULATION_ON_HOLIDAYS_TYPE = "move_calculation_on_holidays_type";

    /**
     * Stored as INTEGER, unlike the TEXT date columns, and added by ALTER TABLE when upgrading
     * from version 1.
     */
    String LAST_ALLOWED_REFILL_DATE = "last_allowed_refill_date";

    String IS_CLOSED = "is_closed";

    /**
     * CAN_ADD and CAN_MINUS default to 0 in both CREATE and the upgrade from any version below 4.
     */
    String CAN_ADD = "can_add";

    String CAN_MINUS = "can_minus";


    /**
     * These columns sit in the same deposits table as the ones above, not in a separate table.
     */
    interface Details {
        String TITLE = "detail_title";

        String ACCOUNT_NUMBER = "account_number";

        String UIC = "detail_uic";

        String CORRESPONDENT_ACCOUNT = "detail_correspondent_acct";

        String PAYMENT_DETAILS = "detail_payment_details";

    }

}
