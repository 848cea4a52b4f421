/*
 * Reads user settings from the private "settings" preferences file: the interface language and two
 * app-start switches. init creates the instance and also fixes the default language, which applies
 * whenever no language has been saved. init must run before any getter.
 */
package com.dorvitor.depositcalculator.data;

import android.content.Context;

import com.dorvitor.depositcalculator.Const;

import java.util.Arrays;
import java.util.Locale;

import ru.lanbenia.vkladov.R;

public class Settings extends SharedPreferencesStorage {

    public static final String PREFERENCE_NAME = "settings";

    private static Settings sInstance;

    private static String sDefaultLanguage;

    private Settings(Context context) {
        super(context, PREFERENCE_NAME);
    }

    public static synchronized void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Init was called already!");
        }
        sInstance = new Settings(context);

        initDefaultLanguage(context);
    }

    private static void initDefaultLanguage(Context context) {
        String[] languages = context.getResources().getStringArray(R.array.lang_codes);
        String defaultLanguage = Locale.getDefault().getLanguage();
        // E.g. if the device language were "de" and the array listed only "en" and "ru", the
        // default would be "en".
        if (Arrays.asList(languages).contains(defaultLanguage)) {
            sDefaultLanguage = defaultLanguage;
        } else {
            sDefaultLanguage = "en";
        }
    }

    private static void checkInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
    }

    public static String getLanguageCode() {
        checkInstance();
        // A saved value wins over the default chosen in init.
        return sInstance.getStringInstance(Const.Preference.LANGUAGE, sDefaultLanguage);
    }

    public static String getLanguage() {
        String languageCode = getLanguageCode();
        // Names the language in itself, so code "fr" gives "français".
        Locale locale = new Locale(languageCode);
        return locale.getDisplayLanguage(locale);
    }

    public static boolean isLoadLastCalculatedDeposit() {
        checkInstance();
        // Both switches default to false when never saved.
        return sInstance.getBooleanInstance(Const.Preference.LOAD_LAST_DEPOSIT_ON_APP_START, false);
    }

    public static boolean isLoadDataFromNetOnAppStart() {
        checkInstance();
        return sInstance.getBooleanInstance(Const.Preference.LOAD_DATA_FROM_NET_ON_APP_START, false);
    }
}
