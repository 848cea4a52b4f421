/*
 * Lets the user pick two deposits from the deposit content provider and compare them, with a limit
 * on free use tied to an in-app license. A cursor loader feeds one cursor into both spinners, and
 * the compare button goes through launhBuyWithCompare, which either runs compare() or opens the
 * feature request screen. compare() starts a CompareDepositsOperation whose id is kept in the
 * saved state, resubscribed in onStart and unsubscribed in onStop. CompareDepositsSubscriber shows
 * the result and clears the id when the operation ends. IAPHelper callbacks hide the loading
 * overlay, refresh the free comparisons counter and run compare() again after a purchase.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.processor.SimpleSubscriber;
import com.dorvitor.depositcalculator.processor.operations.OperationId;
import com.dorvitor.depositcalculator.processor.operations.impl.CompareDepositsOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.ui.activities.RequestFeatureActivity;
import com.dorvitor.depositcalculator.ui.spans.CustomTypefaceSpan;
import com.dorvitor.depositcalculator.ui.spans.SpanFormatter;
import com.dorvitor.depositcalculator.ui.widgets.ComparisonResultView;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Fragment for comparison of deposits
 */
public class CompareDepositsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, IAPHelper.IAPHelperListener {

    private static final String TAG = Log.getNormalizedTag(CompareDepositsFragment.class);
    /**
     * Bundle key for the operation id, so a comparison still running survives recreation of the
     * fragment.
     */
    private static final String OUT_STATE_COMPARE_OPERATION_ID = "OUT_STATE_COMPARE_OPERATION_ID";

    /**
     * The only loader id this fragment serves; onCreateLoader throws for any other id.
     */
    private static final int DEPOSITS_LOADER_ID = 1826;

    private SimpleCursorAdapter mDeposit1Adapter;
    private SimpleCursorAdapter mDeposit2Adapter;

    protected Spinner mDeposit1Spinner;
    protected Spinner mDeposit2Spinner;
    protected Button mCompare;
    protected ComparisonResultView mResultView;
    protected TextView mFreeComparisonsCounter;
    protected ViewGroup mOverlay;

    /**
     * Tracks the single comparison this fragment runs. Its idle and pending states gate compare()
     * and onStart, and the subscriber clears it when the operation ends.
     */
    private OperationId<CompareDepositsOperation.Result> mCompareOperationId;

    IAPHelper mIapHelper;
    /**
     * Filled by onSkuListResponse; while it is empty, a blocked compare tap opens nothing.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();

    private List<String> skuList = Arrays.asList(new String[]{"license"});

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a BaseNavDrawerActivity, or the title cast below fails.
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_compare_deposits));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare_deposits, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDeposit1Spinner = view.findViewById(R.id.spinner_deposit_1);
        mDeposit2Spinner = view.findViewById(R.id.spinner_deposit_2);
        mCompare = view.findViewById(R.id.btn_compare);
        mResultView = view.findViewById(R.id.container_result);
        mOverlay = view.findViewById(R.id.overlay);
        mFreeComparisonsCounter = view.findViewById(R.id.tv_free_comparisons_counter);

        // The loader callbacks swap cursors into the two adapters built below.
        setupLoader();

        // Both adapters start without a cursor and show the name column; onLoadFinished later
        // gives them the same cursor.
        mDeposit1Adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);
        mDeposit2Adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);

        mDeposit1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDeposit2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mDeposit1Spinner.setAdapter(mDeposit1Adapter);
        mDeposit2Spinner.setAdapter(mDeposit2Adapter);

        mCompare.setOnClickListener(this);

        // Only the second spinner gets this listener, so that it can move off the first row once
        // the deposits load.
        mDeposit2Spinner.setOnItemSelectedListener(new OnSpinner2ChangedListener(mDeposit2Spinner));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initializing compare operation
        if (savedInstanceState != null) {
            mCompareOperationId = savedInstanceState.getParcelable(OUT_STATE_COMPARE_OPERATION_ID);
        } else {
            mCompareOperationId = new OperationId<>();
        }

        mIapHelper = new IAPHelper(getContext(),this);
        mIapHelper.getPurchasedItems();
        mIapHelper.restoreState(savedInstanceState);

        // When the license is already known to be bought, the overlay fades at once and no counter
        // is shown. Otherwise the overlay stays until onPurchasehistoryResponse.
        if (mIapHelper.isLicenseBought()) {
            hideLoadingInventoryOverlay();
            mFreeComparisonsCounter.setVisibility(View.GONE);
        } else {
            fillFreeComparisonsCounter();
        }
    }

    private void fillFreeComparisonsCounter() {
        if (mIapHelper.isLicenseBought()) {
            mFreeComparisonsCounter.setVisibility(View.GONE);
        } else {
            // Ten comparisons are free. With 7 used, freeLeft is 3, and that number is set in the
            // medium typeface inside the label; at 10 or more used, the counter is hidden.
            int freeLeft = 10 - Chest.getDepositComparisonCount();
            if (freeLeft > 0) {
                SpannableString enTitle = new SpannableString(String.valueOf(freeLeft));
                enTitle.setSpan(new CustomTypefaceSpan("", FontUtils.getMediumTypeface()), 0, enTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mFreeComparisonsCounter.setText(SpanFormatter.format(
                        (getString(R.string.label_free_comparisons_counter)), enTitle));

                mFreeComparisonsCounter.setVisibility(View.VISIBLE);
            } else {
                mFreeComparisonsCounter.setVisibility(View.GONE);
            }
        }

    }

    private void hideLoadingInventoryOverlay() {
        // Only a fully opaque overlay is animated, so a second call during or after the fade does
        // not start it again. The overlay is set to GONE when the one-second fade ends.
        if (mOverlay.getAlpha() >= 0.99) {
            mOverlay.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mOverlay.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setupLoader() {
        LoaderManager lm = getLoaderManager();
        Loader<Cursor> loader = lm.getLoader(DEPOSITS_LOADER_ID);
        // A loader kept from an earlier view is restarted, so it queries again and reports to this
        // instance's adapters.
        if (loader == null) {
            lm.initLoader(DEPOSITS_LOADER_ID, null, this);
        } else {
            lm.restartLoader(DEPOSITS_LOADER_ID, null, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCompareOperationId.isPending()) {
            showProgressDialog();
            mCompareOperationId.resubscribe(new CompareDepositsSubscriber());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mCompareOperationId.unsubscribe();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == DEPOSITS_LOADER_ID) {
            // A null projection and null selection return all columns of all deposits. Rows sort
            // by is_closed ascending, then by name.
            return new CursorLoader(
                    getActivity(),
                    Contract.Deposits.CONTENT_URI,
                    null,
                    null,
                    null,
                    "is_closed ASC, name ASC");
        }
        throw new IllegalArgumentException("Unsupported loader id: " + id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, because the loader owns and closes it; both
        // spinners read the same cursor.
        mDeposit1Adapter.swapCursor(data);
        mDeposit2Adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapters drop the cursor before the loader closes it.
        mDeposit1Adapter.swapCursor(null);
        mDeposit2Adapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_compare) {
            launhBuyWithCompare();
        }
    }

    public void launhBuyWithCompare() {
        // Compare runs when the license is bought or fewer than 10 comparisons have been made.
        // Otherwise the feature request screen opens, but only once product details have arrived;
        // before then nothing happens.
        if (mIapHelper.isLicenseBought() || Chest.getDepositComparisonCount() < 10) {
            Log.d("purchase", "Dont run purchase flow we have alreaady purchase or counter isn less 10license");
            compare();
        } else {
            if (!skuDetailsHashMap.isEmpty()) {
                RequestFeatureActivity.launch(getContext(), getString(R.string.feature_compare));
            }
            return;
        }
    }

    private void compare() {
        // With no selection, getSelectedItemId returns the same invalid row id for both spinners,
        // so an empty list also ends in the toast below.
        long deposit1Id = mDeposit1Spinner.getSelectedItemId();
        long deposit2Id = mDeposit2Spinner.getSelectedItemId();

        if (deposit1Id == deposit2Id) {
            Toast.makeText(getActivity(), R.string.toast_select_different_deposits, Toast
                    .LENGTH_LONG).show();
            return;
        }

        // A second tap while an operation is pending starts nothing new.
        if (mCompareOperationId.isIdle()) {
            showProgressDialog();
            mCompareOperationId.subscribe(
                    new CompareDepositsOperation(getActivity(), deposit1Id, deposit2Id),
                    new CompareDepositsSubscriber());
        }
    }

    private void showProgressDialog() {
        // The dialog is shown only while the fragment is attached to an activity.
        if (isAdded()) {
            getProgressDialog().setMessage(getString(R.string.progress_message_compare));
            getProgressDialog().show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on mIapHelper, which is created in onActivityCreated.
        mIapHelper.onSaveInstanceState(outState);
        // Saves the operation id so onActivityCreated can restore it.
        outState.putParcelable(OUT_STATE_COMPARE_OPERATION_ID, mCompareOperationId);
    }

    @Override
    public void onSkuListResponse(HashMap<String, ProductDetails> skuDetails) {
        skuDetailsHashMap = skuDetails;
        Log.d("purchase", "HomeFragment onSkuListResponse get count" + String.valueOf(skuDetails.size()));
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchases) {
        // we have answer!
        if (isAdded() && !isDetached()) {
            // The callback can arrive after the fragment has left its activity, so the view is
            // touched only while the fragment is added.
            hideLoadingInventoryOverlay();
            if (!mIapHelper.isLicenseBought()) {
                fillFreeComparisonsCounter();
            }
        }
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        Boolean isLicenseBought = mIapHelper.isLicenseBought();
        // Runs the comparison the user asked for again, once the purchase makes the license
        // bought.
        if (mIapHelper.isLicenseBought()) {
            Log.d("purchase", "CompareDesposits isLicenseBought is true");
            compare();
        }
    }

    private class OnSpinner2ChangedListener implements AdapterView.OnItemSelectedListener {

        /**
         * The position when the listener is built: -1 while the adapter has no cursor yet.
         */
        private int mPreviousSelection;

        public OnSpinner2ChangedListener(Spinner spinner) {
            mPreviousSelection = spinner.getSelectedItemPosition();
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On the first selection reported after starting empty, with at least two deposits,
            // the second spinner moves to row 1 so the two spinners differ. For example, with
            // three deposits spinner 1 stays on row 0 and spinner 2 shows row 1. With a single
            // deposit nothing changes and the listener stays.
            if (mPreviousSelection == -1 && position != mPreviousSelection && parent.getCount() > 1) {
                // Removed first: a selection made while laid out is reported at once, which would
                // otherwise call this listener again.
                parent.setOnItemSelectedListener(null);
                parent.setSelection(1);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Called for each result; the counter is read from Chest again after every result.
     */
    private void showComparisonResult(CompareDepositsOperation.Result result) {
        mResultView.showResult(result);
        mResultView.setVisibility(View.VISIBLE);
        fillFreeComparisonsCounter();
    }

    private class CompareDepositsSubscriber extends SimpleSubscriber<CompareDepositsOperation.Result> {
        @Override
        public void onNext(CompareDepositsOperation.Result result) {
            super.onNext(result);
            showComparisonResult(result);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            getProgressDialog().hide();
            // Clearing the id returns it to idle, so compare() can start another operation.
            mCompareOperationId.clear();
        }

        @Override
        public void onError(Throwable e) {
            // Errors show a toast and reset the id the same way completion does, but without
            // calling the base handler.
            Toast.makeText(getActivity(), R.string.error_calculating_comparison, Toast.LENGTH_LONG).show();
            getProgressDialog().hide();
            mCompareOperationId.clear();
        }
    }

}
