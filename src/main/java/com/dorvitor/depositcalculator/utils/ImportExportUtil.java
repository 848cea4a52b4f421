package com.dorvitor.depositcalculator.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositFull;
import com.dorvitor.depositcalculator.provider.Contract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers that write deposits with their balance operations to a JSON file and read them
 * back as new rows.
 */
public class ImportExportUtil {

    private ImportExportUtil() {
    }

    /**
     * Reads provided file, and reinserts deposits.
     *
     * @return number of imported deposits
     * @throws IOException
     */
    public static int importFromFile(Context context, File file) throws IOException {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DepositFull objects rather than plain maps.
        final Type listTypeToken = new TypeToken<List<DepositFull>>(){}.getType();
        String data = FileUtils.readFile(context, file);

        // Workaround!!! Replacing currency object with a currency string
        data = data.replaceAll("\"currency\":\\{(.){0,50}\\}", "\"currency\":\"RUB\"");

        // The file must hold a JSON array of DepositFull. A currency object whose body is longer
        // than 50 characters is not matched by the pattern above and stays an object.
        final List<DepositFull> deposits = GsonFactory.create().fromJson(data, listTypeToken);

        for (DepositFull depositFull : deposits) {
            // Reset old id in order to make sure that new ids will be generated
            depositFull.getDeposit().setId(0L);
            depositFull.getDeposit().persist(context);

            // The id is read only after persist, so the operations link to the id just generated,
            // not the one stored in the file.
            final long depositId = depositFull.getDeposit().getId();
            for (BalanceOperation operation : depositFull.getBalanceOperations()) {
                // Link to the new deposit id and reset old id in order to make sure that new ids will be generated
                operation.setDepositId(depositId);
                operation.setId(0L);
                operation.persist(context);
            }
        }

        // Every entry is inserted as a new row, so importing the same file twice stores each
        // deposit twice.
        return deposits.size();
    }

    /**
     * Creates file from provided deposit ids.
     *
     * @return number of exported deposits
     */
    public static int exportToFile(Context context, File file, List<Long> depositIds) throws IOException {
        String ids = TextUtils.getLongsCommaSeparated(depositIds);

        final Cursor cursor = context.getContentResolver().query(Contract.Deposits.CONTENT_URI,
                null,
                "_id IN (" + ids + ")", null,
                "_id ASC");
        final List<DepositFull> depositFullList = new LinkedList<>();

        // Operations for all requested deposits come from one query, grouped by deposit id,
        // instead of one query per deposit.
        final SparseArray<List<BalanceOperation>> balanceOperationsArray = getOperations(context, ids);

        // Deposits are written in ascending _id order. With no matching rows the file still gets
        // an empty JSON array.
        if (cursor.moveToFirst()) {
            do {
                final Deposit deposit = new Deposit(cursor);

                // The key is the deposit id narrowed to int, the same way getOperations stores it.
                List<BalanceOperation> balanceOperations = balanceOperationsArray.get((int)deposit.getId());
                if (balanceOperations == null) {
                    // Non-null list
                    balanceOperations = new LinkedList<>();
                }

                depositFullList.add(new DepositFull(deposit, balanceOperations));
            } while (cursor.moveToNext());
        }

        cursor.close();

        final String jsonOutput = GsonFactory.create().toJson(depositFullList);
        final FileOutputStream outputStream = new FileOutputStream(file);
        // The bytes use the platform default charset, which is UTF-8 on Android.
        outputStream.write(jsonOutput.getBytes());
        outputStream.close();

        // This counts the deposits actually found, which can be fewer than depositIds when some
        // ids have no row.
        return depositFullList.size();
    }

    /**
     * Collects operations of the given deposits
     * @param depositIds in string mode "1, 2, 3"
     * @return map with operations. Key is deposit id, value is List of operations
     */
    private static SparseArray<List<BalanceOperation>> getOperations(Context context, String depositIds) {
        // The query sorts only by deposit_id, so the order of operations within one deposit is not
        // fixed by it.
        final SparseArray<List<BalanceOperation>> operations = new SparseArray<>();
        final Cursor cursor = context.getContentResolver().query(Contract.Operations.CONTENT_URI,
                null, "deposit_id IN (" + depositIds + ")",
                null, "deposit_id ASC");

        if (cursor.moveToFirst()) {
            do {
                final BalanceOperation operation = new BalanceOperation(cursor);

                // A fresh list is returned for an unseen key; the put below is what stores it. For
                // a known key the put stores the same list again.
                final List<BalanceOperation> operationList = operations.get((int)operation.getDepositId(), new LinkedList<BalanceOperation>());
                operationList.add(operation);
                operations.put((int)operation.getDepositId(), operationList);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return operations;
    }
}
