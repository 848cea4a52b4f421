/*
 * Turns one calculated Payment, or a summary and total pair, into ready-to-display values for a
 * schedule row, and carries those values through a Parcel. The per-payment constructor copies
 * every figure and builds a two-line date label. The summary constructor fills only the totals and
 * a caller-given label. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and formatOperations turns the refill and withdrawal amounts into coloured text for
 * the operations column.
 */
package com.dorvitor.depositcalculator.ui.adapters.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultSummary;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultTotal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * adapter item wrapper
 */
public class PaymentWrapper implements android.os.Parcelable {
    private long mId;
    /**
     * Holds a short date and day number on two lines for payment rows, or the caller's label for
     * summary rows.
     */
    private String mNumber;
    private Date mDate;
    private double mAccruedInterest;
    private double mNetIncome;
    private double mCurrencyRate;
    private double mRefills;
    private double mWithdrawals;

    private double mProfitUnderTax;
    private double mTaxRate;
    private double mTaxAmount;
    private double mTaxInRubles;
    private double mProfitUnderTaxInRubles;

    private int mRefillColor;
    private int mWithdrawalColor;
    private boolean mOdd;
    private boolean mCurrent;

    private double mBalance;


    /**
     * The balance comes from the caller rather than from the Payment, and id, odd/current flags
     * and the two colours are display state kept alongside the figures.
     */
    public PaymentWrapper(long id, Payment p, double balance, boolean isOdd, boolean isCurrent, int refillColor, int withdrawalColor) {
        this.mId = id;
        mOdd = isOdd;
        mCurrent = isCurrent;
        // Day number 15 gives the short date, a line break, then "(15)".
        mNumber = String.format("%s\n(%d)", FormatUtils.formatDateShort(p.getDate()), p.getNumberOfDay());
        mDate = p.getDate();
        mAccruedInterest = p.getProfitInDepositCurrency();
        mNetIncome = p.getProfitAfterTaxSubtraction();
        mBalance = balance;
        mCurrencyRate = p.getCurrencyOfCB();
        mProfitUnderTax = p.getProfitForTax();
        mTaxRate = p.getRateOfTax();
        mTaxAmount = p.getTaxInDepositCurrency();
        mTaxInRubles = p.getTaxInRubles();
        mProfitUnderTaxInRubles = p.getProfitForTaxInRubles();
        mRefills = p.getRefills();
        mWithdrawals = p.getWithdrawals();

        mRefillColor = refillColor;
        mWithdrawalColor = withdrawalColor;
    }

    /**
     * Summary rows never count as current and leave mDate null, with mTaxRate, mCurrencyRate and
     * mBalance at 0.0, so a getter for those returns null or zero here.
     */
    public PaymentWrapper(boolean isOdd, long id, String label, ResultSummary summary, ResultTotal total, int refillColor, int withdrawalColor) {
        this.mId = id;
        mOdd = isOdd;
        mCurrent = false;
        mNumber = label;
        mAccruedInterest = total.getProfitInDepositCurrency();
        mNetIncome = total.getProfitAfterTaxSubtraction();
        mProfitUnderTax = total.getProfitForTax();
        mProfitUnderTaxInRubles = total.getProfitForTaxInRubles();
        mTaxAmount = total.getTaxInDepositCurrency();
        mTaxInRubles = total.getTaxInRubles();
        mRefills = summary.getRefills();
        mWithdrawals = summary.getWithdrawals();

        mRefillColor = refillColor;
        mWithdrawalColor = withdrawalColor;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    public PaymentWrapper(Parcel in) {
        mId = in.readLong();
        mOdd = in.readByte() != 0;
        mCurrent = in.readByte() != 0;

        mNumber = in.readString();
        mProfitUnderTax = in.readDouble();
        mProfitUnderTaxInRubles = in.readDouble();
        mTaxRate = in.readDouble();
        mTaxAmount = in.readDouble();
        mCurrencyRate = in.readDouble();
        mAccruedInterest = in.readDouble();
        mTaxInRubles = in.readDouble();
        mNetIncome = in.readDouble();
        mBalance = in.readDouble();
        mRefills = in.readDouble();
        mWithdrawals = in.readDouble();

        // A stored 0 stands for a null date, so a date at exactly the epoch also comes back as
        // null.
        long time = in.readLong();
        mDate = time != 0 ? new Date(time) : null;
    }

    /**
     * Builds the operations text. A refill of 1000 and a withdrawal of 200 give the refill amount
     * in the refill colour, ", ", then -200 in the withdrawal colour. Amounts below
     * DOUBLE_ZERO_THRESHOLD are treated as no operation, and when neither amount reaches it the
     * result is an empty string.
     */
    public CharSequence formatOperations() {
        List<CharSequence> operationList = new ArrayList<>();
        if (mRefills >= Const.DOUBLE_ZERO_THRESHOLD) {
            operationList.add(FontUtils.getColoredText(FormatUtils.formatCurrency(mRefills), mRefillColor));
        }
        if (mWithdrawals >= Const.DOUBLE_ZERO_THRESHOLD) {
            // The withdrawal is negated so that it shows with a minus sign.
            operationList.add(FontUtils.getColoredText(FormatUtils.formatCurrency(-1 * mWithdrawals), mWithdrawalColor));
        }

        if (operationList.size() > 0) {
            // SpannableStringBuilder keeps the colour span of each piece when they are joined.
            SpannableStringBuilder sb = new SpannableStringBuilder(operationList.get(0));
            for (int i = 1; i < operationList.size(); i++) {
                sb.append(", ");
                sb.append(operationList.get(i));
            }
            return sb;
        } else {
            return "";
        }

    }

    public long getId() { return mId; }

    public String getNumber() {
        return mNumber;
    }

    public Date getDate() {
        return mDate;
    }

    public double getAccruedInterest() {
        return mAccruedInterest;
    }

    public double getNetIncome() {
        return mNetIncome;
    }

    public double getCurrencyRate() {
        return mCurrencyRate;
    }

    public double getRefills() {
        return mRefills;
    }

    public double getWithdrawals() {
        return mWithdrawals;
    }

    public double getProfitUnderTax() {
        return mProfitUnderTax;
    }

    public double getProfitUnderTaxInRubles() {
        return mProfitUnderTaxInRubles;
    }

    public double getTaxRate() {
        return mTaxRate;
    }

    public double getTaxAmount() {
        return mTaxAmount;
    }

    public double getTaxInRubles() {
        return mTaxInRubles;
    }

    public boolean isOdd() {
        return mOdd;
    }

    public boolean isCurrent() {
        return mCurrent;
    }

    public double getBalance() {
        return mBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        // Booleans are stored as one byte each and read back as true for any non-zero value.
        dest.writeByte((byte) (mOdd ? 1 : 0));
        dest.writeByte((byte) (mCurrent ? 1 : 0));

        dest.writeString(mNumber);
        dest.writeDouble(mProfitUnderTax);
        dest.writeDouble(mProfitUnderTaxInRubles);
        dest.writeDouble(mTaxRate);
        dest.writeDouble(mTaxAmount);
        dest.writeDouble(mCurrencyRate);
        dest.writeDouble(mAccruedInterest);
        dest.writeDouble(mTaxInRubles);
        dest.writeDouble(mNetIncome);
        dest.writeDouble(mBalance);
        dest.writeDouble(mRefills);
        dest.writeDouble(mWithdrawals);

        // A null date is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(mDate != null ? mDate.getTime() : 0);
    }

    /**
     * The Parcelable contract requires this CREATOR; it rebuilds items through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PaymentWrapper createFromParcel(Parcel sourcePaymentWrapper) {
            return new PaymentWrapper(sourcePaymentWrapper);
        }

        @Override
        public PaymentWrapper[] newArray(int size) {
            return new PaymentWrapper[size];
        }
    };


}
