/*
 * Downloads currency rates through Api and stores them with PersistableHelper, requesting only
 * dates after the newest stored one so repeated runs add rows instead of replacing them. The
 * provider is queried first for the latest date, which decides which Api overload is called, and
 * then the list is persisted and a null result is sent.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.dorvitor.depositcalculator.data.net.Api;
import com.dorvitor.depositcalculator.data.net.models.CurrencyRateModel;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.PersistableHelper;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Operation for downloading currency rates
 */
public class GetCurrencyRatesOperation extends BaseOperation<Void> {
	private static final String TAG = Log.getNormalizedTag(GetCurrencyRatesOperation.class);

	public GetCurrencyRatesOperation(Context context) {
		super(context);
	}

	@Override
	protected void perform() throws RemoteException, OperationApplicationException {
		// we need to download currency rates starting from the newest date
		List<CurrencyRateModel> currencyRates;

		ContentResolver resolver = mContext.getContentResolver();
		// get newest currency rate we have
		Cursor cursor = resolver.query(Contract.CurrencyRates.CONTENT_URI, null, null, null, "date DESC LIMIT 1");
		// An empty table means no rates are stored yet, so the else branch asks Api for rates
		// without a start date.
		if (cursor.moveToFirst()) {
			Date lastDate = DateUtils.readFromCursor(cursor, "date");

			// get rates starting from a day after
			Calendar calendar = DateUtils.createCalendarFromDate(lastDate);
			// One day is added so the already stored date is not fetched again: a newest row on
			// day 10 gives a request from day 11, and Calendar rolls over month and year ends.
			calendar.add(Calendar.DATE, 1);
			currencyRates = Api.getCurrencyRates(calendar.getTime());
		} else {
			currencyRates = Api.getCurrencyRates();
		}
		cursor.close();

		// get currency rates and persist them
		PersistableHelper.persistNew(mContext.getContentResolver(), currencyRates);

		Log.d(TAG, "currency rates refreshed");

		// The operation has no value to return, so null only signals that downloading and saving
		// have finished.
		sendResult(null);
	}
}
