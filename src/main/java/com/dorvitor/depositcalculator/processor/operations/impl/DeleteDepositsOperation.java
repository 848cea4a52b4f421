/*
 * Deletes the listed deposits together with every operation row linked to them, and emits the
 * number of deposit rows removed.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.TextUtils;

import java.util.List;

public class DeleteDepositsOperation extends BaseOperation<Integer> {

    private final List<Long> mDepositIds;

    public DeleteDepositsOperation(final Context context, final List<Long> depositIds) {
        super(context);
        mDepositIds = depositIds;
    }

    @Override
    protected void perform() throws Throwable {
        String commaSeparatedIds = TextUtils.getLongsCommaSeparated(mDepositIds);
        // Both deletes use the same id list, matched against _id for deposits and deposit_id for
        // operations. Only this first count is sent, so removed operation rows are not part of the
        // result.
        int deleted = mContext.getContentResolver().delete(Contract.Deposits.CONTENT_URI,
                "_id IN (" + commaSeparatedIds + ")", null);

        // delete all deposits corresponding operations
        mContext.getContentResolver().delete(Contract.Operations.CONTENT_URI,
                "deposit_id IN (" + commaSeparatedIds + ")", null);
        sendResult(deleted);
    }
}
