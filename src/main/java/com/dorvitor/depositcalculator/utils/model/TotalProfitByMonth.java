/*
 * Groups one month's deposit payments into a Parcelable record. Callers create it with a month,
 * year and total, then feed payments through addPayForList, which keeps one merged Payment per
 * deposit name. getLastPayDate scans those merged entries, and toString gives a short
 * month-and-year label. Fields are written to and rebuilt from a Parcel in one fixed order, so
 * instances can travel between Android components.
 */
package com.dorvitor.depositcalculator.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TotalProfitByMonth implements Parcelable {
    private int payMonth;
    private int payYear;
    private double totalForPay;
    /**
     * Holds one entry per deposit name. The entries are the Payment objects passed in, and later
     * merges change them in place.
     */
    private List<Payment> paysByDeposit;
    @Override
    public String toString() {
        // The day is forced to 1 so that a current day such as 31 cannot roll a shorter month into
        // the next when getTime resolves the fields.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, payMonth);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, payMonth);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMM", Locale.getDefault());
        // Only the abbreviated month name comes from the calendar; the year text is payYear
        // itself.
        return simpleDateformat.format(cal.getTime()) + " " + String.valueOf(payYear);
    }

    /**
     * Merging happens only in the first entry whose deposit name matches. Both of its profit
     * amounts grow by pay's amounts and it takes pay's date, so pays of 100 and then 50 for one
     * deposit leave one entry holding 150 and the second pay's date. totalForPay is not changed
     * here.
     */
    public void addPayForList(String depositName, Payment pay) {
        boolean isDepositNew = true;
        for(Payment payment: paysByDeposit) {
            if(payment.getmDeposit_name().equals(depositName)) {
                payment.setProfitAfterTaxSubtraction(payment.getProfitAfterTaxSubtraction() + pay.getProfitAfterTaxSubtraction());
                payment.setProfitInDepositCurrency(payment.getProfitInDepositCurrency() + pay.getProfitInDepositCurrency());
                payment.setDate(pay.getDate());
                isDepositNew = false;
                break;
            }
        }
        if (isDepositNew) {
            // The passed object itself is stored, so later merges for this deposit change the
            // caller's Payment.
            paysByDeposit.add(pay);
        }
    }

    public int getPayMonth() {
        return payMonth;
    }

    public List<Payment> getPaysByDeposit() {
        return paysByDeposit;
    }

    /**
     * Needs at least one payment, because on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    public Date getLastPayDate() {
        Date lastPayDate = paysByDeposit.get(0).getDate();
        for (Payment payment: paysByDeposit) {
            if (payment.getDate().after(lastPayDate))
                lastPayDate = payment.getDate();
        }
        return lastPayDate;
    }

    public int getPayYear() {
        return payYear;
    }

    public void setPayMonth(int payMonth) {
        this.payMonth = payMonth;
    }

    public void setPayYear(int payYear) {
        this.payYear = payYear;
    }

    public void setTotalForPay(double totalForPay) {
        this.totalForPay = totalForPay;
    }

    public double getTotalForPay() {
        return totalForPay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payMonth);
        dest.writeInt(payYear);
        dest.writeDouble(totalForPay);
        dest.writeList(paysByDeposit);
    }

    public TotalProfitByMonth(int payMonth, int payYear, double totalForPay) {
        this.payMonth = payMonth;
        this.payYear = payYear;
        this.totalForPay = totalForPay;
        paysByDeposit = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value. Payment's class loader is used to rebuild the list elements.
     */
    private TotalProfitByMonth(Parcel in) {
        payMonth = in.readInt();
        payYear = in.readInt();
        totalForPay = in.readDouble();
        paysByDeposit = new ArrayList<>();
        in.readList(paysByDeposit, Payment.class.getClassLoader());
    }

    public static final Parcelable.Creator<TotalProfitByMonth> CREATOR = new Parcelable.Creator<TotalProfitByMonth>() {
        @Override
        public TotalProfitByMonth createFromParcel(Parcel in) {
            return new TotalProfitByMonth(in);
        }

        @Override
        public TotalProfitByMonth[] newArray(int size) {
            return new TotalProfitByMonth[size];
        }
    };
}
