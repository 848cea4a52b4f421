/*
 * Holds five text fields of payment details and moves them between a database row, ContentValues
 * and an Android Parcel. The Cursor constructor and getValues use the same five column names, so
 * values written through getValues can be read back by the Cursor constructor with no renaming.
 * writeToParcel and the private Parcel constructor form a second pair, joined through CREATOR.
 * isEmpty reports whether anything at all was filled in.
 */
package com.dorvitor.depositcalculator.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.utils.TextUtils;

public class DepositDetails implements Parcelable {

    private String mTitle;
    private String mAccountNumber;
    private String mUIC;
    private String mCorrespondentAccount;
    private String mPaymentDetails;

    public DepositDetails() {
    }

    /**
     * Reads from the cursor's current row, so the caller must already have moved the cursor onto a
     * row. Each column index is looked up by name on every call, and Cursor.getColumnIndex gives
     * -1 when a column is missing from the query projection.
     */
    public DepositDetails(Cursor cursor) {
        mTitle = cursor.getString(cursor.getColumnIndex("detail_title"));
        mAccountNumber = cursor.getString(cursor.getColumnIndex("account_number"));
        mUIC = cursor.getString(cursor.getColumnIndex("detail_uic"));
        mCorrespondentAccount = cursor.getString(cursor.getColumnIndex("detail_correspondent_acct"));
        mPaymentDetails = cursor.getString(cursor.getColumnIndex("detail_payment_details"));
    }

    /**
     * Builds a new ContentValues on each call with one entry per field, under the same column
     * names the Cursor constructor reads.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("detail_title", mTitle);
        values.put("account_number", mAccountNumber);
        values.put("detail_uic", mUIC);
        values.put("detail_correspondent_acct", mCorrespondentAccount);
        values.put("detail_payment_details", mPaymentDetails);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        mAccountNumber = accountNumber;
    }

    public String getUIC() {
        return mUIC;
    }

    public void setUIC(String UIC) {
        mUIC = UIC;
    }

    public String getCorrespondentAccount() {
        return mCorrespondentAccount;
    }

    public void setCorrespondentAccount(String correspondentAccount) {
        mCorrespondentAccount = correspondentAccount;
    }

    public String getPaymentDetails() {
        return mPaymentDetails;
    }

    public void setPaymentDetails(String paymentDetails) {
        mPaymentDetails = paymentDetails;
    }

    /**
     * True only when TextUtils.isEmpty accepts all five fields; a single filled field, such as
     * just the title, makes it false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTitle)
                && TextUtils.isEmpty(mAccountNumber)
                && TextUtils.isEmpty(mUIC)
                && TextUtils.isEmpty(mCorrespondentAccount)
                && TextUtils.isEmpty(mPaymentDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below, because
        // Parcel strings are read back by position and not by name.
        dest.writeString(mTitle);
        dest.writeString(mAccountNumber);
        dest.writeString(mUIC);
        dest.writeString(mCorrespondentAccount);
        dest.writeString(mPaymentDetails);
    }

    private DepositDetails(Parcel in) {
        mTitle = in.readString();
        mAccountNumber = in.readString();
        mUIC = in.readString();
        mCorrespondentAccount = in.readString();
        mPaymentDetails = in.readString();
    }

    public static final Parcelable.Creator<DepositDetails> CREATOR = new Parcelable.Creator<DepositDetails>() {
        @Override
        public DepositDetails createFromParcel(Parcel in) {
            return new DepositDetails(in);
        }

        @Override
        public DepositDetails[] newArray(int size) {
            return new DepositDetails[size];
        }
    };

}
