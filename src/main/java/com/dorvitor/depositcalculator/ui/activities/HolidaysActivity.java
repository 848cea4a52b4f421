/*
 * Shows a list of holidays loaded through a CursorLoader from the Holidays content URI, filling in
 * the hooks declared by BaseDictionaryActivity: the operation to run, the loader, the adapter that
 * wraps the loaded cursor, the error text and the layout. onCreate looks up and styles the two
 * column headers only after super.onCreate has run.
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
import com.dorvitor.depositcalculator.processor.operations.impl.GetHolidaysOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.adapters.HolidaysAdapter;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.Log;

import ru.lanbenia.vkladov.R;

public class HolidaysActivity extends BaseDictionaryActivity {

    private static final String TAG = Log.getNormalizedTag(HolidaysActivity.class);

    //Views
    protected TextView mDateHeader;
    protected TextView mHolidayHeader;

    public static void launch(Context context) {
        Intent intent = new Intent(context, HolidaysActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDateHeader = (TextView) findViewById(R.id.tv_date_header);
        mHolidayHeader = (TextView) findViewById(R.id.tv_holiday_header);

        FontUtils.setMediumTypeface(mDateHeader);
        FontUtils.setMediumTypeface(mHolidayHeader);
    }

    @Override
    protected Operation<Void> getOperation() {
        // A new operation object is built on each call, tied to this activity as its context.
        return new GetHolidaysOperation(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        // Newest dates come first, and _id descending breaks ties so that rows with the same date
        // keep a stable order. The null projection and selection load every column of every row.
        return new CursorLoader(this, Contract.Holidays.CONTENT_URI, null, null, null, "date DESC, _id DESC");
    }

    @Override
    protected BaseAdapter createAdapter(Cursor cursor) {
        return new HolidaysAdapter(this, cursor);
    }

    @Override
    protected int getErrorStringResId() {
        return R.string.error_loading_holidays;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_holidays;
    }
}
