/*
 * Unit tests of CalendarCalculator that build a calendar from ISO date strings, step it with
 * increment until that returns zero or less, and compare the dates reached with expected lists.
 * The helper calendar parses the holiday and working-weekend strings into sets and turns date
 * moving on for every MoveCalculationDateType but DO_NOT_MOVE. The cases cover month,
 * last-day-of-month, quarter and whole-term steps, moving payments off days off, and splitting a
 * term that crosses New Year into per-year day ranges.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import static com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator.parseDate;
import static org.junit.Assert.assertEquals;

import com.dorvitor.depositcalculator.utils.calculation.containers.DatesInterval;
import com.dorvitor.depositcalculator.utils.calculation.input.MoveCalculationDateType;
import com.dorvitor.depositcalculator.utils.calculation.input.PeriodType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CalendarCalculatorTest {

    private static CalendarCalculator calendar(String start, String end, PeriodType type, MoveCalculationDateType move,
                                               List<String> holidays, List<String> workingWeekends) {
        HashSet<Date> h = new HashSet<>();
        for (String d : holidays) h.add(parseDate(d));
        HashSet<Date> w = new HashSet<>();
        for (String d : workingWeekends) w.add(parseDate(d));
        // The on/off flag is derived from move, so no test can ask for moving together with
        // DO_NOT_MOVE; the 10 is passed unchanged in every test.
        return new CalendarCalculator(parseDate(start), parseDate(end), type, move != MoveCalculationDateType.DO_NOT_MOVE,
                move, 10, h, w);
    }

    private static List<Date> payments(CalendarCalculator calendar, PeriodType type) {
        List<Date> result = new ArrayList<>();
        // getCurrentDate is read after each positive step, so the close date is the last element
        // whenever a run ends there, and the first non-positive result stops the walk.
        while (calendar.increment(type) > 0) {
            result.add(calendar.getCurrentDate());
        }
        return result;
    }

    private static List<Date> dates(String... dates) {
        List<Date> result = new ArrayList<>();
        for (String d : dates) result.add(parseDate(d));
        return result;
    }

    @Test
    public void stepsByPeriodFromTheOpenDateAndEndsOnTheCloseDate() {
        CalendarCalculator monthly = calendar("2023-01-31", "2023-05-15", PeriodType.MONTH, MoveCalculationDateType.DO_NOT_MOVE, List.of(), List.of());
        // From Jan 31, monthly steps reach Feb 28, Mar 31 and Apr 30, and the run still ends on
        // the mid-month close date.
        assertEquals(dates("2023-02-28", "2023-03-31", "2023-04-30", "2023-05-15"), payments(monthly, PeriodType.MONTH));
        // Day numbers count from the open date: 28 + 31 + 30 + 15 days from Jan 31 give 104 for
        // May 15.
        assertEquals(104, monthly.getLastDayNumber());

        CalendarCalculator lastDay = calendar("2023-01-15", "2023-03-31", PeriodType.MONTH_LAST_DAY, MoveCalculationDateType.DO_NOT_MOVE, List.of(), List.of());
        // Month-end steps ignore the mid-month open date, so the first payment is Jan 31, not Feb
        // 15.
        assertEquals(dates("2023-01-31", "2023-02-28", "2023-03-31"), payments(lastDay, PeriodType.MONTH_LAST_DAY));

        CalendarCalculator quarter = calendar("2023-02-10", "2023-12-31", PeriodType.QUARTER, MoveCalculationDateType.DO_NOT_MOVE, List.of(), List.of());
        // Quarter steps from Feb 10 land on quarter ends, starting with Mar 31.
        assertEquals(dates("2023-03-31", "2023-06-30", "2023-09-30", "2023-12-31"), payments(quarter, PeriodType.QUARTER));

        CalendarCalculator whole = calendar("2023-01-01", "2024-01-01", PeriodType.WHOLE, MoveCalculationDateType.DO_NOT_MOVE, List.of(), List.of());
        // A whole-term step yields a single payment, on the close date.
        assertEquals(dates("2024-01-01"), payments(whole, PeriodType.WHOLE));
    }

    @Test
    public void paymentsMoveOffHolidaysAndWeekendsButNotOffWorkingWeekendsOrTheCloseDate() {
        // 2023-04-01 is a Saturday, 2023-05-01 a Monday holiday, 2023-07-01 a working Saturday,
        // and the close date 2023-10-01 a Sunday.
        List<String> holidays = Arrays.asList("2023-05-01");
        List<String> working = Arrays.asList("2023-07-01");
        CalendarCalculator forward = calendar("2023-03-01", "2023-10-01", PeriodType.MONTH, MoveCalculationDateType.FORWARD, holidays, working);
        // Moving forward, Saturday Apr 1 becomes Monday Apr 3 and holiday May 1 becomes May 2,
        // while the working Saturday and the Sunday close date stay put.
        assertEquals(dates("2023-04-03", "2023-05-02", "2023-06-01", "2023-07-01", "2023-08-01", "2023-09-01", "2023-10-01"),
                payments(forward, PeriodType.MONTH));

        CalendarCalculator back = calendar("2023-03-01", "2023-05-15", PeriodType.MONTH, MoveCalculationDateType.BACK, holidays, working);
        // Moving back, Apr 1 becomes Friday Mar 31, and holiday May 1 skips the weekend to Friday
        // Apr 28.
        assertEquals(dates("2023-03-31", "2023-04-28", "2023-05-15"), payments(back, PeriodType.MONTH));

        CalendarCalculator still = calendar("2023-03-01", "2023-05-15", PeriodType.MONTH, MoveCalculationDateType.DO_NOT_MOVE, holidays, working);
        // With DO_NOT_MOVE the holiday list has no effect: Apr 1 and May 1 stay as they are.
        assertEquals(dates("2023-04-01", "2023-05-01", "2023-05-15"), payments(still, PeriodType.MONTH));
    }

    @Test
    public void aPeriodAcrossNewYearIsSplitIntoYearSlices() {
        CalendarCalculator calendar = calendar("2023-07-01", "2024-07-01", PeriodType.WHOLE, MoveCalculationDateType.DO_NOT_MOVE, List.of(), List.of());
        // One whole-term step covers the full year, and the slice queries below read that current
        // period.
        calendar.increment(PeriodType.WHOLE);

        assertEquals(1, calendar.getCountOfYearsInPeriod());
        DatesInterval first = calendar.getStartAndEndOfYearInCurrentPeriod(0);
        DatesInterval second = calendar.getStartAndEndOfYearInCurrentPeriod(1);
        // Jul 1 to Jan 1 is 31 + 31 + 30 + 31 + 30 + 31 = 184 days, so the first slice ends at day
        // 184.
        assertEquals("0 - 184", first.toString());
        // The term is 366 days because Feb 29, 2024 falls inside it, so the second slice ends at
        // 366.
        assertEquals("184 - 366", second.toString());
        assertEquals(365, calendar.countOfDaysInYearInCurrentPeriod(0));
        assertEquals(366, calendar.countOfDaysInYearInCurrentPeriod(1));
        assertEquals(184, calendar.dateToNumberOfDay(parseDate("2024-01-01")));
        assertEquals(parseDate("2024-01-01"), calendar.numberOfDayToDate(184));
        // Once the close date is reached, a further increment returns 0, which is what ends the
        // loop in payments.
        assertEquals(0, calendar.increment(PeriodType.WHOLE));
    }
}
