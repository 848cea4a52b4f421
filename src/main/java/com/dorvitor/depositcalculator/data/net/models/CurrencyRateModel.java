/*
 * Maps one rate from the service's JSON through Gson, using the SerializedName keys, and hands
 * itself to the Persistable insert path as a row of values and a target URI.
 */
package com.dorvitor.depositcalculator.data.net.models;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.Persistable;
import com.dorvitor.depositcalculator.utils.DateUtils;

import java.util.Date;

/**
 * Exchange rate of one currency to the ruble on one date, persisted into Contract.CurrencyRates.
 */
public class CurrencyRateModel implements Persistable {

    @SerializedName("id")
    private long mId;

    @SerializedName("date")
    private Date mDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("value")
    private float mValue;

    /**
     * Gson uses this no-argument constructor when one exists, then sets the fields from the JSON.
     */
    public CurrencyRateModel() {
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The service's id becomes the row's _id, and the date is stored as the text
        // DateUtils.formatDate produces for it.
        values.put("_id", mId);
        values.put("date", DateUtils.formatDate(mDate));
        values.put("name", mName);
        values.put("value", mValue);
        return values;
    }

    @Override
    public Uri getInsertUri() {
        return Contract.CurrencyRates.CONTENT_URI;
    }
}
