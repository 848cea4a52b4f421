package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.utils.calculation.containers.DatesInterval;
import com.dorvitor.depositcalculator.utils.calculation.input.MoveCalculationDateType;
import com.dorvitor.depositcalculator.utils.calculation.input.PeriodType;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Steps through a deposit's term one payment period at a time. Days are numbered from the open
 * date (day 0) to the close date (the last day number), so the current period runs from the
 * previous payment's day number to the current one. A payment date that falls on a holiday or a
 * weekend is moved to a working day when the move settings ask for it; the close date is never
 * moved.
 */
public class CalendarCalculator {

    /**
     * Open and close dates before this one are refused by the calculator screen.
     */
    public static final Date MINIMUM_ALLOWED_DATE = parseDate("2000-01-01");

    private final LocalDate mStart;
    private final int mLastDayNumber;
    private final boolean mMoveDate;
    private final MoveCalculationDateType mMoveType;
    private final int mIncrementDays;
    private final Set<LocalDate> mHolidays = new HashSet<>();
    private final Set<LocalDate> mWorkingWeekends = new HashSet<>();

    /** number of payments made so far */
    private int mPaymentsCount;
    private int mPreviousDayNumber;
    private int mDayNumber;

    public CalendarCalculator(Date start, Date end, PeriodType periodType, boolean moveDate,
                              MoveCalculationDateType moveType, int incrementDays,
                              HashSet<Date> holidays, HashSet<Date> workingWeekends) {
        mStart = new LocalDate(start);
        mLastDayNumber = Days.daysBetween(mStart, new LocalDate(end)).getDays();
        mMoveDate = moveDate;
        mMoveType = moveType;
        mIncrementDays = incrementDays;
        for (Date date : holidays) {
            mHolidays.add(new LocalDate(date));
        }
        for (Date date : workingWeekends) {
            mWorkingWeekends.add(new LocalDate(date));
        }
    }

    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /**
     * Moves to the next payment date of the given period type (the one the calendar was made with).
     *
     * @return the length of the new period in days; 0 once the close date has been reached
     */
    public int increment(PeriodType periodType) {
        if (mDayNumber >= mLastDayNumber) {
            return 0;
        }
        mPaymentsCount++;
        int next = Math.min(dateToNumberOfDay(nominalPaymentDate(periodType, mPaymentsCount)), mLastDayNumber);
        if (next < mLastDayNumber) {
            next = movedPaymentDay(next);
        }
        mPreviousDayNumber = mDayNumber;
        mDayNumber = next;
        return mDayNumber - mPreviousDayNumber;
    }

    /**
     * The payment date of the given payment number as the period type schedules it, before any move.
     */
    private LocalDate nominalPaymentDate(PeriodType periodType, int number) {
        switch (periodType) {
            case DAY:
                return mStart.plusDays(number);
            case WEEK:
                return mStart.plusWeeks(number);
            case MONTH:
                return mStart.plusMonths(number);
            case MONTH_LAST_DAY:
                return lastDayOfMonth(mStart.plusMonths(number - 1), mStart);
            case MONTH_FIRST_DAY:
                return mStart.plusMonths(number).withDayOfMonth(1);
            case THREE_MONTH:
                return mStart.plusMonths(3 * number);
            case QUARTER:
                LocalDate quarterEnd = mStart.withMonthOfYear((mStart.getMonthOfYear() - 1) / 3 * 3 + 3);
                return lastDayOfMonth(quarterEnd.plusMonths(3 * (number - 1)), mStart);
            case HALF:
                return mStart.plusMonths(6 * number);
            case YEAR:
                return mStart.plusYears(number);
            case CUSTOM:
                return mStart.plusDays(Math.max(1, mIncrementDays) * number);
            default:
                return mStart.plusDays(mLastDayNumber);
        }
    }

    /**
     * The last day of the month of the given date; when that is the open date itself, the last day
     * of the following month.
     */
    private static LocalDate lastDayOfMonth(LocalDate date, LocalDate start) {
        LocalDate result = date.dayOfMonth().withMaximumValue();
        return result.equals(start) ? result.plusMonths(1).dayOfMonth().withMaximumValue() : result;
    }

    /**
     * Moves a payment day off non-working days as the move settings say; a move that would leave the
     * current period keeps the day as it is.
     */
    private int movedPaymentDay(int day) {
        if (!mMoveDate || mMoveType == MoveCalculationDateType.DO_NOT_MOVE) {
            return day;
        }
        int step = mMoveType == MoveCalculationDateType.BACK ? -1 : 1;
        int moved = day;
        while (!isWorkingDay(numberOfDayToLocalDate(moved))) {
            moved += step;
            if (moved <= mDayNumber || moved >= mLastDayNumber) {
                return day;
            }
        }
        return moved;
    }

    private boolean isWorkingDay(LocalDate date) {
        if (mHolidays.contains(date)) {
            return false;
        }
        boolean weekend = date.getDayOfWeek() == DateTimeConstants.SATURDAY || date.getDayOfWeek() == DateTimeConstants.SUNDAY;
        return !weekend || mWorkingWeekends.contains(date);
    }

    public Date getCurrentDate() {
        return numberOfDayToDate(mDayNumber);
    }

    public int getDayNumber() {
        return mDayNumber;
    }

    public int getLastDayNumber() {
        return mLastDayNumber;
    }

    /**
     * @return how many new years start inside the current period: the period is split into this
     * count plus one slices, one per calendar year
     */
    public int getCountOfYearsInPeriod() {
        if (mDayNumber <= mPreviousDayNumber) {
            return 0;
        }
        return numberOfDayToLocalDate(mDayNumber - 1).getYear() - numberOfDayToLocalDate(mPreviousDayNumber).getYear();
    }

    /**
     * @return the day numbers of the part of the current period that lies in its i-th calendar year
     */
    public DatesInterval getStartAndEndOfYearInCurrentPeriod(int i) {
        int year = numberOfDayToLocalDate(mPreviousDayNumber).getYear() + i;
        int start = Math.max(mPreviousDayNumber, dateToNumberOfDay(new LocalDate(year, 1, 1)));
        int end = Math.min(mDayNumber, dateToNumberOfDay(new LocalDate(year + 1, 1, 1)));
        return new DatesInterval(start, Math.max(start, end));
    }

    /**
     * @return 365 or 366: the length of the i-th calendar year of the current period
     */
    public int countOfDaysInYearInCurrentPeriod(int i) {
        int year = numberOfDayToLocalDate(mPreviousDayNumber).getYear() + i;
        return new LocalDate(year, 1, 1).year().isLeap() ? 366 : 365;
    }

    public Date numberOfDayToDate(int dayNumber) {
        return numberOfDayToLocalDate(dayNumber).toDate();
    }

    public int dateToNumberOfDay(Date date) {
        return dateToNumberOfDay(new LocalDate(date));
    }

    private LocalDate numberOfDayToLocalDate(int dayNumber) {
        return mStart.plusDays(dayNumber);
    }

    private int dateToNumberOfDay(LocalDate date) {
        return Days.daysBetween(mStart, date).getDays();
    }
}
