/*
 * Creates the currency_rates table from the CurrencyRateColumns names and logs the SQL before
 * running it. It keeps the empty onUpgrade from BaseTable.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.depositcalculator.provider.columns.CurrencyRateColumns;
import com.dorvitor.depositcalculator.utils.Log;

public class CurrencyRatesTable extends BaseTable implements CurrencyRateColumns {
    public static final String TABLE_NAME = "currency_rates";
    /**
     * ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the ids of deleted
     * rows. The tabs and newlines only format the logged SQL.
     */
    private static final String CREATE = "CREATE TABLE " + TABLE_NAME + " (\n\t"
            + ID + " INTEGER PRIMARY KEY, \n\t"
            + DATE + " TEXT, \n\t"
            + NAME + " TEXT, \n\t"
            + VALUE + " FLOAT)";
    private static final String TAG = Log.getNormalizedTag(CurrencyRatesTable.class);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    @Override
    public void onCreate(SQLiteDatabase db, int dbVersion) {
        Log.d(TAG, CREATE);
        // execSQL throws SQLException if the table already exists, because the statement has no IF
        // NOT EXISTS.
        db.execSQL(CREATE);
    }
}
