/*
 * Answers the calculator's exchange-rate and refinancing-rate lookups by querying a
 * ContentResolver, passing dates into the selections as strings from DateUtils.formatDate. A
 * currency lookup takes the newest value on or before a date and falls back to the oldest one
 * after it, failing with code 201 when neither exists. Refinancing lookups return the changes in a
 * window in date order, the rate in force on a date, the highest rate within a calendar year, or
 * the first drop below a given rate. Each method opens its own cursor and closes it before
 * returning or throwing, so the provider holds no state beyond the resolver.
 */
package com.dorvitor.depositcalculator.utils.calculation.providers;

import android.content.ContentResolver;
import android.database.Cursor;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.BankDataProvider;
import com.dorvitor.depositcalculator.utils.calculation.containers.RefinancingRate;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseBankDataProvider implements BankDataProvider {

    /**
     * Used only by the debug line in isCbChange.
     */
    private static final String TAG = Log.getNormalizedTag(DatabaseBankDataProvider.class);
    private final ContentResolver mContentResolver;

    public DatabaseBankDataProvider(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    public float getCurrency(Currency currency, Date date) throws InternalException {
        // The descending sort with LIMIT 1 yields at most the single newest row dated on or before
        // the requested date for this currency code.
        Cursor currencyCursor = mContentResolver.query(Contract.CurrencyRates.CONTENT_URI,
                new String[]{
                        "value"
                },
                "date<=? AND name=?",
                new String[]{
                        DateUtils.formatDate(date),
                        currency.getCurrencyCode()
                },
                "date DESC LIMIT 1"
        );
        // The first query found a row, so its value is returned and the fallback never runs.
        if (currencyCursor.moveToFirst()) {
            float result = currencyCursor.getFloat(currencyCursor.getColumnIndex("value"));
            currencyCursor.close();
            return result;
        } else {
            // No row exists on or before the date, so the lookup falls back to the closest row
            // after it.
            currencyCursor.close();
            // Ascending order with LIMIT 1 gives the earliest value on or after the date. For
            // example, with values stored only for day 10 and day 20, asking for day 5 misses
            // above and returns day 10's value here.
            currencyCursor = mContentResolver.query(Contract.CurrencyRates.CONTENT_URI,
                    new String[]{
                            "value"
                    },
                    "date>=? AND name=?",
                    new String[]{
                            DateUtils.formatDate(date),
                            currency.getCurrencyCode()
                    },
                    "date ASC LIMIT 1"
            );
            if (currencyCursor.moveToFirst()) {
                float result = currencyCursor.getFloat(currencyCursor.getColumnIndex("value"));
                currencyCursor.close();
                return result;
            } else {
                currencyCursor.close();
                // Code 201 lets callers detect a currency with no stored rows through
                // InternalException.getCode. The cursor is closed first because the throw skips
                // any later cleanup.
                throw new InternalException(
                        "DatabaseBankDataProvider getCurrency:" +
                                "Missing values for currency " +
                                currency.getCurrencyCode() +
                                " date: " + date,
                        201
                );
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RefinancingRate> getRefinancingRateChanges(Date dateFrom, Date dateTo) {
        // The lower bound is exclusive and the upper one inclusive. A change dated exactly
        // dateFrom is left out, although getRefinancingRate(dateFrom) would return it.
        Cursor cursor = mContentResolver.query(Contract.RefinancialRates.CONTENT_URI,
                null,
                "? < date AND date <= ?",
                new String[]{
                        DateUtils.formatDate(dateFrom),
                        DateUtils.formatDate(dateTo),
                },
                "date ASC");
        // Sized from the row count so the list need not grow. An empty result gives an empty list,
        // not null.
        List<RefinancingRate> rates = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                rates.add(new RefinancingRate(
                        cursor.getFloat(cursor.getColumnIndex("rate")),
                        DateUtils.readFromCursor(cursor, "date"),
                        DateUtils.readFromCursor(cursor, "change_date")
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rates;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RefinancingRate getRefinancingRate(Date beforeDate) {
        Cursor cursor = mContentResolver.query(
                Contract.RefinancialRates.CONTENT_URI,
                null,
                "date <= ?",
                new String[]{
                        DateUtils.formatDate(beforeDate)
                },
                "date DESC LIMIT 1"
        );
        // Yields null when no change is dated on or before beforeDate, so callers must handle a
        // missing rate.
        RefinancingRate result = cursor.moveToFirst() ? new RefinancingRate(
                cursor.getFloat(cursor.getColumnIndex("rate")),
                DateUtils.readFromCursor(cursor, "date"),
                DateUtils.readFromCursor(cursor, "change_date")
        ) : null;
        cursor.close();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RefinancingRate getMaxRefinancingRateByYear(int year) {
        RefinancingRate result = null;
        // The LIKE pattern is the year followed by a dash. It matches only stored dates whose text
        // begins with the four-digit year.
        Cursor cursor = mContentResolver.query(Contract.RefinancialRates.CONTENT_URI,
                null,
                "date like ?",
                new String[]{
                        String.valueOf(year) + "-%"
                },
                "date ASC");
        if (cursor.getCount() == 0) {
            // No changes in that year: take the rate in force on December 31 of the previous year
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, 31);
            c.set(Calendar.MONTH, 11);
            c.set(Calendar.YEAR, year - 1);
            cursor.close();
            // The cursor is closed here because this return skips the close below. The delegated
            // lookup returns null when no change exists up to that December 31.
            return getRefinancingRate(c.getTime());
        } else {
            if (cursor.moveToFirst()) {
                // This seed from the first row is returned only if no row has a rate above 0.
                result = new RefinancingRate(
                        cursor.getFloat(cursor.getColumnIndex("rate")),
                        DateUtils.readFromCursor(cursor, "date"),
                        DateUtils.readFromCursor(cursor, "change_date")
                );
                // Starting from 0 with a strict comparison keeps the earliest row among equal
                // maxima. For example, rates 7.5, 8.25, 8.25, 7.75 in date order return the first
                // 8.25 row.
                float rate = 0;
                do {
                    if (rate < cursor.getFloat(cursor.getColumnIndex("rate"))) {
                        result = new RefinancingRate(
                                cursor.getFloat(cursor.getColumnIndex("rate")),
                                DateUtils.readFromCursor(cursor, "date"),
                                DateUtils.readFromCursor(cursor, "change_date")
                        );
                        rate = cursor.getFloat(cursor.getColumnIndex("rate"));
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date isCbChange(float rate, Date beforeDate, Date lastDate) {

        // Looks for the earliest change after beforeDate, up to and including lastDate, whose rate
        // is below the given rate minus 0.05. For example, rate 8.25 gives the bound 8.2000, so
        // only stored rates below that qualify. Locale.US keeps the decimal separator a dot
        // whatever the device locale.
        Cursor cursor = mContentResolver.query(Contract.RefinancialRates.CONTENT_URI,
                new String[]{
                        "date"
                },
                "? < date AND date <= ? AND rate < ?",
                new String[]{
                        DateUtils.formatDate(beforeDate),
                        DateUtils.formatDate(lastDate),
                        String.format(Locale.US, "%.4f", rate - 0.05)
                },
                "date ASC LIMIT 1");
        // Stays null when no qualifying drop lies in the window, which callers read as no change.
        Date result = null;
        if (cursor.moveToFirst()) {
            result = DateUtils.readFromCursor(cursor, "date");
        }
        cursor.close();
        Log.d(TAG, "isCbChange(" + rate + ", " + beforeDate + ", " + lastDate + ") = " + result);
        return result;
    }
}
