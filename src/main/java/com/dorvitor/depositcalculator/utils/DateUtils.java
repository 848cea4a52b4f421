/*
 * Date helpers that read "yyyy-MM-dd" strings from a database cursor and format dates back through
 * one shared SimpleDateFormat, clear the time of day, and count days between two dates.
 * SimpleDateFormat keeps internal state while it works, so every use of the shared instance locks
 * on it.
 */
package com.dorvitor.depositcalculator.utils;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final String TAG = Log.getNormalizedTag(DateUtils.class);

    public static final String FORMAT_SERVER = "yyyy-MM-dd";
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMAT_SERVER);

    public static Calendar createCalendarFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date readFromCursor(Cursor cursor, String field) {
        String text = cursor.getString(cursor.getColumnIndex(field));
        if (text == null) {
            return null;
        }

        try {
            // An all-zero date string stands for "no date" and becomes null before any parse is
            // tried.
            if (text.equalsIgnoreCase("0000-00-00")) {
                return null;
            }
            synchronized (sDateFormat) {
                return sDateFormat.parse(text);
            }
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "Parsing " + field + " from cursor failed. value = " + text, e);
            return null;
        }
    }

    public static String formatDate(Date date) {
        synchronized (sDateFormat) {
            return sDateFormat.format(date);
        }
    }

    /**
     * Mutates the Date passed in rather than returning a new one; midnight is taken in the default
     * time zone.
     */
    public static void clearTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        date.setTime(calendar.getTimeInMillis());
    }

    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Date getToday() {
        Date now = new Date();
        clearTime(now);
        return now;
    }

    public static int daysBetween(Date startDate, Date endDate) {
        int days = 0;
        // Ordering the two dates makes the result never negative, whatever order the arguments
        // come in.
        Calendar start = createCalendarFromDate(startDate.getTime() < endDate.getTime() ? startDate : endDate);
        Calendar end = createCalendarFromDate(startDate.getTime() < endDate.getTime() ? endDate : startDate);
        // Counts one-day steps until start is no longer before end, so a partial day counts as a
        // whole one: start 09:00 and end 10:00 the next day gives 2, while start 10:00 and end
        // 09:00 the next day gives 1.
        while (start.before(end)) {
            days++;
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
