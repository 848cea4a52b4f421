/*
 * Creates and rebuilds a SQLite view that turns the currency_rates rows, one per currency and
 * date, into one row per date with a column per currency.
 */
package com.dorvitor.depositcalculator.provider.views;

import android.database.sqlite.SQLiteDatabase;

/**
 * One row per date with the rates of USD, EUR, UAH and JPY, read through
 * Contract.CurrencyRates.ALL_BY_DATE.
 */
public class CurrencyRatesView {

    public static final String VIEW_NAME = "vw_currency_rates_by_date";

    /**
     * Each group holds one date's rows; CASE yields the value only on its currency's row and NULL
     * elsewhere, so MAX picks that value, or NULL when the date lacks it.
     */
    private static final String CREATE = "CREATE VIEW " + VIEW_NAME + " AS SELECT MIN(_id) AS _id, date,"
            + " MAX(CASE WHEN name = 'USD' THEN value END) AS usd,"
            + " MAX(CASE WHEN name = 'EUR' THEN value END) AS eur,"
            + " MAX(CASE WHEN name = 'UAH' THEN value END) AS uah,"
            + " MAX(CASE WHEN name = 'JPY' THEN value END) AS jpy"
            + " FROM currency_rates GROUP BY date";

    public void onCreate(SQLiteDatabase db, int dbVersion) {
        db.execSQL(CREATE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A view cannot be altered, so it is dropped and created again; IF EXISTS lets this run
        // when none exists.
        db.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME);
        onCreate(db, newVersion);
    }
}
