/*
 * Copies the settings language into the default locale and into the resources of the context and
 * the application, and reads back the locale the resources use.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorvitor.depositcalculator.data.Settings;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to the app's resources.
 */
public class LocaleUtil {

    public static void setLocale(Context context) {
        Locale locale = new Locale(Settings.getLanguageCode());
        Locale.setDefault(locale);
        // An activity's resources and the application's are separate objects, so updating only one
        // would leave the other in the old language.
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // A copy is changed because the configuration that getConfiguration returns is not
            // meant to be modified in place.
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static Locale getCurrentLocale(Context context) {
        // getLocales needs API 24 or newer; entry 0 is the locale with the highest priority.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
