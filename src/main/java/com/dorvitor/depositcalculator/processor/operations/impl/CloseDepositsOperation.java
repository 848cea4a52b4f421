/*
 * Marks the listed deposits as closed by setting is_closed to 1 in a single provider update, and
 * emits the number of rows updated.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentValues;
import android.content.Context;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.TextUtils;

import java.util.List;

/**
 * Closes all given deposits
 */
public class CloseDepositsOperation extends BaseOperation<Integer> {

    private final List<Long> mDepositIds;

    public CloseDepositsOperation(final Context context, final List<Long> depositIds) {
        super(context);
        mDepositIds = depositIds;
    }

    @Override
    protected void perform() throws Throwable {
        ContentValues cv = new ContentValues();
        cv.put("is_closed", (byte) 1);
        // The joined ids fill one IN clause, so a single update covers every listed deposit.
        String commaSeparatedIds = TextUtils.getLongsCommaSeparated(mDepositIds);
        sendResult(mContext.getContentResolver().update(Contract.Deposits.CONTENT_URI, cv,
                "_id IN (" + commaSeparatedIds + ")", null));
    }
}
