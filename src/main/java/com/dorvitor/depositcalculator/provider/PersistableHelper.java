/*
 * Inserts a list of Persistable objects as a single provider batch, with each item giving its own
 * target URI and column values.
 */
package com.dorvitor.depositcalculator.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PersistableHelper {

    public static void persistNew(ContentResolver resolver, List<? extends Persistable> items) throws RemoteException, OperationApplicationException {
        // The capacity of 1 is only an initial size; the list grows to hold one insert per item.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        for (Persistable item : items) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(item.getInsertUri());
            builder.withValues(item.getContentValues());
            operations.add(builder.build());
        }

        // Provider.applyBatch runs the whole list in one transaction, so one failing insert rolls
        // back every insert; an empty list commits nothing.
        resolver.applyBatch(Contract.CONTENT_AUTHORITY, operations);
    }
}
