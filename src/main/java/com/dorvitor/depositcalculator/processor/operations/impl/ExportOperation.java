/*
 * Exports the listed deposits to the given file through ImportExportUtil and emits the integer it
 * returns. If the export throws, the subscriber gets an error instead.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;

import com.dorvitor.depositcalculator.utils.ImportExportUtil;

import java.io.File;
import java.util.List;

public class ExportOperation extends BaseOperation<Integer> {

    private File mFile;
    private List<Long> mDepositIds;

    public ExportOperation(final Context context, final File file, final List<Long> depositIds) {
        super(context);
        mFile = file;
        mDepositIds = depositIds;
    }

    @Override
    protected void perform() throws Throwable {
        sendResult(ImportExportUtil.exportToFile(mContext, mFile, mDepositIds));
    }
}
