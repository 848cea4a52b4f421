/*
 * Amount-based version of the floating rate editor: it supplies the adapter that draws
 * AmountBasedRate rows and the blank item added when the user asks for a new row.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.view.ViewGroup;

import com.dorvitor.depositcalculator.data.models.AmountBasedRate;
import com.dorvitor.depositcalculator.ui.adapters.AmountBasedRatesAdapter;
import com.dorvitor.depositcalculator.ui.adapters.FloatingRatesAdapter;

import java.util.ArrayList;

/**
 * Activity for setting up amount based rate
 */

public class SetAmountBasedRateActivity extends SetFloatingRateActivity<AmountBasedRate> {

    /**
     * The adapter gets the same list the base class edits, so its changes are what gets saved.
     */
    @Override
    protected FloatingRatesAdapter<AmountBasedRate> instantiateAdapter(ArrayList<AmountBasedRate> items, ViewGroup itemsContainer) {
        return new AmountBasedRatesAdapter(this, items, itemsContainer);
    }

    @Override
    protected AmountBasedRate instantiateNewRateItem() {
        return new AmountBasedRate();
    }
}
