/*
 * Column names shared by the currency rates table, so its CREATE statement and any queries use the
 * same strings.
 */
package com.dorvitor.depositcalculator.provider.columns;

/**
 * Columns for {@link com.dorvitor.depositcalculator.provider.tables.CurrencyRatesTable}
 */
public interface CurrencyRateColumns {

    String ID = "_id";

    String DATE = "date";

    String NAME = "name";

    String VALUE = "value";
}
