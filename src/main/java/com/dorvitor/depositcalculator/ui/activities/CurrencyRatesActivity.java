/*
 * Fills the dictionary screen with currency rates: GetCurrencyRatesOperation fetches them, a
 * CursorLoader reads the rates-by-date view, and CurrencyRatesAdapter shows each row.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dorvitor.depositcalculator.processor.operations.Operation;
import com.dorvitor.depositcalculator.processor.operations.impl.GetCurrencyRatesOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.adapters.CurrencyRatesAdapter;

import ru.lanbenia.vkladov.R;

/**
 * Daily rates of the currencies that the currency-rates-by-date view holds, newest first.
 */
public class CurrencyRatesActivity extends BaseDictionaryActivity {

    @Override
    protected Operation<Void> getOperation() {
        // A new operation is made for each refresh and given this activity.
        return new GetCurrencyRatesOperation(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and arguments return all columns and rows of the view; "date
        // DESC" goes to the provider as the sort order.
        return new CursorLoader(this, Contract.CurrencyRates.ALL_BY_DATE, null, null, null, "date DESC");
    }

    @Override
    protected BaseAdapter createAdapter(Cursor cursor) {
        // Called for every finished load, so each new cursor gets its own adapter.
        return new CurrencyRatesAdapter(this, cursor);
    }

    @Override
    protected int getErrorStringResId() {
        return R.string.error_loading_currency_rates;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_currency_rates;
    }
}
