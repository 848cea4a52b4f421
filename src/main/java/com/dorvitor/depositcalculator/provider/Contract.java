/*
 * Defines how the app's data is addressed: one authority, one nested class per table with its
 * path, content URI, MIME types and URI builders, and a shared UriMatcher that turns incoming URIs
 * into the integer codes that Provider switches on. The builders produce URIs such as deposits/5
 * or deposits/5/operations/9, and the matcher recognises the same shapes, so a path changed in one
 * place must still parse in the other. Each nested class also implements a column interface, so
 * callers reach column names through it.
 */
package com.dorvitor.depositcalculator.provider;

import android.content.UriMatcher;
import android.net.Uri;

import com.dorvitor.depositcalculator.provider.columns.CurrencyRateColumns;
import com.dorvitor.depositcalculator.provider.columns.DepositColumns;
import com.dorvitor.depositcalculator.provider.columns.HolidayColumns;
import com.dorvitor.depositcalculator.provider.columns.OperationColumns;
import com.dorvitor.depositcalculator.provider.columns.RefinancialRateColumns;

import java.util.List;

public class Contract {
    /**
     * ContentResolver routes any URI carrying this authority to the provider declared for it, and
     * PersistableHelper also passes it to applyBatch.
     */
    public static final String CONTENT_AUTHORITY = "ru.lanbenia.vkladov.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Built once during class initialization; it can read the int codes declared further down
     * because they are compile-time constants that the compiler inlines.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private static UriMatcher buildUriMatcher() {
        // Using NO_MATCH as the root code makes any URI that fits no pattern below match as -1,
        // which Provider's switches send to their throwing default.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = Contract.CONTENT_AUTHORITY;

        // deposits
        matcher.addURI(authority, Deposits.PATH, DEPOSITS);
        // "#" matches one all-digit segment only, so deposits/abc fits no pattern and matches as
        // NO_MATCH.
        matcher.addURI(authority, Deposits.PATH + "/#", DEPOSITS_ID);
        matcher.addURI(authority, Deposits.PATH + "/#/" + Operations.PATH, DEPOSITS_OPERATIONS);
        matcher.addURI(authority, Deposits.PATH + "/#/" + Operations.PATH + "/#", DEPOSITS_OPERATIONS_ID);

        // operations
        matcher.addURI(authority, Operations.PATH, OPERATIONS);
        matcher.addURI(authority, Operations.PATH + "/#", OPERATIONS_ID);

        // currency_rates
        matcher.addURI(authority, CurrencyRates.PATH, CURRENCY_RATES);
        // "all_by_date" is not all digits, so it can never be taken for the "#" id pattern on the
        // next line.
        matcher.addURI(authority, CurrencyRates.PATH + "/" + CurrencyRates.ALL_BY_DATE_PATH, CURRENCY_RATES_BY_DATE);
        matcher.addURI(authority, CurrencyRates.PATH + "/#", CURRENCY_RATES_ID);

        // refinancial_rates
        matcher.addURI(authority, RefinancialRates.PATH, REFINANCIAL_RATES);
        matcher.addURI(authority, RefinancialRates.PATH + "/#", REFINANCIAL_RATES_ID);

        // holidays
        matcher.addURI(authority, Holidays.PATH, HOLIDAYS);
        matcher.addURI(authority, Holidays.PATH + "/#", HOLIDAYS_ID);

        return matcher;
    }

    /**
     * Codes are grouped by hundreds per table; each must stay distinct because Provider uses them
     * as switch cases.
     */
    public static final int DEPOSITS = 100;
    public static final int DEPOSITS_ID = 101;
    public static final int DEPOSITS_OPERATIONS = 120;
    public static final int DEPOSITS_OPERATIONS_ID = 121;

    public static final int OPERATIONS = 200;
    public static final int OPERATIONS_ID = 201;

    public static final int CURRENCY_RATES = 300;
    public static final int CURRENCY_RATES_BY_DATE = 301;
    public static final int CURRENCY_RATES_ID = 302;

    public static final int REFINANCIAL_RATES = 400;
    public static final int REFINANCIAL_RATES_ID = 401;

    public static final int HOLIDAYS = 500;
    public static final int HOLIDAYS_ID = 501;

    public static UriMatcher getUriMatcher() {
        return sUriMatcher;
    }

    /**
     * Shared static helpers that every entity class inherits; Provider reaches them through the
     * subclasses, for example Contract.Operations.getIdFromUri.
     */
    private static class BaseProviderEntityContract {
        public static String getContentType(String path) {
            // For path "holidays" this yields "vnd.android.cursor.dir/vnd.depocalc.holidays", the
            // type for a set of rows; getContentItemType gives the single-row form.
            return "vnd.android.cursor.dir/vnd.depocalc." + path;
        }

        public static String getContentItemType(String path) {
            return "vnd.android.cursor.item/vnd.depocalc." + path;
        }

        public static long getIdFromUri(Uri uri) {
            List<String> pathSegments = uri.getPathSegments();
            // For deposits/7/operations/42 this returns 42; a non-numeric last segment throws
            // NumberFormatException, and a URI with no path segments throws because the index
            // becomes -1.
            return Long.parseLong(pathSegments.get(pathSegments.size() - 1));
        }
    }

    public static class Deposits extends BaseProviderEntityContract implements DepositColumns, DepositColumns.Details {
        public static final String PATH = "deposits";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String CONTENT_TYPE = getContentType(PATH);
        public static final String CONTENT_ITEM_TYPE = getContentItemType(PATH);

        public static Uri buildUriById(long id) {
            // buildUriById(5) appends "5" and gives deposits/5, which the matcher reports as
            // DEPOSITS_ID.
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }

    public static class Operations extends BaseProviderEntityContract implements OperationColumns {
        public static final String PATH = "operations";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String CONTENT_TYPE = getContentType(PATH);
        public static final String CONTENT_ITEM_TYPE = getContentItemType(PATH);

        public static Uri buildUriById(long id) {
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static Uri buildUriByDepositId(long id) {
            // buildUriByDepositId(3) gives deposits/3/operations, which matches as
            // DEPOSITS_OPERATIONS.
            return Deposits.buildUriById(id).buildUpon().appendPath(PATH).build();
        }

        /**
         * Segment 1 is the deposit id only on deposits/{id}/... URIs, and it comes back unparsed;
         * on operations/9 it would return "9", the operation id, so callers must check the match
         * code first.
         */
        public static String getDepositIdFromUri(Uri uri) {
            // deposits/id/operations..
            return uri.getPathSegments().get(1);
        }

        /**
         * For depositId 3 and operationId 9 this gives deposits/3/operations/9, matched as
         * DEPOSITS_OPERATIONS_ID; Provider.insert returns URIs of this shape.
         */
        public static Uri buildUriByDepositAndOperationId(long depositId, long operationId) {
            // deposits/id/operations/opId
            return Deposits.buildUriById(depositId)
                    .buildUpon()
                    .appendPath(PATH)
                    .appendPath(String.valueOf(operationId))
                    .build();
        }
    }

    public static class CurrencyRates extends BaseProviderEntityContract implements CurrencyRateColumns {
        public static final String PATH = "currency_rates";
        public static final String ALL_BY_DATE_PATH = "all_by_date";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        /**
         * currency_rates/all_by_date matches as CURRENCY_RATES_BY_DATE, which Provider serves from
         * a view rather than a table.
         */
        public static final Uri ALL_BY_DATE = BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(ALL_BY_DATE_PATH).build();
        public static final String CONTENT_TYPE = getContentType(PATH);
        public static final String CONTENT_ITEM_TYPE = getContentItemType(PATH);

        public static Uri buildUriById(long id) {
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }

    public static class RefinancialRates extends BaseProviderEntityContract implements RefinancialRateColumns {
        public static final String PATH = "refinancial_rates";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String CONTENT_TYPE = getContentType(PATH);
        public static final String CONTENT_ITEM_TYPE = getContentItemType(PATH);

        public static Uri buildUriById(long id) {
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }

    public static class Holidays extends BaseProviderEntityContract implements HolidayColumns {
        public static final String PATH = "holidays";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();
        public static final String CONTENT_TYPE = getContentType(PATH);
        public static final String CONTENT_ITEM_TYPE = getContentItemType(PATH);

        public static Uri buildUriById(long id) {
            return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }
}
