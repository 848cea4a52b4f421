/*
 * Computes one deposit's balance on a given date from a precomputed CalculationResult and emits it
 * as a Double.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;

import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;

import java.util.Date;
import java.util.List;

public class GetBalanceByDateOperation extends BaseOperation<Double> {
    private static final String TAG = Log.getNormalizedTag(GetBalanceByDateOperation.class);

    private final Date mDate;
    private final Deposit mDeposit;
    private final CalculationResult mResult;

    public GetBalanceByDateOperation(final Context context, final Date date, final Deposit deposit,
                        final CalculationResult result) {
        super(context);
        mDate = date;
        mDeposit = deposit;
        mResult = result;
    }

    @Override
    protected void perform() throws Throwable {
        Log.d(TAG, "GetBalanceByDateOperation perform running");
        // Balance operations are read again from storage on each subscription, while the date,
        // deposit and result are fixed at construction. A new subscription therefore picks up
        // operations added since the last one but reuses the same CalculationResult.
        final List<BalanceOperation> operations = EntitiesHelper.getBalanceOperations(mContext,
                mDeposit.getId());
        sendResult(CalculationUtils.getBalanceByDate(mDate, mDeposit, mResult, operations));
    }
}
