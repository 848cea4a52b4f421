/*
 * Imports data from the given file through ImportExportUtil and sends back the Integer that
 * importFromFile returns.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;

import com.dorvitor.depositcalculator.utils.ImportExportUtil;

import java.io.File;

public class ImportOperation extends BaseOperation<Integer> {

	private File mFile;

	public ImportOperation(Context context, File file) {
		super(context);
		mFile = file;
	}

	@Override
	protected void perform() throws Throwable {
		sendResult(ImportExportUtil.importFromFile(mContext, mFile));
	}
}
