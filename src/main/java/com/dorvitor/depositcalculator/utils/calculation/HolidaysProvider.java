/*
 * Supplies holiday dates and working weekend dates for CalendarCalculator.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import java.util.Date;
import java.util.HashSet;

public interface HolidaysProvider {
    HashSet<Date> getHolidays();

    HashSet<Date> getWorkingWeekends();
}
