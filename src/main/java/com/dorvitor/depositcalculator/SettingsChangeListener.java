package com.dorvitor.depositcalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.LocaleUtil;

/**
 * {@link SharedPreferences.OnSharedPreferenceChangeListener} implementation, that listens for language changes
 * and applies the new locale.
 */
public class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final Context mContext;

    public SettingsChangeListener(Context context) {
        mContext = context;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The constant is on the left, so a null key simply doesn't match.
        if(Const.Preference.LANGUAGE.equalsIgnoreCase(key)) {
            onLocaleChanged();
        }

    }

    protected void onLocaleChanged() {
        // update locale
        LocaleUtil.setLocale(mContext);
        // Runs after setLocale, so formats set up here follow the new locale.
        FormatUtils.init();
        // send broadcast about the locale change
        Intent intent = new Intent(Const.Action.LOCALE_CHANGED);
        // Receivers registered for this action refresh their own state. Nothing else here updates
        // them.
        mContext.sendBroadcast(intent);
    }
}
