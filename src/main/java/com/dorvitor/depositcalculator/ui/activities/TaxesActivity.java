/*
 * Shows a list of tax payments in a ListView, sorted by year in ascending order. The list comes
 * from the launch intent or, after recreation, from the saved state bundle. launch wraps the
 * caller's list in an ArrayList under Const.Extra.TAXES and starts the given activity class for a
 * result. The Up button closes the screen with RESULT_CANCELED.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.ui.adapters.TaxPaymentsAdaper;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class TaxesActivity extends BaseActivity {

    private final static String OUT_STATE_ITEMS = "out_state_items";
    TaxPaymentsAdaper mAdapter;
    protected Toolbar mToolbar;
    /**
     * An ArrayList because both the intent extra and the bundle read it back with
     * getParcelableArrayList.
     */
    protected ArrayList<TaxPayment> mTaxItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxes);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.taxes_table);
        // Replaces the default Up arrow with a cross icon; the tap itself is handled as
        // android.R.id.home in onOptionsItemSelected.
        mToolbar.setNavigationIcon(R.drawable.ic_cross);

        if (savedInstanceState != null) {
            mTaxItems = savedInstanceState.getParcelableArrayList(OUT_STATE_ITEMS);
        } else {
            mTaxItems = getIntent().getExtras().getParcelableArrayList(Const.Extra.TAXES);
        }

        // The sort runs on every creation, restored lists included, so the adapter always gets
        // ascending year_source order; Collections.sort is stable, so equal years keep their
        // relative order.
        Collections.sort(mTaxItems,  new Comparator<TaxPayment>(){

            @Override
            public int compare(TaxPayment p1, TaxPayment p2) {
                return Double.compare(p1.getYear_source(), p2.getYear_source());
            }
        });

        ListView listPayments = findViewById(R.id.table_taxes_content);
        mAdapter =  new TaxPaymentsAdaper(this, mTaxItems);
        listPayments.setAdapter(mAdapter);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * activityClass lets the caller choose which activity receives the list, and copying it into a
     * new ArrayList lets any List implementation be passed in.
     */
    public static void launch(final Activity activity, final int requestCode, final List taxes, final Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(Const.Extra.TAXES, new ArrayList(taxes));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList(OUT_STATE_ITEMS, mTaxItems);
    }
}
