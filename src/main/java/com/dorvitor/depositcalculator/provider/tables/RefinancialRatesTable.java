/*
 * Creates the refinancial_rates table, with DATE and CHANGE_DATE stored as TEXT and RATE as FLOAT,
 * and logs the SQL first. It keeps BaseTable's empty onUpgrade, so upgrades leave this layout
 * unchanged.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.depositcalculator.provider.columns.RefinancialRateColumns;
import com.dorvitor.depositcalculator.utils.Log;

public class RefinancialRatesTable extends BaseTable implements RefinancialRateColumns {
    public static final String TABLE_NAME = "refinancial_rates";
    /**
     * The plain INTEGER PRIMARY KEY makes ID an alias of SQLite's rowid, so a row inserted without
     * an id has one assigned automatically.
     */
    private static final String CREATE = "CREATE TABLE " + TABLE_NAME + " (\n\t"
            + ID + " INTEGER PRIMARY KEY, \n\t"
            + DATE + " TEXT, \n\t"
            + CHANGE_DATE + " TEXT, \n\t"
            + RATE + " FLOAT)";
    private static final String TAG = Log.getNormalizedTag(RefinancialRatesTable.class);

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
