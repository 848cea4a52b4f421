/*
 * Serves the app's SQLite data through the content provider interface. Each call matches its URI
 * to a code from Contract. Query, update and delete then pass that code to buildSimpleSelection,
 * which picks a table or view and adds filters taken from the URI on top of the caller's selection
 * before QueryUtils runs the statement. Insert maps the code to a table itself and returns a URI
 * built from the new row id. Writes notify observers of the URI, and batches run inside one
 * database transaction. All calls share the DatabaseHelper created in onCreate.
 */
package com.dorvitor.depositcalculator.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorvitor.depositcalculator.utils.QueryUtils;

import java.util.ArrayList;

public class Provider extends ContentProvider {

    /**
     * Created in onCreate and used by every call; the helper caches the open database, so every
     * method and batch works on the same instance.
     */
    private DatabaseHelper mDatabaseHelper;


    @Override
    public boolean onCreate() {
        mDatabaseHelper = new DatabaseHelper(getContext().getApplicationContext());
        // The database itself is not opened here; the first query or write opens it, creating or
        // upgrading the schema if needed.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int code = Contract.getUriMatcher().match(uri);
        // Codes without a case here reach default and throw, including NO_MATCH and OPERATIONS_ID.
        switch (code) {

            case Contract.DEPOSITS:
                return Contract.Deposits.CONTENT_TYPE;
            case Contract.DEPOSITS_ID:
                return Contract.Deposits.CONTENT_ITEM_TYPE;

            case Contract.OPERATIONS:
            // An operations list nested under a deposit reports the same set type as the top-level
            // operations list.
            case Contract.DEPOSITS_OPERATIONS:
                return Contract.Operations.CONTENT_TYPE;
            case Contract.DEPOSITS_OPERATIONS_ID:
                return Contract.Operations.CONTENT_ITEM_TYPE;

            case Contract.CURRENCY_RATES:
            case Contract.CURRENCY_RATES_BY_DATE:
                return Contract.CurrencyRates.CONTENT_TYPE;
            case Contract.CURRENCY_RATES_ID:
                return Contract.CurrencyRates.CONTENT_ITEM_TYPE;

            case Contract.REFINANCIAL_RATES:
                return Contract.RefinancialRates.CONTENT_TYPE;
            case Contract.REFINANCIAL_RATES_ID:
                return Contract.RefinancialRates.CONTENT_ITEM_TYPE;

            case Contract.HOLIDAYS:
                return Contract.Holidays.CONTENT_TYPE;
            case Contract.HOLIDAYS_ID:
                return Contract.Holidays.CONTENT_ITEM_TYPE;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        final int uriType = Contract.getUriMatcher().match(uri);
        // The caller's selection, arguments and sort order go into QueryUtils first;
        // buildSimpleSelection then sets the table and adds any id filter from the URI.
        final QueryUtils queryUtils = buildSimpleSelection(uri, new QueryUtils(selection, selectionArgs).addOrderBy(sortOrder), uriType);
        Cursor cursor = queryUtils.setTableProjection(projection).query(db);
        // The cursor observes this URI and its descendants, so a cursor on deposits is refreshed
        // by a change announced on deposits/5.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int uriType = Contract.getUriMatcher().match(uri);
        switch (uriType) {
            case Contract.DEPOSITS:
            // Any id in a deposits/{id} URI is ignored; the row gets a new id from SQLite, and
            // insertOrThrow throws a SQLException on failure instead of returning -1.
            case Contract.DEPOSITS_ID:
                final long depositId = db.insertOrThrow("deposits", null, values);
                Uri insertedDepositUri = Contract.Deposits.buildUriById(depositId);
                getContext().getContentResolver().notifyChange(insertedDepositUri, null);
                return insertedDepositUri;

            case Contract.DEPOSITS_OPERATIONS:
            // Operations are only inserted through a deposit URI; a plain operations/ URI reaches
            // default and throws.
            case Contract.DEPOSITS_OPERATIONS_ID:
                final long operationId = db.insertOrThrow("operations", null, values);
                // The deposit id comes from the values, not from the URI, so values must include
                // deposit_id; if the key is missing, unboxing the null Long throws.
                final long insertedOperationDepositId = values.getAsLong("deposit_id");
                Uri insertedOperationUri = Contract.Operations.buildUriByDepositAndOperationId(insertedOperationDepositId, operationId);
                // Announcing deposits/{depositId}/operations/{id} reaches observers of that
                // deposit and of its operations list.
                getContext().getContentResolver().notifyChange(insertedOperationUri, null);
                return insertedOperationUri;

            case Contract.CURRENCY_RATES:
                final long currencyRatesId = db.insertOrThrow("currency_rates", null, values);
                Uri insertedCurrencyRatesUri = Contract.CurrencyRates.buildUriById(currencyRatesId);
                getContext().getContentResolver().notifyChange(insertedCurrencyRatesUri, null);
                return insertedCurrencyRatesUri;

            case Contract.REFINANCIAL_RATES:
                final long refinancialRatesId = db.insertOrThrow("refinancial_rates", null, values);
                Uri insertedRefinancialRatesUri = Contract.RefinancialRates.buildUriById(refinancialRatesId);
                getContext().getContentResolver().notifyChange(insertedRefinancialRatesUri, null);
                return insertedRefinancialRatesUri;

            case Contract.HOLIDAYS:
                final long holidayId = db.insertOrThrow("holidays", null, values);
                Uri insertedHolidayUri = Contract.Holidays.buildUriById(holidayId);
                getContext().getContentResolver().notifyChange(insertedHolidayUri, null);
                return insertedHolidayUri;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int uriType = Contract.getUriMatcher().match(uri);
        // The URI filters narrow the caller's selection, so deleting deposits/5 with a selection
        // affects at most row 5.
        final QueryUtils queryUtils = buildSimpleSelection(uri, new QueryUtils(selection, selectionArgs), uriType);
        int deleted = queryUtils.delete(db);
        // A delete under deposits/{id}/operations, or of one operation there, is outside the
        // operations/ hierarchy. The operations collection is therefore notified as well.
        if (uriType == Contract.DEPOSITS_OPERATIONS || uriType == Contract.DEPOSITS_OPERATIONS_ID) {
            getContext().getContentResolver().notifyChange(Contract.Operations.CONTENT_URI, null, false);
        }
        // The URI is notified even when nothing was deleted; passing false means no sync request
        // goes with the notification.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return deleted;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int uriType = Contract.getUriMatcher().match(uri);
        final QueryUtils queryUtils = buildSimpleSelection(uri, new QueryUtils(selection, selectionArgs), uriType);
        int updated = queryUtils.update(db, values);
        // As with delete, the URI is notified whatever the count, and update has no extra
        // notification for nested operations.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return updated;
    }

    /**
     * Maps a match code to the table or view to use and adds equality filters from the URI's
     * segments. The QueryUtils passed in keeps the caller's selection.
     */
    private QueryUtils buildSimpleSelection(Uri uri, QueryUtils queryUtils, int matcherCode) {

        switch (matcherCode) {
            case Contract.DEPOSITS: {
                return queryUtils.setTableName("deposits");
            }
            case Contract.DEPOSITS_ID: {
                String id = uri.getLastPathSegment();
                return queryUtils.setTableName("deposits").addSelection("_id", id);
            }

            case Contract.OPERATIONS: {
                return queryUtils.setTableName("operations");
            }
            case Contract.DEPOSITS_OPERATIONS: {
                // deposits/id/operations
                String id = Contract.Operations.getDepositIdFromUri(uri);
                // For deposits/3/operations this reads the operations table with deposit_id 3.
                return queryUtils.setTableName("operations").addSelection("deposit_id", id);
            }
            case Contract.DEPOSITS_OPERATIONS_ID: {
                // deposits/id/operations/opId
                String id = Contract.Operations.getDepositIdFromUri(uri);
                long opId = Contract.Operations.getIdFromUri(uri);
                // For deposits/3/operations/9 both filters apply, so operation 9 is affected only
                // if it belongs to deposit 3.
                return queryUtils.setTableName("operations").addSelection("deposit_id", id).addSelection("_id", String.valueOf(opId));
            }

            case Contract.CURRENCY_RATES: {
                return queryUtils.setTableName("currency_rates");
            }

            case Contract.CURRENCY_RATES_BY_DATE: {
                // This view has no id form; an update or delete sent to this URI targets the view,
                // not the currency_rates table.
                return queryUtils.setTableName("vw_currency_rates_by_date");
            }

            case Contract.CURRENCY_RATES_ID: {
                // currency_rates/id
                String id = uri.getLastPathSegment();
                return queryUtils.setTableName("currency_rates").addSelection("_id", id);
            }

            case Contract.REFINANCIAL_RATES: {
                return queryUtils.setTableName("refinancial_rates");
            }

            case Contract.REFINANCIAL_RATES_ID: {
                // refinancial_rates/id
                String id = uri.getLastPathSegment();
                return queryUtils.setTableName("refinancial_rates").addSelection("_id", id);
            }

            case Contract.HOLIDAYS: {
                return queryUtils.setTableName("holidays");
            }

            case Contract.HOLIDAYS_ID: {
                // holidays/id
                String id = uri.getLastPathSegment();
                return queryUtils.setTableName("holidays").addSelection("_id", id);
            }

            default:
                // OPERATIONS_ID and NO_MATCH reach this point, so query, update and delete on
                // operations/{id} throw.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing results and the index lets an operation read back-references to results
                // produced earlier in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            // If any operation threw, setTransactionSuccessful was skipped, so this rolls back
            // every write in the batch.
            db.endTransaction();
        }
    }
}
