package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.net.models.CurrencyRateModel;
import com.dorvitor.depositcalculator.data.net.models.HolidayModel;
import com.dorvitor.depositcalculator.data.net.models.RefinancialRateModel;
import com.dorvitor.depositcalculator.provider.PersistableHelper;
import com.dorvitor.depositcalculator.utils.FileUtils;
import com.dorvitor.depositcalculator.utils.GsonFactory;
import com.dorvitor.depositcalculator.utils.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation for initializing the database on first launch.
 * It copies a pre-filled database from assets or, if that fails,
 * reads initial data from JSON assets and persists it to the Database.
 */
public class InitializeDatabaseOperation extends BaseOperation<Void> {
	private static final String TAG = Log.getNormalizedTag(InitializeDatabaseOperation.class);

	public static final String ASSET_DIR_PATH = "initial_db_values";

	private static final String CB_RATES_JSON = "cb_rates.json";

	public static final String HOLIDAYS_JSON = "holidays.json";

	// path the JSON with currency rates
	private static final String CURRENCY_RATES_JSON = "currency_rates.json";

	public InitializeDatabaseOperation(Context context) {
		super(context);
	}

	@Override
	protected void perform() throws IOException, RemoteException, OperationApplicationException {
		// already initialized - so just do nothing
		if (Chest.isDatabaseInitialized()) {
			// Returns without calling sendResult once initialization is already marked done.
			return;
		}
		// actually we try to copy pre-filled database from assets
		// if fails - applying from json
		boolean copied = false;
		try {
			File newDBFile = mContext.getApplicationContext().getDatabasePath("main.db");
			// The copy target's parent directory has to exist before the asset is written into it.
			File newDBFileLock = new File(newDBFile.getParent());
			boolean lockDirResult = true;
			if (!newDBFileLock.exists()) {
				lockDirResult = newDBFileLock.mkdir();
			}
			// The copy is attempted only when the directory exists or was just created. Otherwise
			// the JSON path below is used.
			if (lockDirResult) {
				Log.d(TAG, "Copy initial.db to " + newDBFile);
				FileUtils.copyFileFromAssets(mContext, "initial.db", newDBFile);
				Thread.sleep(2000);
			}
			// Stays false when the directory could not be made or any exception was thrown, which
			// sends initialization through the JSON assets.
			copied = lockDirResult;
		} catch (Exception ignored) {
		}
		if (!copied) {
			initializeFromJson();
		}
		// The flag is set after either path, so later runs stop at the check above. If the JSON
		// path throws, the flag stays unset and the next run tries again.
		Chest.setDatabaseInitialized(true);
		sendResult(null);
	}

	private void initializeFromJson() throws IOException, RemoteException, OperationApplicationException {
		// create gson instance
		Gson gson = GsonFactory.create();

		ContentResolver resolver = mContext.getContentResolver();

		// collect all models together
		List models = new LinkedList<>();
		models.addAll(getCbRates(gson));
		models.addAll(getHolidays(gson));
		models.addAll(getCurrencyRates(gson));

		// save at once
		Log.d(TAG, "saving models");
		PersistableHelper.persistNew(resolver, models);
		Log.d(TAG, models.size() + " models saved to database");
	}

	/**
	 * Reads CB rates from file
	 *
	 * @param gson Gson instance
	 */
	private List<RefinancialRateModel> getCbRates(Gson gson) throws IOException, RemoteException, OperationApplicationException {
		return readFromAsset(gson, CB_RATES_JSON, new TypeToken<List<RefinancialRateModel>>() {
		}.getType());
	}

	/**
	 * Reads holidays dates from assets
	 *
	 * @param gson Gson instance
	 */
	private List<HolidayModel> getHolidays(Gson gson) throws IOException, RemoteException, OperationApplicationException {
		return readFromAsset(gson, HOLIDAYS_JSON, new TypeToken<List<HolidayModel>>() {
		}.getType());
	}

	/**
	 * Read currency rate models from assets
	 *
	 * @param gson Gson instance
	 */
	private List<CurrencyRateModel> getCurrencyRates(Gson gson) throws RemoteException, OperationApplicationException, IOException {
		return readFromAsset(gson, CURRENCY_RATES_JSON, new TypeToken<List<CurrencyRateModel>>() {
		}.getType());
	}

	private <T> List<T> readFromAsset(Gson gson, String jsonFileName, Type type) throws IOException {
		Log.d(TAG, "reading models from " + jsonFileName);
		// Builds the path inside the asset folder, for example initial_db_values/holidays.json.
		String jsonPath = ASSET_DIR_PATH + File.separator + jsonFileName;
		// The list's element type comes from the TypeToken passed in, so it must match T.
		List<T> models = gson.fromJson(FileUtils.readAsset(mContext, jsonPath), type);
		Log.d(TAG, models.size() + " models read");
		return models;
	}
}
