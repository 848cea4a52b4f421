package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;

import com.dorvitor.depositcalculator.processor.operations.Operation;
import com.dorvitor.depositcalculator.utils.Log;

/**
 * Base class for all operations: runs {@link #perform()} and finishes,
 * or logs and sends the error if it throws.
 * @param <Result> type of the result delivered to the subscriber
 */
public abstract class BaseOperation<Result> extends Operation<Result> {
    private static final String TAG = Log.getNormalizedTag(BaseOperation.class);

    public BaseOperation(Context context) {
        super(context);
    }

    @Override
    protected void doWork() {
        try {
            // finish runs only when perform returns normally. On a throw the subscriber gets
            // onError instead, never both.
            perform();
            finish();
        } catch (Throwable t) {
            Log.e(TAG, t);
            sendError(t);
        }
    }

    /**
     * Subclasses deliver values with sendResult; completion is sent by doWork.
     */
    abstract protected void perform() throws Throwable;
}
