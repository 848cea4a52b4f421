/*
 * Reduces a deposit's balance operations to three totals: the deposit amount, the sum of refills
 * and the sum of withdrawals, with both sums reported as positive numbers. The totals are built
 * once in the constructor and can be passed through an Android Parcel.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.utils.calculation.input.BalanceOperation;

import java.util.List;

/**
 * Class for narrowing calculation results
 */
public class ResultSummary implements Parcelable {

    private double mDeposit;
    private double mWithdrawals;
    private double mRefills;

    public ResultSummary(double deposit, List<BalanceOperation> ops) {
        mDeposit = deposit;
        processOperations(ops);

    }

    /**
     * Positive amounts add to refills; zero and negative amounts add to withdrawals, which is then
     * negated. Example: +100, -30 and -20 give refills of 100 and withdrawals of -50, which
     * becomes 50. A null list throws NullPointerException.
     */
    private void processOperations(List<BalanceOperation> ops) {
        for (BalanceOperation op : ops) {
            if (op.getAmount() > 0) {
                mRefills += op.getAmount();
            } else {
                mWithdrawals += op.getAmount();
            }
        }
        mWithdrawals *= -1;
    }

    /**
     * Reads deposit, withdrawals and refills in the same order writeToParcel writes them.
     */
    private ResultSummary(Parcel in) {
        mDeposit = in.readDouble();
        mWithdrawals = in.readDouble();
        mRefills = in.readDouble();
    }

    public double getDeposit() {
        return mDeposit;
    }

    public void setDeposit(double deposit) {
        mDeposit = deposit;
    }

    public double getWithdrawals() {
        return mWithdrawals;
    }

    public double getRefills() {
        return mRefills;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.mDeposit);
        dest.writeDouble(this.mWithdrawals);
        dest.writeDouble(this.mRefills);
    }

    public static final Creator<ResultSummary> CREATOR = new Creator<ResultSummary>() {
        @Override
        public ResultSummary createFromParcel(Parcel source) {
            return new ResultSummary(source);
        }

        @Override
        public ResultSummary[] newArray(int size) {
            return new ResultSummary[size];
        }
    };
}
