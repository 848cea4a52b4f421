/*
 * Column names for the holidays table, where each row marks a date and IS_WORKING_DATE is an
 * integer flag.
 */
package com.dorvitor.depositcalculator.provider.columns;

/**
 * Columns for {@link com.dorvitor.depositcalculator.provider.tables.HolidaysTable}
 */
public interface HolidayColumns {

    String ID = "_id";

    String DATE = "date";

    String IS_WORKING_DATE = "is_working_date";
}
