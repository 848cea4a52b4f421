/*
 * A calendar date flagged as a holiday or a working day, parsed by Gson from the service's JSON
 * and stored through the Persistable contract. The database keeps the opposite flag,
 * is_working_date, so the Cursor constructor and getContentValues each invert it. A holiday is
 * saved as 0, and a row holding 0 reads back as a holiday.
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

public class HolidayModel implements Persistable {

    @SerializedName("id")
    private long mId;

    @SerializedName("isholiday")
    private boolean mHoliday;

    @SerializedName("date")
    private Date mDate;

    public HolidayModel() {
    }

    public HolidayModel(long id, boolean holiday, Date date) {
        mId = id;
        mHoliday = holiday;
        mDate = date;
    }

    public HolidayModel(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        // Parsing the stored date text is left to DateUtils.readFromCursor, which pairs with the
        // DateUtils.formatDate call in getContentValues.
        mDate = DateUtils.readFromCursor(cursor, "date");
        mHoliday = cursor.getInt(cursor.getColumnIndex("is_working_date")) == 0;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isHoliday() {
        return mHoliday;
    }

    public void setHoliday(boolean holiday) {
        mHoliday = holiday;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    @Override
    public Uri getInsertUri() {
        // Rows from this model are inserted through the Holidays content URI.
        return Contract.Holidays.CONTENT_URI;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", mId);
        values.put("date", DateUtils.formatDate(mDate));
        values.put("is_working_date", !mHoliday ? 1 : 0);
        return values;
    }
}
