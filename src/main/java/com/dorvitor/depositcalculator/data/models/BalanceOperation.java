/*
 * Models one balance operation on a deposit: a dated amount with a document number and an optional
 * recurrence that ends at a given date. Instances come from a database Cursor, from a Parcel, or
 * are built empty and filled through setters. persist stores an instance through the content
 * provider: it checks whether the row exists to choose update or insert, fills a missing document
 * number first, and copies the id back after an insert. getValues holds the column mapping for
 * that write, and the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.dorvitor.depositcalculator.data.models;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.gson.annotations.SerializedName;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class BalanceOperation implements Parcelable {

    private static final String TAG = Log.getNormalizedTag(BalanceOperation.class);

    @SerializedName("id")
    private long mId;

    @SerializedName("deposit_id")
    private long mDepositId;

    @SerializedName("document_number")
    private String mDocumentNumber;

    @SerializedName("date")
    private Date mDate;

    @SerializedName("amount")
    private double mAmount;

    @SerializedName("recurring_period")
    private RecurringPeriodType mRecurringPeriod;

    @SerializedName("end_recurring_date")
    private Date mEndRecurringDate;

    /**
     * The period defaults to not repeating, so getValues and writeToParcel have a value to call
     * toInt on.
     */
    public BalanceOperation() {
        mRecurringPeriod = RecurringPeriodType.DONT_REPEAT;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move it onto a row first.
     * Column names match those written by getValues, with _id as the key.
     */
    public BalanceOperation(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        mDepositId = cursor.getLong(cursor.getColumnIndex("deposit_id"));
        mDocumentNumber = cursor.getString(cursor.getColumnIndex("document_number"));
        mDate = DateUtils.readFromCursor(cursor, "date");
        mAmount = cursor.getDouble(cursor.getColumnIndex("amount"));
        mRecurringPeriod = RecurringPeriodType.fromInt(cursor.getInt(cursor.getColumnIndex("recurring_period")));
        mEndRecurringDate = DateUtils.readFromCursor(cursor, "end_recurring_date");
    }

    private BalanceOperation(Parcel source) {
        mId = source.readLong();
        mDepositId = source.readLong();
        mDocumentNumber = source.readString();
        // -1 is the marker writeToParcel writes for a null date; the end recurring date uses the
        // same rule below.
        long date = source.readLong();
        mDate = date == -1 ? null : new Date(date);
        mAmount = source.readDouble();
        mRecurringPeriod = RecurringPeriodType.fromInt(source.readInt());
        long endRecurringDate = source.readLong();
        mEndRecurringDate = endRecurringDate == -1 ? null : new Date(endRecurringDate);
    }

    public void persist(Context context) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        // check if exists
        ContentProviderOperation.Builder builder;
        // A row found for this deposit and operation id makes the write an update. Otherwise it
        // becomes an insert to the same URI.
        Cursor c = resolver.query(Contract.Operations.buildUriByDepositAndOperationId(mDepositId, mId), null, null, null, null);
        if (c.moveToFirst()) {
            builder = ContentProviderOperation.newUpdate(Contract.Operations.buildUriByDepositAndOperationId(mDepositId, mId));
        } else {
            builder = ContentProviderOperation.newInsert(Contract.Operations.buildUriByDepositAndOperationId(mDepositId, mId));
        }
        c.close();

        // The number is generated before buildOperation so that the new value lands in the
        // ContentValues being written.
        if (TextUtils.isEmpty(mDocumentNumber)) {
            generateNewDocumentNumber(resolver);
        }

        buildOperation(builder);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(builder.build());
        try {
            // Applies the single operation as a batch. Only an insert result carries a URI, and
            // its id replaces mId, so a later persist finds the row and updates it.
            ContentProviderResult[] result = resolver.applyBatch(Contract.CONTENT_AUTHORITY, operations);
            if (result[0].uri != null) {
                mId = Contract.Operations.getIdFromUri(result[0].uri);
                Log.d(TAG, "inserted record: " + mId);
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the deposit's other operations, leaving this one out by id, and adds one. For
     * example, three other rows give document number 4. If the cursor has no row, the number falls
     * back to 1.
     */
    private void generateNewDocumentNumber(ContentResolver resolver) {
        Cursor c = resolver.query(Contract.Operations.buildUriByDepositId(mDepositId),
                new String[]{"COUNT(*) + 1"},
                "_id != ?",
                new String[]{String.valueOf(mId)},
                null);
        if (c.moveToFirst()) {
            mDocumentNumber = String.valueOf(c.getInt(0));
        } else {
            mDocumentNumber = "1";
        }
        c.close();
    }

    public void buildOperation(ContentProviderOperation.Builder builder) {
        builder.withValues(getValues());
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // _id is left out while mId is 0 so that an insert lets the provider assign the key. Dates
        // go out as text through DateUtils.formatDate, or as null.
        if (mId != 0L)
            values.put("_id", mId);
        values.put("deposit_id", mDepositId);
        values.put("document_number", mDocumentNumber);
        values.put("amount", mAmount);
        values.put("date", mDate != null ? DateUtils.formatDate(mDate) : null);
        values.put("recurring_period", mRecurringPeriod.toInt());
        values.put("end_recurring_date", mEndRecurringDate != null ? DateUtils.formatDate(mEndRecurringDate) : null);
        return values;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getDepositId() {
        return mDepositId;
    }

    public void setDepositId(long depositId) {
        mDepositId = depositId;
    }

    public String getDocumentNumber() {
        return mDocumentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        mDocumentNumber = documentNumber;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public boolean isRefill() {
        // Zero counts as a refill; only a negative amount returns false.
        return mAmount >= 0;
    }

    public void setRecurringPeriod(RecurringPeriodType recurringPeriod) {
        mRecurringPeriod = recurringPeriod;
    }

    public boolean isRecurring() {
        return mRecurringPeriod != RecurringPeriodType.DONT_REPEAT;
    }

    public RecurringPeriodType getRecurringPeriod() {
        return mRecurringPeriod;
    }

    public Date getEndRecurringDate() {
        return mEndRecurringDate;
    }

    public void setEndRecurringDate(Date endRecurringDate) {
        mEndRecurringDate = endRecurringDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order, and null dates are
        // written as -1.
        dest.writeLong(mId);
        dest.writeLong(mDepositId);
        dest.writeString(mDocumentNumber);
        dest.writeLong(mDate != null ? mDate.getTime() : -1L);
        dest.writeDouble(mAmount);
        dest.writeInt(mRecurringPeriod.toInt());
        dest.writeLong(mEndRecurringDate != null ? mEndRecurringDate.getTime() : -1L);
    }

    public static final Parcelable.Creator<BalanceOperation> CREATOR = new Parcelable.Creator<BalanceOperation>() {
        @Override
        public BalanceOperation createFromParcel(Parcel source) {
            return new BalanceOperation(source);
        }

        @Override
        public BalanceOperation[] newArray(int size) {
            return new BalanceOperation[size];
        }
    };

}
