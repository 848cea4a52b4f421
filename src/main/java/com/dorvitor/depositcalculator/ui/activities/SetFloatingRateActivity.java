/*
 * Generic editor for a list of floating-rate entries, started for a result by a fragment with the
 * current list. Subclasses supply the adapter that draws rows into the LinearLayout inside the
 * scroll view, and the blank item used for new rows. The list comes from the saved state or the
 * launch extra, and the adapter shares that list. The result is RESULT_CANCELED unless the btn_add
 * button passes validation; then the non-empty items are returned with RESULT_OK.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.data.models.BaseFloatingRate;
import com.dorvitor.depositcalculator.ui.adapters.FloatingRatesAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Activity for setting up floating rates
 */

public abstract class SetFloatingRateActivity<RateType extends BaseFloatingRate> extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle key under which the edited list survives recreation of the activity.
     */
    private static final String OUT_STATE_ITEMS = "out_state_items";

    public static <TRate extends BaseFloatingRate> void launch(Fragment fragment, int requestCode, List<TRate> rates,
                                                               Class<? extends SetFloatingRateActivity<TRate>> activityClass) {
        Intent intent = new Intent(fragment.getActivity(), activityClass);
        // The list is copied into an ArrayList, whatever List type the caller passed, so it can be
        // put into the intent.
        intent.putExtra(Const.Extra.FLOATING_RATE, new ArrayList<>(rates));
        fragment.startActivityForResult(intent, requestCode);
    }

    protected Toolbar mToolbar;

    protected ScrollView mScrollView;

    protected LinearLayout mItemsView;

    /**
     * Shared with the adapter. Item i is assumed to match child view i of mItemsView, which
     * validate relies on when scrolling.
     */
    protected ArrayList<RateType> mRateItems;

    private FloatingRatesAdapter<RateType> mAdapter;

    protected View mAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getTitle());

        // On recreation the edited list is restored in place of the original extra.
        if (savedInstanceState != null) {
            mRateItems = savedInstanceState.getParcelableArrayList(OUT_STATE_ITEMS);
        } else {
            mRateItems = getIntent().getExtras().getParcelableArrayList(Const.Extra.FLOATING_RATE);

        }

        setContentView(R.layout.activity_set_floating_rate);
        mToolbar = findViewById(R.id.toolbar);
        mScrollView = findViewById(R.id.sv_items);
        mItemsView = findViewById(R.id.ll_rates_container);
        mAddButton = findViewById(R.id.btn_add);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_cross);

        mAddButton.setOnClickListener(this);

        initList();

        // The result defaults to cancelled, so leaving by back or the cross icon discards edits;
        // only save sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * Instantiates adapter for floating rates
     */
    protected abstract FloatingRatesAdapter<RateType> instantiateAdapter(ArrayList<RateType> items, ViewGroup itemsContainer);

    /**
     * Instantiates new rate item
     */
    protected abstract RateType instantiateNewRateItem();

    /**
     * Creates adapter and add all items
     */
    private void initList() {

        mAdapter = instantiateAdapter(mRateItems, mItemsView);
        // The editor always shows at least one row, even when it is opened with an empty list.
        if (mAdapter.getItemCount() == 0) {
            addNewItem();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.set_floating_rate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adding a row falls through to the super call, so the return value comes from the
        // framework.
        if (item.getItemId() == R.id.menu_add) {
            addNewItem();
        }else if (item.getItemId() == android.R.id.home){
            return finishReturnTrue();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates all items from the end
     */
    private boolean validate() {
        boolean result = true;

        // Scans from the last item backwards and stops at the first invalid non-empty item it
        // meets. For example, if items 1 and 3 are invalid, only item 3 is scrolled to and marked.
        // Empty items are skipped because save drops them.
        for (int i = mRateItems.size() - 1; i >= 0; i--) {
            if (!mRateItems.get(i).isEmpty() && !mRateItems.get(i).validate()) {
                result = false;

                // Scrolls so the invalid row's view is at the top before the adapter marks it.
                mScrollView.smoothScrollTo(0, mItemsView.getChildAt(i).getTop());
                mAdapter.validateItem(i);
                break;
            }
        }

        return result;
    }

    /**
     * Returns all items back without empty ones
     */
    private void save() {
        Intent intent = new Intent();
        // Empty rows are stripped before the list is put into the result, so the caller never
        // receives blank items.
        removeEmptyItems();
        intent.putExtra(Const.Extra.FLOATING_RATE, mRateItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void removeEmptyItems() {
        // Iterates backwards so that removing an item does not shift the indices still to be
        // visited.
        for (int i = mRateItems.size() - 1; i >= 0; i--) {
            if (mRateItems.get(i).isEmpty()) {
                mRateItems.remove(i);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current list, edits included, is stored so recreation in onCreate picks it up.
        outState.putParcelableArrayList(OUT_STATE_ITEMS, mRateItems);
    }

    @Override
    public void onClick(View v) {
        // The btn_add button validates and saves; new rows are added from the menu.
        if (v.getId() == R.id.btn_add) {
            if (validate()) {
                save();
            }
        }
    }

    private void addNewItem() {
        mRateItems.add(instantiateNewRateItem());
        // The new item was appended, so the inserted position is the last index.
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
    }
}
