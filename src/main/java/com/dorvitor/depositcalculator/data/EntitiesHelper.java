/*
 * Loads every balance operation of one deposit from the content provider, sorted by the "date"
 * column, building one BalanceOperation per cursor row.
 */
package com.dorvitor.depositcalculator.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.provider.Contract;

import java.util.LinkedList;
import java.util.List;

public class EntitiesHelper {

    public static List<BalanceOperation> getBalanceOperations(Context context, long depositId) {
        List<BalanceOperation> list = new LinkedList<>();
        ContentResolver resolver = context.getContentResolver();
        // A null projection requests all columns, and BalanceOperation reads the row the cursor is
        // on.
        Cursor cursor = resolver.query(Contract.Operations.buildUriByDepositId(depositId), null,
                null, null, "date");
        // With no rows the list stays empty and the cursor is still closed.
        if (cursor.moveToFirst()) {
            do {
                BalanceOperation operation = new BalanceOperation(cursor);
                list.add(operation);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
