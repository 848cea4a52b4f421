/*
 * Carries one row of a deposit's payment schedule: its index, date and day number, profit in the
 * deposit currency, the amount taxed and the tax rate, tax in the deposit currency and in rubles,
 * profit after tax, the central bank currency rate, refills and withdrawals, plus a deposit name
 * that is set separately. It implements Parcelable, so writeToParcel flattens an instance into an
 * Android Parcel and CREATOR rebuilds it through the private Parcel constructor. That round trip
 * works only while the write and read sequences list the same fields, with the same types, in the
 * same order.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Class for presenting a single payment of the deposit
 */
public class Payment implements Parcelable {
    private int mIndex;
    private Date mDate;
    private int mNumberOfDay; // the day from the start of the year
    private double mProfitInDepositCurrency;
    private double mProfitForTax;
    private float mRateOfTax;
    private double mTaxInDepositCurrency;
    private double mProfitAfterTaxSubtraction;
    private float mCurrencyOfCB; // the currency rate of the central bank
    private double mProfitForTaxInRubles;
    private double mTaxInRubles;
    private double mRefills;
    private double mWithdrawals;
    /**
     * Not among the public constructor's arguments, so it stays null until setmDeposit_name is
     * called; a null name is still written and read back through the Parcel string methods.
     */
    private String mDeposit_name;


    /**
     * Stores the thirteen arguments as given, with no checks; many are adjacent doubles, so a
     * swapped argument compiles and silently lands in the wrong field.
     */
    public Payment(int index,
                   Date date,
                   int numberOfDay,
                   double profitInDepositCurrency,
                   double profitForTax,
                   float rateOfTax,
                   double taxInDepositCurrency,
                   double profitAfterTaxSubtraction,
                   float currencyOfCB,
                   double profitForTaxInRubles,
                   double taxInRubles,
                   double refills,
                   double withdrawals) {
        mIndex = index;
        mDate = date;
        mNumberOfDay = numberOfDay;
        mProfitInDepositCurrency = profitInDepositCurrency;
        mProfitForTax = profitForTax;
        mRateOfTax = rateOfTax;
        mTaxInDepositCurrency = taxInDepositCurrency;
        mProfitAfterTaxSubtraction = profitAfterTaxSubtraction;
        mCurrencyOfCB = currencyOfCB;
        mProfitForTaxInRubles = profitForTaxInRubles;
        mTaxInRubles = taxInRubles;
        mRefills = refills;
        mWithdrawals = withdrawals;
    }

    /**
     * Used only by CREATOR; reads the fields in exactly the sequence writeToParcel writes them,
     * with floats for the tax rate and the central bank rate and doubles elsewhere, so adding or
     * reordering a field means changing both methods together.
     */
    private Payment(Parcel in) {
        mIndex = in.readInt();
        long tmpMDate = in.readLong();
        // -1 marks a missing date, and any other value is taken as epoch milliseconds; a date
        // whose time is exactly -1 ms would also come back as null.
        mDate = tmpMDate == -1 ? null : new Date(tmpMDate);
        mNumberOfDay = in.readInt();
        mProfitInDepositCurrency = in.readDouble();
        mProfitForTax = in.readDouble();
        mRateOfTax = in.readFloat();
        mTaxInDepositCurrency = in.readDouble();
        mProfitAfterTaxSubtraction = in.readDouble();
        mCurrencyOfCB = in.readFloat();
        mProfitForTaxInRubles = in.readDouble();
        mTaxInRubles = in.readDouble();
        mRefills = in.readDouble();
        mWithdrawals = in.readDouble();
        mDeposit_name = in.readString();
    }

    public void setmDeposit_name(String mDeposit_name) {
        this.mDeposit_name = mDeposit_name;
    }

    public String getmDeposit_name() {
        return mDeposit_name;
    }

    public int getIndex() {

        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public int getNumberOfDay() {
        return mNumberOfDay;
    }

    public void setNumberOfDay(int numberOfDay) {
        mNumberOfDay = numberOfDay;
    }

    public double getProfitInDepositCurrency() {
        return mProfitInDepositCurrency;
    }

    public void setProfitInDepositCurrency(double profitInDepositCurrency) {
        mProfitInDepositCurrency = profitInDepositCurrency;
    }

    public double getProfitForTax() {
        return mProfitForTax;
    }

    public void setProfitForTax(double profitForTax) {
        mProfitForTax = profitForTax;
    }

    public float getRateOfTax() {
        return mRateOfTax;
    }

    public void setRateOfTax(float rateOfTax) {
        mRateOfTax = rateOfTax;
    }

    public double getTaxInDepositCurrency() {
        return mTaxInDepositCurrency;
    }

    public void setTaxInDepositCurrency(double taxInDepositCurrency) {
        mTaxInDepositCurrency = taxInDepositCurrency;
    }

    public double getProfitAfterTaxSubtraction() {
        return mProfitAfterTaxSubtraction;
    }

    public void setProfitAfterTaxSubtraction(double profitAfterTaxSubtraction) {
        mProfitAfterTaxSubtraction = profitAfterTaxSubtraction;
    }

    public float getCurrencyOfCB() {
        return mCurrencyOfCB;
    }

    public void setCurrencyOfCB(float currencyOfCB) {
        mCurrencyOfCB = currencyOfCB;
    }

    public double getProfitForTaxInRubles() {
        return mProfitForTaxInRubles;
    }

    public void setProfitForTaxInRubles(double profitForTaxInRubles) {
        mProfitForTaxInRubles = profitForTaxInRubles;
    }

    public double getTaxInRubles() {
        return mTaxInRubles;
    }

    public void setTaxInRubles(double taxInRubles) {
        mTaxInRubles = taxInRubles;
    }

    public double getRefills() {
        return mRefills;
    }

    public void setRefills(double refills) {
        mRefills = refills;
    }

    public double getWithdrawals() {
        return mWithdrawals;
    }

    public void setWithdrawals(double withdrawals) {
        mWithdrawals = withdrawals;
    }

    @Override
    public int describeContents() {
        // Zero says the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIndex);
        // A null date is written as -1, so the long slot is always present and the reader stays
        // aligned.
        dest.writeLong(this.mDate != null ? this.mDate.getTime() : -1);
        dest.writeInt(this.mNumberOfDay);
        dest.writeDouble(this.mProfitInDepositCurrency);
        dest.writeDouble(this.mProfitForTax);
        dest.writeFloat(this.mRateOfTax);
        dest.writeDouble(this.mTaxInDepositCurrency);
        dest.writeDouble(this.mProfitAfterTaxSubtraction);
        dest.writeFloat(this.mCurrencyOfCB);
        dest.writeDouble(this.mProfitForTaxInRubles);
        dest.writeDouble(this.mTaxInRubles);
        dest.writeDouble(this.mRefills);
        dest.writeDouble(this.mWithdrawals);
        dest.writeString(this.mDeposit_name);
    }

    /**
     * Android looks up this static field by name to rebuild Payment objects and arrays from a
     * Parcel.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
