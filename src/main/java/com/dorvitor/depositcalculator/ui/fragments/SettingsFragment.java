/*
 * Shows the app's preference screen from R.xml.preferences, stored in the shared preferences file
 * named "settings" instead of the default one. A SettingsChangeListener watches that file from
 * onCreate until onDestroy, and the language summary is filled once at creation.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.SettingsChangeListener;
import com.dorvitor.depositcalculator.data.Settings;

import ru.lanbenia.vkladov.R;

public class SettingsFragment extends PreferenceFragment
{
	private SettingsChangeListener mListener;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		// Must come before addPreferencesFromResource so the preferences read and write the
		// "settings" file.
		preferenceManager.setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.preferences);
		mListener = new SettingsChangeListener(getActivity());

		SharedPreferences preferences = preferenceManager.getSharedPreferences();
		// The listener is kept in a field because SharedPreferences holds it weakly and the same
		// instance must be unregistered in onDestroy.
		preferences.registerOnSharedPreferenceChangeListener(mListener);

		// Set only at creation; nothing here refreshes the summary when the value changes.
		findPreference(Const.Preference.LANGUAGE).setSummary(Settings.getLanguage());

	}

	@Override public void onDestroy()
	{
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(mListener);
		super.onDestroy();
	}
}
