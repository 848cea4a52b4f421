/*
 * Caches calculation results per deposit as JSON strings in the private "calculation.cache"
 * preferences file. getCalculationResult is the read-through path: it loads and parses the stored
 * JSON, and on a miss or an unparsable entry it computes the result with
 * CalculationUtils.calculate and saves it. removeCalculationResult and clear drop entries so the
 * next request recalculates, and registered listeners hear about each changed key. As with the
 * other stores, init must be called once before anything else.
 */
package com.dorvitor.depositcalculator.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorvitor.depositcalculator.data.exceptions.DepositNotFoundException;
import com.dorvitor.depositcalculator.utils.GsonFactory;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;

public class CalculationCache extends SharedPreferencesStorage {

    private static final String TAG = Log.getNormalizedTag(CalculationCache.class);
    public static final String PREFERENCE_NAME = "calculation.cache";
    private static CalculationCache sInstance = null;

    private CalculationCache(Context context) {
        super(context, PREFERENCE_NAME);
    }

    public static synchronized void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Init was called already!");
        }
        sInstance = new CalculationCache(context);
    }

    private static void checkInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
    }

    public static CalculationResult loadCalculationResult(long depositId) {
        checkInstance();
        // The key is the deposit id as decimal text, so deposit 42 lives under "42"; a missing key
        // gives null.
        String value = sInstance.getStringInstance(String.valueOf(depositId));
        if (value != null) {
            try {
                // Bad JSON counts as a miss: the null makes getCalculationResult recalculate and
                // overwrite the same key.
                Gson gson = GsonFactory.create();
                return gson.fromJson(value, CalculationResult.class);
            } catch (JsonParseException e) {
                // failed to deserialize result
                return null;
            }
        } else {
            Log.d(TAG, "Deposit " + depositId + " not calculated yet");
            return null;
        }
    }

    public static void saveCalculationResult(long depositId, CalculationResult result) {
        checkInstance();
        Gson gson = GsonFactory.create();
        String json = gson.toJson(result);
        // Commits synchronously, replacing any earlier entry for this deposit.
        sInstance.putStringInstance(String.valueOf(depositId), json);
    }

    /**
     * The declared exceptions arise only on a miss, from the calculation; if it throws, nothing is
     * saved and the next call tries again.
     */
    public static CalculationResult getCalculationResult(Context context, long depositId)
            throws DepositNotFoundException, CalculatorException, InternalException, NumberFormatException {
        CalculationResult calculationResult = loadCalculationResult(depositId);
        if (calculationResult == null) {
            calculationResult = CalculationUtils.calculate(context, depositId);
            saveCalculationResult(depositId, calculationResult);
        }
        return calculationResult;
    }

    /**
     * Listeners get the changed key, which is the deposit id as text.
     */
    public static void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        checkInstance();
        sInstance.registerOnChangeListener(listener);
    }

    public static void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        checkInstance();
        sInstance.unregisterOnChangeListener(listener);
    }

    public static void removeCalculationResult(long depositId) {
        checkInstance();
        sInstance.deleteInstance(String.valueOf(depositId));
    }

    public static void clear() {
        checkInstance();
        sInstance.clearInstance();
    }
}
