/*
 * Abstract base for each table. Subclasses supply the table name and a CREATE statement, and
 * override onUpgrade only when they need ALTER steps.
 */
package com.dorvitor.depositcalculator.provider.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Represents tables in application database
 */
public abstract class BaseTable {

    public abstract String getTableName();

    public abstract void onCreate(SQLiteDatabase db, int dbVersion);

    /**
     * Does nothing by default, so tables whose layout never changed need no upgrade code.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
