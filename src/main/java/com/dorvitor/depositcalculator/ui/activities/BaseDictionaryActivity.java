/*
 * Subclasses supply the loader, adapter, operation, layout and error text, and this base wires
 * them together. onCreate starts loader 0 and, on a fresh start, a load through onRefresh.
 * LoadSubscriber stops the spinner and then either restarts the loader or shows a toast. The
 * load's OperationId is kept in the saved state. onStart resubscribes a new LoadSubscriber while
 * the load is pending, and onStop calls unsubscribe on it.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvitor.depositcalculator.processor.SimpleSubscriber;
import com.dorvitor.depositcalculator.processor.operations.Operation;
import com.dorvitor.depositcalculator.processor.operations.OperationId;

import ru.lanbenia.vkladov.R;

/**
 * Reference table screen: shows the rows of the subclass's loader and loads fresh rows from the
 * rates service with the subclass's operation, at start and on pull to refresh.
 */
public abstract class BaseDictionaryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String OUT_STATE_LOAD_OPERATION_ID = "OUT_STATE_LOAD_OPERATION_ID";

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OperationId<Void> mLoadOperationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold views with the ids toolbar, lv_items and swipe_refresh_layout,
        // which are looked up below.
        setContentView(getLayoutResId());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.lv_items);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loader id 0 is the only one; the subclass's onCreateLoader builds it and LoadSubscriber
        // restarts it by the same id.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // Only a fresh screen starts a load; a recreated one restores the saved OperationId
        // instead, so a rotation does not start a second request.
        if (savedInstanceState == null) {
            onRefresh();
        } else {
            mLoadOperationId = savedInstanceState.getParcelable(OUT_STATE_LOAD_OPERATION_ID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mLoadOperationId is set on both branches of onCreate, which runs before onStart; a new
        // subscriber is attached because onStop unsubscribed the earlier one.
        if (mLoadOperationId.isPending()) {
            mLoadOperationId.resubscribe(new LoadSubscriber());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLoadOperationId.unsubscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets the recreated screen find a load that is still running.
        outState.putParcelable(OUT_STATE_LOAD_OPERATION_ID, mLoadOperationId);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on in code because onRefresh is also called from onCreate, not
        // only by the swipe gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        // Each refresh replaces the field with a new OperationId, so onStart and onStop act only
        // on the latest load.
        mLoadOperationId = new OperationId<>();
        mLoadOperationId.subscribe(getOperation(), new LoadSubscriber());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load gets a new adapter over the new cursor instead of swapping the cursor
        // in the old one.
        mListView.setAdapter(createAdapter(data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter so the list stops reading the cursor the loader is releasing.
        mListView.setAdapter(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return finishReturnTrue();
    }

    /**
     * Called anew on each refresh.
     */
    protected abstract Operation<Void> getOperation();

    protected abstract BaseAdapter createAdapter(Cursor cursor);

    /**
     * String resource shown in a short toast when a load fails.
     */
    protected abstract int getErrorStringResId();

    protected abstract int getLayoutResId();

    /**
     * A new instance is made for every subscribe and resubscribe; its methods touch this
     * activity's views.
     */
    private class LoadSubscriber extends SimpleSubscriber<Void> {

        @Override
        public void onCompleted() {
            mSwipeRefreshLayout.setRefreshing(false);
            // Views such as the currency rates by date are not told of inserts into their tables.
            LoaderManager.getInstance(BaseDictionaryActivity.this).restartLoader(0, null, BaseDictionaryActivity.this);
        }

        @Override
        public void onError(Throwable e) {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(BaseDictionaryActivity.this, getErrorStringResId(), Toast.LENGTH_SHORT).show();
        }
    }
}
