/*
 * Column names for the refinancial rates table: a rate with its DATE and CHANGE_DATE text columns.
 */
package com.dorvitor.depositcalculator.provider.columns;

/**
 * Columns for {@link com.dorvitor.depositcalculator.provider.tables.RefinancialRatesTable}
 */
public interface RefinancialRateColumns {

    String ID = "_id";

    String DATE = "date";

    String CHANGE_DATE = "change_date";

    String RATE = "rate";

}
