/*
 * Supplies the generic floating-rate adapter with the two things it leaves open for amount-based
 * rates: the row layout to inflate and the holder that binds one rate. Inflation, insertion and
 * removal all run in the base class.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitor.depositcalculator.data.models.AmountBasedRate;
import com.dorvitor.depositcalculator.ui.adapters.holders.AmountBasedRateViewHolder;

import java.util.ArrayList;

import ru.lanbenia.vkladov.R;

public class AmountBasedRatesAdapter extends FloatingRatesAdapter<AmountBasedRate> {

    public AmountBasedRatesAdapter(Context context, ArrayList<AmountBasedRate> items, ViewGroup container) {
        super(items, context, container);
    }

    @Override
    protected AmountBasedRateViewHolder instantiateViewHolder(View view) {
        // Passing this adapter as the holder's remove listener lets the row's remove action reach
        // onRemove in the base class, which drops both the item and its view.
        return new AmountBasedRateViewHolder(view, this);
    }

    @Override
    protected int getItemViewResId() {
        return R.layout.list_item_amount_based_floating_rate;
    }
}
