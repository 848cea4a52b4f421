/*
 * Date-based version of the floating rate editor: it supplies the adapter for DateBasedRate rows
 * and the blank item used for new rows.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.view.ViewGroup;

import com.dorvitor.depositcalculator.data.models.DateBasedRate;
import com.dorvitor.depositcalculator.ui.adapters.DateBasedRatesAdapter;
import com.dorvitor.depositcalculator.ui.adapters.FloatingRatesAdapter;

import java.util.ArrayList;

/**
 * Activity for setting up date based rate
 */

public class SetDateBasedRateActivity extends SetFloatingRateActivity<DateBasedRate> {

    /**
     * Shares the base class's list, so edits made through the adapter are what gets returned.
     */
    @Override
    protected FloatingRatesAdapter<DateBasedRate> instantiateAdapter(ArrayList<DateBasedRate> items, ViewGroup itemsContainer) {
        return new DateBasedRatesAdapter(this, items, itemsContainer);
    }

    @Override
    protected DateBasedRate instantiateNewRateItem() {
        return new DateBasedRate();
    }
}
