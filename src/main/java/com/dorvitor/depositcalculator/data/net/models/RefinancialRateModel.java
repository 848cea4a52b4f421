/*
 * A rate value with an id and two dates, read from the service's JSON by Gson, saved through the
 * Persistable contract and rebuilt from a database row. getContentValues and the Cursor
 * constructor share the column names _id, date, change_date and rate. Both date columns pass
 * through DateUtils on the way in and out, so a saved row reads back into the same four fields.
 */
package com.dorvitor.depositcalculator.data.net.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.Persistable;
import com.dorvitor.depositcalculator.utils.DateUtils;

import java.util.Date;

public class RefinancialRateModel implements Persistable {

    @SerializedName("id")
    private long mId;

    @SerializedName("date")
    private Date mDate;

    @SerializedName("change_date")
    private Date mChangeDate;

    /**
     * Held as a float, so a rate keeps only float precision; the Cursor constructor reads it back
     * with getFloat.
     */
    @SerializedName("rate")
    private float mRate;


    public RefinancialRateModel() {
    }

    public RefinancialRateModel(long id, Date date, Date changeDate, float rate) {
        mId = id;
        mDate = date;
        mChangeDate = changeDate;
        mRate = rate;
    }

    public RefinancialRateModel(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        mDate = DateUtils.readFromCursor(cursor, "date");
        mChangeDate = DateUtils.readFromCursor(cursor, "change_date");
        mRate = cursor.getFloat(cursor.getColumnIndex("rate"));
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Date getChangeDate() {
        return mChangeDate;
    }

    public void setChangeDate(Date changeDate) {
        mChangeDate = changeDate;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id from the JSON goes under _id, the column the Cursor constructor reads it back
        // from.
        values.put("_id", mId);
        values.put("date", DateUtils.formatDate(mDate));
        values.put("change_date", DateUtils.formatDate(mChangeDate));
        values.put("rate", mRate);
        return values;
    }

    @Override
    public Uri getInsertUri() {
        return Contract.RefinancialRates.CONTENT_URI;
    }

}
