/*
 * Opens the app's SQLite database file and hands schema work to one object per table, plus one for
 * a currency-rate view, passing each either the target version or the old and new versions.
 * SQLiteOpenHelper decides which callback runs: onCreate when the file does not exist, and
 * onUpgrade when the stored version is below DATABASE_VERSION. Either callback runs inside a
 * transaction on the first getReadableDatabase or getWritableDatabase call.
 */
package com.dorvitor.depositcalculator.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvitor.depositcalculator.provider.tables.CurrencyRatesTable;
import com.dorvitor.depositcalculator.provider.tables.DepositsTable;
import com.dorvitor.depositcalculator.provider.tables.HolidaysTable;
import com.dorvitor.depositcalculator.provider.tables.OperationsTable;
import com.dorvitor.depositcalculator.provider.tables.RefinancialRatesTable;
import com.dorvitor.depositcalculator.provider.views.CurrencyRatesView;
import com.dorvitor.depositcalculator.utils.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "main.db";

    /**
     * Versions named for feature levels; they are public so other code can refer to them.
     */
    public static final int DATABASE_VERSION_RECURRING_OPERATIONS = 3;
    public static final int DATABASE_VERSION_CAN_ADD_REDUCE = 4;

    /**
     * Existing databases are upgraded only when this value is raised above their stored version.
     */
    private static final int DATABASE_VERSION = DATABASE_VERSION_CAN_ADD_REDUCE;

    private static final String TAG = Log.getNormalizedTag(DatabaseHelper.class);

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "create database at " + db.getPath());

        // Each table object receives the current version, so a fresh install gets the latest
        // schema directly, with no upgrade steps.
        new DepositsTable().onCreate(db, DATABASE_VERSION);
        new OperationsTable().onCreate(db, DATABASE_VERSION);
        new CurrencyRatesTable().onCreate(db, DATABASE_VERSION);
        new RefinancialRatesTable().onCreate(db, DATABASE_VERSION);
        new HolidaysTable().onCreate(db, DATABASE_VERSION);

        new CurrencyRatesView().onCreate(db, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrade database from " + oldVersion + " to " + newVersion);

        // Every object receives the same old and new versions and decides for itself what to
        // change.
        new DepositsTable().onUpgrade(db, oldVersion, newVersion);
        new OperationsTable().onUpgrade(db, oldVersion, newVersion);
        new CurrencyRatesTable().onUpgrade(db, oldVersion, newVersion);
        new RefinancialRatesTable().onUpgrade(db, oldVersion, newVersion);
        new HolidaysTable().onUpgrade(db, oldVersion, newVersion);

        new CurrencyRatesView().onUpgrade(db, oldVersion, newVersion);
    }
}
