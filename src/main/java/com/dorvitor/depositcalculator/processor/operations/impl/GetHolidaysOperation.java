/*
 * Replaces the stored holidays with a fresh list from Api. The list is downloaded first, then the
 * Holidays table is emptied and the new records are persisted, and a null result signals
 * completion.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.dorvitor.depositcalculator.data.net.Api;
import com.dorvitor.depositcalculator.data.net.models.HolidayModel;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.PersistableHelper;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.List;

/**
 * Operation for downloading calendar {@link HolidayModel}
 */
public class GetHolidaysOperation extends BaseOperation<Void> {
	private static final String TAG = Log.getNormalizedTag(GetHolidaysOperation.class);

	public GetHolidaysOperation(Context context) {
		super(context);
	}

	@Override
	protected void perform() throws RemoteException, OperationApplicationException {
		// download holidays from API
		List<HolidayModel> holidays = Api.getHolidays();

		// Because the download comes before the delete, an exception thrown by Api.getHolidays
		// leaves the old rows untouched.
		ContentResolver resolver = mContext.getContentResolver();

		// delete all old records
		resolver.delete(Contract.Holidays.CONTENT_URI, null, null);

		// write new ones
		PersistableHelper.persistNew(mContext.getContentResolver(), holidays);

		Log.d(TAG, "Holidays refreshed");

		sendResult(null);
	}
}
