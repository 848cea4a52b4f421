/*
 * Defines the deposits table, the widest schema here, by combining DepositColumns and its Details
 * columns into one CREATE statement, and holds ALTER steps for older databases. onCreate builds
 * the current layout directly, while onUpgrade adds only the columns that older versions lack.
 * Both paths must end with the same set of columns.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

import com.dorvitor.depositcalculator.provider.columns.DepositColumns;
import com.dorvitor.depositcalculator.utils.Log;

public class DepositsTable extends BaseTable implements DepositColumns, DepositColumns.Details {
    public static final String TABLE_NAME = "deposits";
    /**
     * AUTOINCREMENT keeps SQLite from reusing the ids of deleted deposits, unlike the currency,
     * holiday and refinancial rate tables, which use a plain INTEGER PRIMARY KEY.
     */
    private static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CREATION_DATE + " TEXT, "
            + NAME + " TEXT, "
            + AMOUNT + " FLOAT, "
            + CURRENCY + " TEXT, "
            + DATE_OPEN + " TEXT, "
            + DATE_CLOSE + " TEXT, "
            + RATE_TYPE + " INTEGER, "
            + RATE_FIXED + " FLOAT, "
            + RATE_AMOUNT_BASED + " TEXT, "
            + RATE_DATE_BASED + " TEXT, "
            + PERIOD_TYPE + " INTEGER, "
            + PERIOD_CUSTOM_DAYS + " INTEGER, "
            + CAPITALIZATION + " INTEGER, "
            + WITHDRAW_FROM_PROFIT_FIRST + " INTEGER, "
            + MINIMUM_BALANCE_AFTER_WITHDRAWAL + " FLOAT, "
            + RESIDENT + " INTEGER, "
            + MOVE_CALCULATION_ON_HOLIDAYS + " INTEGER, "
            + MOVE_CALCULATION_ON_HOLIDAYS_TYPE + " INTEGER, "
            + LAST_ALLOWED_REFILL_DATE + " INTEGER, "
            + IS_CLOSED + " INTEGER, "
            + Details.TITLE + " TEXT, "
            + Details.ACCOUNT_NUMBER + " TEXT, "
            + Details.UIC + " TEXT, "
            + Details.CORRESPONDENT_ACCOUNT + " TEXT, "
            + Details.PAYMENT_DETAILS + " TEXT,"
            + CAN_ADD + " INTEGER DEFAULT 0,"
            + CAN_MINUS + " INTEGER DEFAULT 0)";

    private static final String TAG = Log.getNormalizedTag(DepositsTable.class);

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
        // Only an exact oldVersion of 1 gets LAST_ALLOWED_REFILL_DATE. For example, an upgrade
        // from 1 to 4 runs this step and then the one below, adding three columns in total, while
        // an upgrade from 2 to 4 adds only the two flags.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LAST_ALLOWED_REFILL_DATE + " INTEGER");
        }
        // Runs for any upgrade from below 4 to 4 or above; DEFAULT 0 fills both flags for rows
        // that already exist.
        if (oldVersion < 4 && newVersion >= 4) {
            // SQLite's ALTER TABLE adds one column per statement, so each flag needs its own call.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CAN_ADD + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CAN_MINUS + " INTEGER DEFAULT 0");
        }
    }
}
