/*
 * Creates the holidays table, with one row per date and a flag telling whether that date is a
 * working date, and logs the SQL before running it. It has no upgrade steps.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.depositcalculator.provider.columns.HolidayColumns;
import com.dorvitor.depositcalculator.utils.Log;

public class HolidaysTable extends BaseTable implements HolidayColumns {
    public static final String TABLE_NAME = "holidays";
    /**
     * IS_WORKING_DATE is an INTEGER because SQLite has no boolean type, and the schema does not
     * restrict which values it holds.
     */
    private static final String CREATE = "CREATE TABLE " + TABLE_NAME + " (\n\t"
            + ID + " INTEGER PRIMARY KEY, \n\t"
            + DATE + " TEXT, \n\t"
            + IS_WORKING_DATE + " INTEGER)";
    private static final String TAG = Log.getNormalizedTag(HolidaysTable.class);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db, int dbVersion) {
        Log.d(TAG, CREATE);
        db.execSQL(CREATE);
    }
}
