/*
 * Holds the outcome of one deposit calculation: start amount, payment schedule, tax payments,
 * summary, total and profit per year. It travels between Android components as a Parcelable and is
 * stored as Gson JSON by CalculationCache. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them. getmTaxTotal and findCurrentPayment derive values from the
 * stored lists.
 */
package com.dorvitor.depositcalculator.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultSummary;
import com.dorvitor.depositcalculator.utils.calculation.containers.ResultTotal;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;
import com.dorvitor.depositcalculator.utils.model.YearProfit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalculationResult implements Parcelable {
    private double mStartAmount;
    private List<Payment> mPayments;
    private List<TaxPayment> mTaxPayments;
    private ResultSummary mSummary;
    private ResultTotal mTotal;
    private List<YearProfit> total_profit_by_year;

    /**
     * Stores the given lists by reference, without copying, so later changes by the caller show
     * through.
     */
    public CalculationResult(double startAmount, List<Payment> payments,
                             List<TaxPayment> taxes, ResultSummary summary, ResultTotal total,
                             List<YearProfit> total_profit_by_year) {
        mStartAmount = startAmount;
        mPayments = payments;
        this.total_profit_by_year = total_profit_by_year;
        mTaxPayments = taxes;
        mSummary = summary;
        mTotal = total;
    }

    /**
     * Order matches writeToParcel: amount, payments, tax payments, yearly profit, summary, total.
     * Changing one side alone misreads the parcel.
     */
    private CalculationResult(Parcel source) {
        mStartAmount = source.readDouble();
        mPayments = new ArrayList<>();
        // readList fills the list it is given, which is why each list is created empty just
        // before.
        source.readList(mPayments, Payment.class.getClassLoader());
        mTaxPayments = new ArrayList<>();
        source.readList(mTaxPayments, TaxPayment.class.getClassLoader());
        total_profit_by_year = new ArrayList<>();
        source.readList(total_profit_by_year, YearProfit.class.getClassLoader());
        mSummary = source.readParcelable(ResultSummary.class.getClassLoader());
        mTotal = source.readParcelable(ResultTotal.class.getClassLoader());
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    public List<TaxPayment> getTaxPayments() {
        return mTaxPayments;
    }

    public List<YearProfit> getTotal_profit_by_year() {
        return total_profit_by_year;
    }

    /**
     * Adds getTax_value_rub of every tax payment, e.g. 100.5 and 200 give 300.5; with no tax
     * payments the result is 0.0.
     */
    public double getmTaxTotal() {
        double sum = 0.0d;
        for (int i = 0; i < mTaxPayments.size(); i++) {
            sum += mTaxPayments.get(i).getTax_value_rub();
        }
        return sum;
    }


    public void setPayments(List<Payment> mPayments) {
        this.mPayments = mPayments;
    }

    public ResultSummary getSummary() {
        return mSummary;
    }

    public void setSummary(ResultSummary mSummary) {
        this.mSummary = mSummary;
    }

    public ResultTotal getTotal() {
        return mTotal;
    }

    public void setTotal(ResultTotal mTotal) {
        this.mTotal = mTotal;
    }

    /**
     * Returns the first payment, in list order, whose date is strictly after now once
     * DateUtils.clearTime has been applied. If none is later it returns the last payment, and an
     * empty list throws IndexOutOfBoundsException. Because it stops at the first match, it finds
     * the earliest future payment only when the list is sorted by date.
     */
    public Payment findCurrentPayment() {
        Date now = new Date();
        DateUtils.clearTime(now);
        for (int i = 0; i < mPayments.size(); i++) {
            if (mPayments.get(i).getDate().getTime() > now.getTime()) {
                return mPayments.get(i);
            }
        }
        return mPayments.get(mPayments.size() - 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mStartAmount);
        dest.writeList(mPayments);
        dest.writeList(mTaxPayments);
        dest.writeList(total_profit_by_year);
        dest.writeParcelable(mSummary, flags);
        dest.writeParcelable(mTotal, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalculationResult> CREATOR = new Creator<CalculationResult>() {
        @Override
        public CalculationResult createFromParcel(Parcel source) {
            return new CalculationResult(source);
        }

        @Override
        public CalculationResult[] newArray(int size) {
            return new CalculationResult[size];
        }
    };

    /**
     * True if total, summary or payments is null; the tax and yearly-profit lists are not checked.
     */
    public boolean isEmpty() {
        return mTotal == null || mSummary == null || mPayments == null;
    }
}
