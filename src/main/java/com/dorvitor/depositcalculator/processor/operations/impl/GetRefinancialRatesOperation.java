/*
 * Replaces the stored refinancial rates with the list returned by Api. The download happens first,
 * then the RefinancialRates table is cleared and the new models are persisted, and a null result
 * marks completion.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.dorvitor.depositcalculator.data.net.Api;
import com.dorvitor.depositcalculator.data.net.models.RefinancialRateModel;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.PersistableHelper;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.List;

/**
 * Operation for downloading refinancial rates
 */
public class GetRefinancialRatesOperation extends BaseOperation<Void> {
	private static final String TAG = Log.getNormalizedTag(GetRefinancialRatesOperation.class);

	public GetRefinancialRatesOperation(Context context) {
		super(context);
	}

	@Override
	protected void perform() throws RemoteException, OperationApplicationException {
		// get refinancial rates from Api
		List<RefinancialRateModel> rates = Api.getRefinancialRates();

		// The delete runs only after the download has returned, so if Api.getRefinancialRates
		// throws, the previously stored rates remain.
		ContentResolver resolver = mContext.getContentResolver();

		// delete all old records
		resolver.delete(Contract.RefinancialRates.CONTENT_URI, null, null);

		// write new ones
		PersistableHelper.persistNew(mContext.getContentResolver(), rates);

		Log.d(TAG, "Refinancial rates refreshed");

		sendResult(null);
	}
}
