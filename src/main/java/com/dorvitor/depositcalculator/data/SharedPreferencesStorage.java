/*
 * Base class that wraps one SharedPreferences file, the app default or a named private one, with
 * typed get and put, key removal, clearing, and change listeners. Every read and write runs under
 * a per-instance lock. Each write opens a fresh editor, commits synchronously and returns commit's
 * success flag. The stores in this package each keep one instance and reach their file only
 * through these protected methods.
 */
package com.dorvitor.depositcalculator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferencesStorage {

    /**
     * One lock per instance; two instances on the same file do not share it. Listener registration
     * is done outside it.
     */
    private final Object mLock = new Object();
    private SharedPreferences mSharedPreferences = null;

    protected SharedPreferencesStorage(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected SharedPreferencesStorage(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    protected String getStringInstance(String key) {
        // A missing key yields null, which CalculationCache takes as a cache miss.
        return getStringInstance(key, null);
    }

    protected String getStringInstance(String key, String defaultValue) {
        synchronized (mLock) {
            return mSharedPreferences.getString(key, defaultValue);
        }
    }

    protected boolean putStringInstance(String key, String value) {
        synchronized (mLock) {
            // commit blocks until the write is on disk and returns false if it failed.
            return mSharedPreferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Reading a key stored under another type throws ClassCastException; the same holds for the
     * other typed getters.
     */
    protected int getIntInstance(String key, int defaultValue) {
        synchronized (mLock) {
            return mSharedPreferences.getInt(key, defaultValue);
        }
    }

    protected boolean putIntInstance(String key, int value) {
        synchronized (mLock) {
            return mSharedPreferences.edit().putInt(key, value).commit();
        }
    }

    protected long getLongInstance(String key, long defaultValue) {
        synchronized (mLock) {
            return mSharedPreferences.getLong(key, defaultValue);
        }
    }

    protected boolean putLongInstance(String key, long value) {
        synchronized (mLock) {
            return mSharedPreferences.edit().putLong(key, value).commit();
        }
    }

    protected boolean getBooleanInstance(String key, boolean defaultValue) {
        synchronized (mLock) {
            return mSharedPreferences.getBoolean(key, defaultValue);
        }
    }

    protected boolean putBooleanInstance(String key, boolean value) {
        synchronized (mLock) {
            return mSharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    protected float getFloatInstance(String key, float defaultValue) {
        synchronized (mLock) {
            return mSharedPreferences.getFloat(key, defaultValue);
        }
    }

    protected boolean putFloatInstance(String key, float value) {
        synchronized (mLock) {
            return mSharedPreferences.edit().putFloat(key, value).commit();
        }
    }

    protected Map<String, ?> getAllRecords() {
        synchronized (mLock) {
            return mSharedPreferences.getAll();
        }
    }

    protected boolean deleteInstance(String key) {
        synchronized (mLock) {
            return mSharedPreferences.edit().remove(key).commit();
        }
    }

    protected boolean clearInstance() {
        synchronized (mLock) {
            // Removes every key of this file only, leaving other preference files untouched.
            return mSharedPreferences.edit().clear().commit();
        }
    }

    protected boolean contains(String key) {
        synchronized (mLock) {
            return mSharedPreferences.contains(key);
        }
    }

    /**
     * SharedPreferences keeps listeners through weak references, so the caller must hold on to its
     * listener for callbacks to keep arriving.
     */
    protected void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    protected void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
