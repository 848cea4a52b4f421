/*
 * Creates the operations table, whose rows hold a dated amount tied to a deposit id with an
 * optional recurrence, and adds the recurrence columns to databases older than version 3. The
 * default recurrence is read from RecurringPeriodType.DONT_REPEAT when the SQL strings are built.
 * As a result, rows inserted without a period and rows that existed before the upgrade both read
 * as non-repeating.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.depositcalculator.data.models.RecurringPeriodType;
import com.dorvitor.depositcalculator.provider.columns.OperationColumns;
import com.dorvitor.depositcalculator.utils.Log;

public class OperationsTable extends BaseTable implements OperationColumns {
    public static final String TABLE_NAME = "operations";
    private static final String TAG = Log.getNormalizedTag(OperationsTable.class);
    private static final String CREATE = "CREATE TABLE " + TABLE_NAME + "(\n\t"
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
            + DOCUMENT_NUMBER + " TEXT, \n\t"
            + DEPOSIT_ID + " INTEGER, \n\t"
            + DATE + " TEXT, \n\t"
            + AMOUNT + " FLOAT, \n\t"
            + RECURRING_PERIOD + " INTEGER DEFAULT " + RecurringPeriodType.DONT_REPEAT.toInt() + ", \n\t"
            + END_RECURRING_DATE + " TEXT)";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db, int dbVersion) {
        Log.d(TAG, CREATE);
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Covers upgrades from versions 1 and 2 alike. The columns added here must match the
        // CREATE layout so that upgraded and fresh databases agree. For example, an upgrade from 2
        // to 4 runs these two ALTER statements once.
        if (oldVersion < 3) {
            // The DEFAULT fills existing rows, so operations saved before the upgrade read as
            // non-repeating, and their END_RECURRING_DATE stays null.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + RECURRING_PERIOD + " INTEGER DEFAULT " + RecurringPeriodType.DONT_REPEAT.toInt());
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + END_RECURRING_DATE + " TEXT");
        }
    }
}
