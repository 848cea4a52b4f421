/*
 * Works out the tax owed for one source year from a yearly sum in rubles, and stores the result
 * for display and for passing through an Android Parcel. All of the arithmetic runs in the
 * constructor. Most getters pass the stored values through MathUtils.round with 2, and the Parcel
 * constructor restores the fields in the order writeToParcel writes them.
 */
package com.dorvitor.depositcalculator.utils.calculation.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.utils.MathUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaxPayment implements Parcelable {
    /**
     * Multiplied by the first-year rate to give the amount subtracted from the sum before any tax
     * is charged.
     */
    public static double BASE_SUM_NO_TAX = 1_000_000;

    /**
     * The constructor checks only YEARS_NO_TAXES_LIST, so the array and the list must name the
     * same years.
     */
    public static final int[] YEARS_NO_TAXES = {2021, 2022};
    public static final List<Integer> YEARS_NO_TAXES_LIST =
            Collections.unmodifiableList(Arrays.asList(2021, 2022));
    private int year_source;
    private int year_for_payment;
    private double tax_rate;
    private double rate_of_start_year;
    private double sum_under_tax;
    private double tax_value_rub;
    private double tax_value_curr;
    private double source_sum_curr;
    private double source_sum_rub;

    public double getTax_rate() {
        return MathUtils.round(tax_rate, 2);
    }

    public double getTax_value_rub() {
        return MathUtils.round(tax_value_rub, 2);
    }

    public double getTax_value_curr() {
        return MathUtils.round(tax_value_curr, 2);
    }

    public int getYear_source() {
        return year_source;
    }

    public int getYear_for_payment() {
        return year_for_payment;
    }

    public double getSource_sum_curr() {
        return MathUtils.round(source_sum_curr, 2);
    }

    public double getSum_under_tax() {
        // A negative stored value, which means the sum was below the deduction, reads as 0; the
        // raw negative value is still what goes into the Parcel.
        return sum_under_tax < 0 ?
                0 :
                MathUtils.round(sum_under_tax, 2);
    }

    public double getRate_of_start_year() {
        return rate_of_start_year;
    }

    public double getSource_sum_rub() {
        return source_sum_rub;
    }

    public TaxPayment(int yearSource,
                      double rateInFirstYear,
                      double sum,
                      double currencyRate,
                      double taxRate) {
        year_source = yearSource;
        year_for_payment = yearSource + 1;
        rate_of_start_year = rateInFirstYear;
        source_sum_curr = sum / currencyRate;
        source_sum_rub = sum;
        tax_rate = taxRate;
        // Example: a sum of 60000, rateInFirstYear 0.05, taxRate 0.1 and currencyRate 2 give 60000
        // - 50000 = 10000 under tax, 1000 of tax in rubles and 500 in the deposit currency, unless
        // the source year is 2021 or 2022, where both taxes are 0.
        sum_under_tax = sum - BASE_SUM_NO_TAX * rateInFirstYear;
        // A sum at or below the deduction also gives zero tax in both currencies.
        if (sum_under_tax > 0 && !YEARS_NO_TAXES_LIST.contains(yearSource)) {
            tax_value_rub = tax_rate * sum_under_tax;
            tax_value_curr = tax_value_rub / currencyRate;
        } else {
            tax_value_curr = 0;
            tax_value_rub = 0;
        }
    }

    private TaxPayment(Parcel in) {
        year_source = in.readInt();
        year_for_payment = in.readInt();
        tax_rate = in.readDouble();
        rate_of_start_year = in.readDouble();
        sum_under_tax = in.readDouble();
        tax_value_rub = in.readDouble();
        tax_value_curr = in.readDouble();
        source_sum_curr = in.readDouble();
        source_sum_rub = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.year_source);
        dest.writeInt(this.year_for_payment);
        dest.writeDouble(this.tax_rate);
        dest.writeDouble(this.rate_of_start_year);
        dest.writeDouble(this.sum_under_tax);
        dest.writeDouble(this.tax_value_rub);
        dest.writeDouble(this.tax_value_curr);
        dest.writeDouble(this.source_sum_curr);
        dest.writeDouble(this.source_sum_rub);
    }

    public static final Creator<TaxPayment> CREATOR = new Creator<TaxPayment>() {
        @Override
        public TaxPayment createFromParcel(Parcel source) {
            return new TaxPayment(source);
        }

        @Override
        public TaxPayment[] newArray(int size) {
            return new TaxPayment[size];
        }
    };
}
