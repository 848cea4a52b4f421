/*
 * Column names for the operations table, whose rows are dated amounts tied to a deposit through
 * DEPOSIT_ID.
 */
package com.dorvitor.depositcalculator.provider.columns;

/**
 * Columns for {@link com.dorvitor.depositcalculator.provider.tables.OperationsTable}
 */
public interface OperationColumns {
    String ID = "_id";

    String DOCUMENT_NUMBER = "document_number";

    String DEPOSIT_ID = "deposit_id";

    String DATE = "date";

    String AMOUNT = "amount";

    /**
     * RECURRING_PERIOD and END_RECURRING_DATE are added by the upgrade from any version below 3.
     */
    String RECURRING_PERIOD = "recurring_period";

    String END_RECURRING_DATE ="end_recurring_date";
}
