/*
 * Shows the settings screen under a toolbar whose up arrow closes it.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import ru.lanbenia.vkladov.R;

/**
 * Hosts SettingsFragment, declared in activity_settings.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar comes from the toolbar set on the line above, so it is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return finishReturnTrue();
    }
}
