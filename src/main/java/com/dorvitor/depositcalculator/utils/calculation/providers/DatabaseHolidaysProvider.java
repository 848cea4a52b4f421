/*
 * Loads two sets of dates from the holidays table through a ContentResolver: rows flagged as
 * non-working and rows flagged as working. Both public methods pass a fresh HashSet and a new
 * cursor to readDatesFromCursor, which fills the set and closes the cursor. Every call re-queries
 * and returns an independent set that the caller may modify freely.
 */
package com.dorvitor.depositcalculator.utils.calculation.providers;

import android.content.ContentResolver;
import android.database.Cursor;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.calculation.HolidaysProvider;

import java.util.Date;
import java.util.HashSet;

public class DatabaseHolidaysProvider implements HolidaysProvider {

    private final ContentResolver mContentResolver;

    public DatabaseHolidaysProvider(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashSet<Date> getHolidays() {
        HashSet<Date> result = new HashSet<>();
        // Selects rows whose is_working_date is 0. Repeated dates collapse into one entry because
        // Date equality compares millisecond values.
        readDatesFromCursor(result, mContentResolver.query(
                Contract.Holidays.CONTENT_URI,
                new String[]{"date"},
                "is_working_date = 0",
                null,
                null));
        return result;
    }

    @Override
    public HashSet<Date> getWorkingWeekends() {
        HashSet<Date> result = new HashSet<>();
        // The same query with the flag set to 1 returns the working days instead.
        readDatesFromCursor(result, mContentResolver.query(
                Contract.Holidays.CONTENT_URI,
                new String[]{"date"},
                "is_working_date = 1",
                null,
                null));
        return result;
    }

    /**
     * Walks from the first row to the last. An empty cursor adds nothing to the set and is still
     * closed.
     */
    private void readDatesFromCursor(HashSet<Date> set, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                set.add(DateUtils.readFromCursor(cursor, "date"));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
