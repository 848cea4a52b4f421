/*
 * Shows refinancing rates read from the content provider as a list, newest date first. It fills
 * the hooks of BaseDictionaryActivity: the layout, the operation from getOperation, a cursor
 * loader over Contract.RefinancialRates, an adapter built around the loaded cursor, and the error
 * string. onCreate only sets a medium typeface on the three column headers.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dorvitor.depositcalculator.processor.operations.Operation;
import com.dorvitor.depositcalculator.processor.operations.impl.GetRefinancialRatesOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.adapters.RefinancialRatesAdapter;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.Log;

import ru.lanbenia.vkladov.R;

public class RefinancialRatesActivity extends BaseDictionaryActivity {

    private static final String TAG = Log.getNormalizedTag(RefinancialRatesActivity.class);

    /**
     * No extras are needed, so the screen always opens with the same query.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RefinancialRatesActivity.class));
    }

    protected TextView mDateHeader;

    protected TextView mDateChangeHeader;

    protected TextView mRateHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header views are looked up only after the base onCreate has run.
        super.onCreate(savedInstanceState);

        mDateHeader = findViewById(R.id.tv_date_header);
        mDateChangeHeader = findViewById(R.id.tv_date_change_header);
        mRateHeader = findViewById(R.id.tv_rate_header);

        FontUtils.setMediumTypeface(mDateHeader);
        FontUtils.setMediumTypeface(mDateChangeHeader);
        FontUtils.setMediumTypeface(mRateHeader);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refinancial_rates;
    }

    @Override
    protected Operation<Void> getOperation() {
        return new GetRefinancialRatesOperation(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        // A null projection, selection and selection args load every column of every row; "date
        // DESC" puts the latest rate in the first row.
        return new CursorLoader(this, Contract.RefinancialRates.CONTENT_URI, null, null,
                null, "date DESC");
    }

    @Override
    protected BaseAdapter createAdapter(Cursor data) {
        // Called with the cursor the loader delivers, so the list shows the rows sorted as in
        // onCreateLoader.
        return new RefinancialRatesAdapter(this, data);
    }

    @Override
    protected int getErrorStringResId() {
        return R.string.error_loading_refinancial_rates;
    }

}
