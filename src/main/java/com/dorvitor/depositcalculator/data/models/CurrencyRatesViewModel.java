/*
 * Plain holder for one date's rates of four currencies as floats: usd, eur, uah and jpy. It is
 * built either from explicit values or from the current row of a Cursor whose columns use those
 * same names plus date. It has no parceling or persistence of its own, only getters and setters.
 */
package com.dorvitor.depositcalculator.data.models;

import android.database.Cursor;

import com.dorvitor.depositcalculator.utils.DateUtils;

import java.util.Date;

public class CurrencyRatesViewModel {

    private Date mDate;
    private float mUsd;
    private float mEur;
    private float mUah;
    private float mJpy;

    public CurrencyRatesViewModel() {
    }

    public CurrencyRatesViewModel(Date date, float usd, float eur, float uah, float jpy) {
        mDate = date;
        mUsd = usd;
        mEur = eur;
        mUah = uah;
        mJpy = jpy;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move it there first. Each rate
     * column is looked up by name, and the date goes through DateUtils.readFromCursor.
     */
    public CurrencyRatesViewModel(Cursor cursor) {
        mDate = DateUtils.readFromCursor(cursor, "date");
        mUsd = cursor.getFloat(cursor.getColumnIndex("usd"));
        mEur = cursor.getFloat(cursor.getColumnIndex("eur"));
        mUah = cursor.getFloat(cursor.getColumnIndex("uah"));
        mJpy = cursor.getFloat(cursor.getColumnIndex("jpy"));
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    public float getUsd() {
        return mUsd;
    }

    public void setUsd(float usd) {
        this.mUsd = usd;
    }

    public float getEur() {
        return mEur;
    }

    public void setEur(float eur) {
        this.mEur = eur;
    }

    public float getUah() {
        return mUah;
    }

    public void setUah(float uah) {
        this.mUah = uah;
    }

    public float getJpy() {
        return mJpy;
    }

    public void setJpy(float jpy) {
        this.mJpy = jpy;
    }
}
