/*
 * Supplies the generic floating-rate adapter with the row layout and holder for date-based rates.
 * The base class does all inflation, insertion and removal.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitor.depositcalculator.data.models.DateBasedRate;
import com.dorvitor.depositcalculator.ui.adapters.holders.DateBasedRateViewHolder;

import java.util.ArrayList;

import ru.lanbenia.vkladov.R;

public class DateBasedRatesAdapter extends FloatingRatesAdapter<DateBasedRate> {

    public DateBasedRatesAdapter(Context context, ArrayList<DateBasedRate> items, ViewGroup container) {
        super(items, context, container);
    }

    @Override
    protected DateBasedRateViewHolder instantiateViewHolder(View view) {
        // This adapter is the holder's remove listener, so removing a row ends in the base class's
        // onRemove.
        return new DateBasedRateViewHolder(view, this);
    }

    @Override
    protected int getItemViewResId() {
        return R.layout.list_item_date_based_floating_rate;
    }
}
