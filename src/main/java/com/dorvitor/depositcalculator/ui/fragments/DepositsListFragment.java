/*
 * Shows the saved deposits in a list together with totals, the current year's tax and entry points
 * to the taxes and profit-graph screens, and lets the user select deposits to close, delete or
 * export, or import deposits from a file. A CursorLoader on the deposits content URI fills the
 * adapter, and each finished load starts a GetCurrentBalancesOperation whose result supplies the
 * per-row balances, the tax figures and the monthly totals. A separate CalculateTotalsOperation
 * computes totals that are cached on MainActivity. Both operations are tracked by OperationId
 * fields that are saved with the instance state, unsubscribed in onStop and resubscribed in
 * onStart. Close, delete and import all finish by forcing the totals to be calculated again.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.dorvitor.depositcalculator.DepositCalculatorApp;
import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.exceptions.CalculateTotalsException;
import com.dorvitor.depositcalculator.data.exceptions.DepositNotFoundException;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositsTotal;
import com.dorvitor.depositcalculator.processor.SimpleSubscriber;
import com.dorvitor.depositcalculator.processor.operations.OperationId;
import com.dorvitor.depositcalculator.processor.operations.impl.CalculateTotalsOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.CloseDepositsOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.DeleteDepositsOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.ExportOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.GetCurrentBalancesOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.ImportOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.ProfitGraphActivity;
import com.dorvitor.depositcalculator.ui.activities.RequestFeatureActivity;
import com.dorvitor.depositcalculator.ui.activities.TaxesActivity;
import com.dorvitor.depositcalculator.ui.adapters.DepositsAdapter;
import com.dorvitor.depositcalculator.ui.adapters.holders.DepositHolder;
import com.dorvitor.depositcalculator.ui.widgets.DepositsTotalView;
import com.dorvitor.depositcalculator.utils.ArrayUtils;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.PermissionHelper;
import com.dorvitor.depositcalculator.utils.calculation.BankDataProvider;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseBankDataProvider;
import com.dorvitor.depositcalculator.utils.model.TotalProfitByMonth;
import com.dorvitor.filedialogs.FileDialog;
import com.dorvitor.filedialogs.OpenFileDialog;
import com.dorvitor.filedialogs.SaveFileDialog;

import io.appmetrica.analytics.AppMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

import rx.Subscriber;

/**
 * Acts as its own list click and long-click listener, loader callbacks, contextual action-mode
 * callback, file-dialog listener, swipe-refresh listener and billing listener, so each of these
 * events arrives in a method of this class.
 */
public class DepositsListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemLongClickListener, ActionMode.Callback, FileDialog.OnFileSelectedListener, SwipeRefreshLayout.OnRefreshListener, IAPHelper.IAPHelperListener {

    private static final String TAG = Log.getNormalizedTag(DepositsListFragment.class);

    /**
     * Id under which the deposits CursorLoader is registered with the activity's LoaderManager.
     */
    private static final int LOADER_ID_DEPOSITS = 1;

    /**
     * Bundle keys for the selected ids and the two operation ids that onSaveInstanceState writes
     * and onViewCreated and restoreSelectedItemIds read back.
     */
    private static final String OUT_STATE_SELECTED_IDS = "OUT_STATE_SELECTED_IDS";
    private static final String OUT_STATE_CALCULATE_TOTALS_OPERATION_ID = "OUT_STATE_CALCULATE_TOTALS_OPERATION_ID";
    private static final String OUT_STATE_GET_DEPOSIT_CALCULATIONS_OPERATION_ID = "OUT_STATE_GET_DEPOSIT_CALCULATIONS_OPERATION_ID";

    /**
     * Request codes for the runtime storage-permission requests, matched in
     * onRequestPermissionsResult.
     */
    private static final int READ_STORAGE_PERMISSIONS_REQUEST_CODE = 2932;
    private static final int WRITE_STORAGE_PERMISSIONS_REQUEST_CODE = 2938;

    /**
     * Request code for the system document picker that performFileSearch starts, matched in
     * onActivityResult.
     */
    private static final int OPEN_DIRECTORY_REQUEST_CODE_ANDROID_11 = 2933;
    private static final int REQUEST_CODE_GET_TAXES = 123;
    private static final int REQUEST_CODE_GET_TOTAL_PROFITS = 124;
    /**
     * Both are taken from the application object in onViewCreated and are read by the paid-feature
     * checks and by the button and menu handlers.
     */
    IAPHelper mIapHelper;
    DepositCalculatorApp app;

    protected ListView mDepositsListView;
    private DepositsAdapter mDepositsAdapter;
    private ActionMode mActionMode;

    protected TextView mNoDepositsTextView;
    protected View mProgressView;

    protected DepositsTotalView mTotalsView;

    protected LinearLayout mPromoBlock;

    protected ConstraintLayout mStatsBlock;
    protected TextView mTotalTax;
    protected SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Totals per key as shown by mTotalsView; on start this comes from MainActivity's cache, and
     * it is null when calculation failed with a CalculateTotalsException.
     */
    private HashMap<String, DepositsTotal> mTotals;

    /**
     * Holds the tax computed for the current year; the observer registered in onViewCreated writes
     * each new value into mTotalTax.
     */
    private MutableLiveData<Double> totalTaxInCurrentYear;

    /**
     * Per-year tax rows built from the latest balances result; the taxes button opens
     * TaxesActivity only when this list is non-empty.
     */
    List<TaxPayment> mTaxByYearPayments;

    private Button mRequestProButton;

    private Button mTaxesButton;

    /**
     * Row ids of the deposits chosen in action mode; the adapter receives this same list, and it
     * is non-empty exactly while action mode should be shown.
     */
    private List<Long> mSelectedItemIds;

    /**
     * Tracks the totals calculation so it can be resubscribed after onStop or after recreation,
     * since it is saved as a Parcelable in the instance state.
     */
    private OperationId<HashMap<String, DepositsTotal>> mCalcTotalsOperationId;

    /**
     * Tracks the current-balances calculation started from each loader result or swipe refresh.
     */
    private OperationId<GetCurrentBalancesOperation.Result> mGetDepositCalculationsOperationId;


    /**
     * Monthly profit totals from the latest balances result; null until the first result arrives,
     * in which case the graph menu item shows a wait message instead of opening the graph.
     */
    List<TotalProfitByMonth> mTotalPayments;


    @Override
    protected int getMenuResourceId() {
        return R.menu.deposits;
    }

    /**
     * Sets the action-bar title, which requires the host activity to be a BaseNavDrawerActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_deposits_list));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposits_list, container, false);
    }

    /**
     * Binds the views and restores state in an order that matters: the selected ids must exist
     * before the adapter is built, and both operation ids must be set before setupLoader, because
     * a finished load calls loadDepositCalculations on mGetDepositCalculationsOperationId.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        app = (DepositCalculatorApp) getActivity().getApplication();
        mIapHelper = app.getmIapHelper();
        super.onViewCreated(view, savedInstanceState);


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mDepositsListView = (ListView) view.findViewById(R.id.lv_items);
        mNoDepositsTextView = (TextView) view.findViewById(R.id.tv_no_items);
        mProgressView = view.findViewById(R.id.progress);

        mPromoBlock = (LinearLayout) view.findViewById(R.id.promo_view);
        mStatsBlock = (ConstraintLayout) view.findViewById(R.id.stats_block);

        mRequestProButton = (Button) view.findViewById(R.id.get_full_version);
        mTotalsView = view.findViewById(R.id.totals);
        mTotalTax =  view.findViewById(R.id.current_year_tax);
        mTaxesButton = view.findViewById(R.id.btn_taxes_per_year);


        Log.d(TAG, "onViewCreated: DepositsListFragment");

        totalTaxInCurrentYear = new MutableLiveData<>();

        // If the saved state has selected ids, this also restarts action mode through
        // selectedItemsChanged.
        restoreSelectedItemIds(savedInstanceState);
        setupDepositsList();
        // On a fresh start new operation ids are made; after recreation the saved ones are used so
        // onStart can resubscribe to operations still pending.
        if (savedInstanceState == null) {
            mCalcTotalsOperationId = new OperationId<>();
            mGetDepositCalculationsOperationId = new OperationId<>();
        } else {
            mCalcTotalsOperationId = savedInstanceState.getParcelable(OUT_STATE_CALCULATE_TOTALS_OPERATION_ID);
            mGetDepositCalculationsOperationId = savedInstanceState.getParcelable(OUT_STATE_GET_DEPOSIT_CALCULATIONS_OPERATION_ID);
        }
        // restoreTotals runs after setup so any totals already cached on MainActivity are shown
        // before onStart decides whether to calculate them.
        setupLoader();
        restoreTotals();

        // Bound to the fragment's lifecycle, so tax text updates arrive only while the fragment is
        // at least started.
        totalTaxInCurrentYear.observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double totalTax) {
                mTotalTax.setText(FormatUtils.formatCurrency(totalTax));
            }
        });

        // Starts empty so the taxes button shows its error snackbar until the first balances
        // result replaces this list.
        mTaxByYearPayments = new ArrayList<>();

        // Opens the feature-request screen only for users without the license and only once
        // product details have been loaded into the application's map; otherwise a tap does
        // nothing.
        mRequestProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIapHelper.isLicenseBought() && !app.getSkuDetailsHashMap().isEmpty()) {
                    RequestFeatureActivity.launch(getContext(), getString(R.string.feature_analytics));
                }
            }
        });

        mTaxesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list means no balances result has produced any year with profit yet.
                if (mTaxByYearPayments.size() > 0) {
                    TaxesActivity.launch(getActivity(), REQUEST_CODE_GET_TAXES, mTaxByYearPayments, TaxesActivity.class);
                } else {
                    Snackbar.with(getActivity().getApplicationContext())
                            .textColorResource(R.color.snack_error)
                            .type(SnackbarType.MULTI_LINE)
                            .text(R.string.error_no_taxlist)
                            .show(getActivity());
                }
            }
        });

        updatePaidFeautures();
    }

    /**
     * Reads the totals cached on MainActivity so a recreated fragment shows them without waiting
     * for a new calculation; nothing happens when the fragment is detached.
     */
    private void restoreTotals() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            mTotals = activity.getTotals();
            displayTotals();
        }
    }

    /**
     * Runs and clears the action stored by onRequestPermissionsResult; the field is nulled before
     * running so the action runs once even if it stores a new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRunOnResume != null) {
            Runnable r = mRunOnResume;
            mRunOnResume = null;
            r.run();
        }
    }

    /**
     * Stores the totals both here and on MainActivity, so a later restoreTotals finds them; it
     * expects the fragment to be attached.
     */
    private void setTotals(HashMap<String, DepositsTotal> totals) {
        MainActivity activity = (MainActivity) getActivity();

        mTotals = totals;
        activity.setTotals(totals);
        displayTotals();

    }

    private void displayTotals() {
        mTotalsView.setTotals(mTotals);
    }

    /**
     * Rebuilds the selection from the saved long array, or starts with an empty list, then syncs
     * action mode with it.
     */
    protected void restoreSelectedItemIds(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mSelectedItemIds = ArrayUtils.asList(savedInstanceState.getLongArray(OUT_STATE_SELECTED_IDS));
        else
            mSelectedItemIds = new ArrayList<>();
        selectedItemsChanged();
    }

    /**
     * The adapter keeps a reference to mSelectedItemIds to draw selected rows, and highlights the
     * row of the deposit the base fragment currently holds.
     */
    private void setupDepositsList() {
        mDepositsAdapter = new DepositsAdapter(getContext());
        mDepositsAdapter.setSelectedItemIds(mSelectedItemIds);
        mDepositsAdapter.setHighlightedDeposit(mDeposit.getId());
        mDepositsListView.setOnItemClickListener(this);
        mDepositsListView.setOnItemLongClickListener(this);
        mDepositsListView.setAdapter(mDepositsAdapter);
    }

    /**
     * initLoader reuses an existing loader with this id across recreation, so the cursor may be
     * delivered again without a new query.
     */
    private void setupLoader() {
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_DEPOSITS, null, this);
    }

    /**
     * Starts the totals calculation when needed and reattaches to a balances calculation left
     * pending by onStop or recreation.
     */
    @Override
    public void onStart() {
        super.onStart();
        runTotalsCalculation();
        if (mGetDepositCalculationsOperationId.isPending()) {
            mGetDepositCalculationsOperationId.resubscribe(new GetCurrentBalancesSubscriber());
        }
    }

    /**
     * Runs only when MainActivity reports totals as not yet calculated; a pending operation is
     * resubscribed instead of being started a second time.
     */
    private void runTotalsCalculation() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && !activity.isTotalsCalculated()) {
            if (mCalcTotalsOperationId.isPending()) {
                mCalcTotalsOperationId.resubscribe(new CalculateTotalsSubscriber());
            } else {
                mCalcTotalsOperationId.subscribe(new CalculateTotalsOperation(getActivity()), new CalculateTotalsSubscriber());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the subscriptions are dropped; the operation ids stay pending so onStart can
        // resubscribe.
        mCalcTotalsOperationId.unsubscribe();
        // Paired with the resubscribe calls in onStart and runTotalsCalculation.
        mGetDepositCalculationsOperationId.unsubscribe();
    }

    /**
     * In action mode a tap toggles selection; otherwise the tapped deposit is opened, and the
     * navigation to the first screen happens whether or not it was already the current deposit.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionMode != null) {
            toggleItemSelection((DepositHolder) view.getTag(), id);
        } else {
            Deposit selectedDeposit = (Deposit) parent.getItemAtPosition(position);
            // Compares the row id with the held deposit's id, so tapping the deposit that is
            // already open keeps its current calculation result instead of reloading it.
            boolean newDeposit = id != mDeposit.getId();
            if (newDeposit) {
                setDeposit(selectedDeposit);
                // Takes the result from CalculationCache; any calculation or parse failure leaves
                // the result null, logs it and reports an analytics event carrying the deposit as
                // JSON.
                try {
                    setCalculationResult(CalculationCache.getCalculationResult(getActivity(), id));
                } catch (DepositNotFoundException | InternalException | CalculatorException e) {
                    setCalculationResult(null);
                    Log.e(TAG, e);
                    AppMetrica.reportEvent("CALC_EXCEPTION", new Gson().toJson(selectedDeposit));
                } catch (NumberFormatException e) {
                    setCalculationResult(null);
                    Log.e(TAG, e);
                    AppMetrica.reportEvent("NUMBER_FORMAT_EXCEPTION", new Gson().toJson(selectedDeposit));
                }
            }

            ((BaseNavDrawerActivity) getActivity()).navigate(0);
        }
    }

    /**
     * Queries every deposit row, ordered by the is_closed column and then by name, both ascending.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), Contract.Deposits.CONTENT_URI, null, null, null,
                "is_closed ASC, name ASC");
    }

    /**
     * Each new cursor toggles the empty-list text, starts a non-forced balances calculation and
     * refills the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "DepositListFragment onLoadFinished ");
        if (data.getCount() == 0) {
            mNoDepositsTextView.setVisibility(View.VISIBLE);
        } else {
            mNoDepositsTextView.setVisibility(View.GONE);
        }


        loadDepositCalculations(false);
        // The refresh listener is attached only once data has loaded, so a swipe before the first
        // load starts no recalculation.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDepositsAdapter.fillFromCursor(data);
    }

    /**
     * Unsubscribes the previous balances subscriber first, so only the newest request delivers
     * results to the list; recalculate is passed to the operation and is true only for a swipe
     * refresh.
     */
    private void loadDepositCalculations(boolean recalculate) {
        mGetDepositCalculationsOperationId.unsubscribe();


        Log.d(TAG, "DespositListFragemnt loadDepositCalculations:");
        if (getActivity() != null) {
            mGetDepositCalculationsOperationId.subscribe(new GetCurrentBalancesOperation(getActivity(), recalculate), new GetCurrentBalancesSubscriber());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset");
    }

    /**
     * Saves the selection as a long array and both operation ids, matching the keys read in
     * onViewCreated and restoreSelectedItemIds.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLongArray(OUT_STATE_SELECTED_IDS, ArrayUtils.asArray(mSelectedItemIds));
        outState.putParcelable(OUT_STATE_CALCULATE_TOTALS_OPERATION_ID, mCalcTotalsOperationId);
        outState.putParcelable(OUT_STATE_GET_DEPOSIT_CALCULATIONS_OPERATION_ID,
                mGetDepositCalculationsOperationId);
    }

    /**
     * A long press toggles selection even outside action mode, and toggling the first id starts
     * action mode; returning true keeps the click from also firing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleItemSelection((DepositHolder) view.getTag(), id);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * Updates the list and the row holder together, then starts or finishes action mode. With a
     * primitive long, contains and remove both box the id to Long, so remove(id) deletes by value
     * and not by index; for example id 7 removes the element 7, not position 7.
     */
    protected void toggleItemSelection(DepositHolder holder, long id) {
        if (mSelectedItemIds.contains(id)) {
            mSelectedItemIds.remove(id);
            holder.deselect(getActivity());
        } else {
            mSelectedItemIds.add(id);
            holder.select(getActivity());
        }
        selectedItemsChanged();
    }

    /**
     * Action mode is started only if not already running and finished only if running, so repeated
     * calls with the same selection size do nothing.
     */
    private void selectedItemsChanged() {
        if (mSelectedItemIds.size() != 0) {
            if (mActionMode == null)
                mActionMode = ((BaseNavDrawerActivity) getActivity()).startSupportActionMode(this);
        } else {
            if (mActionMode != null)
                mActionMode.finish();
        }
    }

    /**
     * Add and import consume the event; the graph item falls through to the superclass handler
     * after its own work.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                addNewDeposit();
                return true;
            case R.id.menu_import:
                showOpenFileDialog();
                return true;
            case R.id.menu_graph:
                // Without the license, the feature-request screen opens only when product details
                // are loaded; with it, the graph needs the monthly totals from a balances result.
                if (!mIapHelper.isLicenseBought()) {
                    if (!app.getSkuDetailsHashMap().isEmpty()) {
                        RequestFeatureActivity.launch(getContext(), getString(R.string.feature_taxes));
                    }
                } else if (mTotalPayments != null) {
                    ProfitGraphActivity.launch(getActivity(), REQUEST_CODE_GET_TOTAL_PROFITS, mTotalPayments, ProfitGraphActivity.class);
                } else {
                        Toast.makeText(getContext(), R.string.wait_for_deposits, Toast.LENGTH_SHORT).show();
                    }
                break;
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the base fragment an empty Deposit and no calculation result, then navigates to the
     * first screen to edit it.
     */
    private void addNewDeposit() {
        setDeposit(new Deposit());
        setCalculationResult(null);
        ((BaseNavDrawerActivity) getActivity()).navigate(0);
    }

    /**
     * Inflates the close, export and remove actions shown while deposits are selected.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.deposits_action_mode, menu);

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_close:
                promptClose();
                return true;
            case R.id.menu_export:
                showSaveFileDialog();
                return true;
            case R.id.menu_remove:
                promptDelete();
                return true;
            default:
                return false;
        }
    }

    /**
     * Called both when the user leaves action mode and after close or delete; the cleared list is
     * handed to the adapter so no row stays drawn as selected.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        mActionMode = null;
        mSelectedItemIds.clear();
        ListAdapter adapter = mDepositsListView.getAdapter();
        if (adapter != null && adapter instanceof DepositsAdapter) {
            ((DepositsAdapter) adapter).setSelectedItemIds(mSelectedItemIds);
        }
    }

    /**
     * Asks for confirmation with a message pluralised by the selection size, then closes the
     * selected deposits with a progress dialog shown.
     */
    private void promptClose() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getQuantityString(R.plurals.message_confirm_close_deposit, mSelectedItemIds.size()))
                .setPositiveButton(R.string.label_button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getProgressDialog().setMessage(getResources().getQuantityString(R.plurals.progress_message_closing_deposits, mSelectedItemIds.size()));
                        getProgressDialog().show();
                        // The OperationId is created just for this call and not stored, so this
                        // operation is not resubscribed after onStop or recreation.
                        new OperationId<Integer>().subscribe(new CloseDepositsOperation(getActivity(), mSelectedItemIds), new DepositsActionSubscriber(R.plurals.snack_deposits_closed));
                        // The list handed to the operation is replaced rather than cleared, so the
                        // clear in onDestroyActionMode acts on the new empty list and not on the
                        // list the operation was given.
                        mSelectedItemIds = new ArrayList<>();
                        mActionMode.finish();
                    }
                })
                .setNegativeButton(R.string.label_button_cancel, null)
                .show();
    }

    /**
     * Same flow as promptClose but deletes the selected deposits.
     */
    protected void promptDelete() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getQuantityString(R.plurals.message_confirm_delete_deposit, mSelectedItemIds.size()))
                .setPositiveButton(R.string.label_button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getProgressDialog().setMessage(getResources().getQuantityString(R.plurals.progress_message_deleting_deposits, mSelectedItemIds.size()));
                        getProgressDialog().show();
                        new OperationId<Integer>().subscribe(new DeleteDepositsOperation(getActivity(), mSelectedItemIds), new DepositsActionSubscriber(R.plurals.snack_deposits_deleted));
                        // If the deposit held by the base fragment is among those deleted, it is
                        // replaced by an empty Deposit with no result.
                        if (mSelectedItemIds.contains(mDeposit.getId())) {
                            setDeposit(new Deposit());
                            setCalculationResult(null);
                        }
                        mSelectedItemIds = new ArrayList<>();
                        mActionMode.finish();
                    }
                })
                .setNegativeButton(R.string.label_button_cancel, null)
                .show();
    }

    /**
     * Used on API 30 and above instead of the storage-permission path; the chosen document comes
     * back to onActivityResult.
     */
    private void performFileSearch() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Every MIME type is accepted here; the file is checked by name only after it has been
        // copied.
        intent.setType("*/*");
        startActivityForResult(intent, OPEN_DIRECTORY_REQUEST_CODE_ANDROID_11);
    }

    /**
     * Copies the content at uri into the app's files directory under the provider's display name
     * and returns that file.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        String name = queryName(context, uri);
        // getName keeps only the last path segment, so a display name such as "a/b/x.dcj" becomes
        // "x.dcj".
        if (name != null) {
            name = new File(name).getName();
        }
        File filesDir = context.getFilesDir();
        File destinationFilename = new File(filesDir.getPath() + File.separatorChar + name);
        // The canonical path must lie inside the files directory; a name that resolves elsewhere
        // ends the copy with an IOException before anything is written.
        if (!destinationFilename.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        // Copy failures, createFileFromStream's included, are logged and thrown, so a missing or
        // partial file is not imported.
        try (InputStream ins = context.getContentResolver().openInputStream(uri)) {
            createFileFromStream(ins, destinationFilename);
        } catch (Exception ex) {
            Log.e("Save File", ex.getMessage());
            ex.printStackTrace();
            throw new IOException(ex);
        }
        return destinationFilename;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no more bytes, overwriting any
     * existing file; the output stream is closed even when a write fails.
     */
    public static void createFileFromStream(InputStream ins, File destination) throws IOException {
        try (OutputStream os = new FileOutputStream(destination)) {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = ins.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        }
    }

    /**
     * Reads the DISPLAY_NAME column of the first row the content resolver returns for the uri.
     */
    private static String queryName(Context context, Uri uri) {
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }


    /**
     * Handles the document picker: the picked content is copied locally, and only a name
     * containing ".dcj" is imported; a copy failure shows its message in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == OPEN_DIRECTORY_REQUEST_CODE_ANDROID_11 && resultData != null) {
            Uri uri = resultData.getData();
            try {
                File file = getFile(getActivity().getApplicationContext(), uri);
                // The check is a substring match, so "backup.dcj" and "backup.dcj.txt" both pass
                // and "backup.txt" does not.
                if (file.getName().contains(".dcj")) {
                    final ProgressDialog progressDialog = getProgressDialog();
                    progressDialog.setMessage(getString(R.string.progress_message_import));
                    progressDialog.show();
                    // true makes FileOperationSubscriber recalculate totals once the import
                    // completes.
                    new OperationId<Integer>().subscribe(new ImportOperation(getActivity(), file), new FileOperationSubscriber(R.plurals.snack_imported, true));
                } else {
                    Toast.makeText(getContext(), R.string.incorrect_filename_message, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getString(R.string.error_file, e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * From API 30 the system picker is used with no permission request; below it the in-app file
     * dialog opens only when the permission helper returns true, otherwise the request result is
     * handled in onRequestPermissionsResult.
     */
    private void showOpenFileDialog() {
        if (Build.VERSION.SDK_INT >= 30) {
            performFileSearch();
        } else {
            if (PermissionHelper.requestPermissionsIfNotGranted(Manifest.permission.READ_EXTERNAL_STORAGE, this, READ_STORAGE_PERMISSIONS_REQUEST_CODE, R.string.dialog_message_storage_permission_explanation)) {
                showFileDialog(new OpenFileDialog(), OpenFileDialog.class.getName());
            }
        }
    }

    /**
     * Export always goes through the write-storage permission check, whatever the API level.
     */
    private void showSaveFileDialog() {
        if (PermissionHelper.requestPermissionsIfNotGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, WRITE_STORAGE_PERMISSIONS_REQUEST_CODE, R.string.dialog_message_storage_permission_explanation)) {
            showFileDialog(new SaveFileDialog(), SaveFileDialog.class.getName());
        }
    }

    /**
     * Both dialogs are told to use the ".dcj" extension and are shown as child fragments, so their
     * selection comes back through onFileSelected.
     */
    private void showFileDialog(FileDialog fileDialog, String fragmentName) {
        Bundle args = new Bundle();
        args.putString("extension", ".dcj");

        fileDialog.setArguments(args);
        fileDialog.setStyle(FileDialog.STYLE_NO_TITLE, R.style.Theme_App);
        fileDialog.show(getChildFragmentManager(), fragmentName);
    }

    @Override
    public boolean isActionModeActivated() {
        return mActionMode != null;
    }

    /**
     * Open dialogs start an import that also recalculates totals; any other dialog starts an
     * export of the currently selected ids without recalculation.
     */
    @Override
    public void onFileSelected(FileDialog dialog, File file) {
        ProgressDialog progressDialog = getProgressDialog();
        if (dialog instanceof OpenFileDialog) {
            progressDialog.setMessage(getString(R.string.progress_message_import));
            progressDialog.show();
            new OperationId<Integer>().subscribe(new ImportOperation(getActivity(), file), new FileOperationSubscriber(R.plurals.snack_imported, true));
        } else {
            progressDialog.setMessage(getString(R.string.progress_message_export));
            progressDialog.show();
            new OperationId<Integer>().subscribe(new ExportOperation(getActivity(), file, mSelectedItemIds), new FileOperationSubscriber(R.plurals.snack_exported, false));
        }
    }

    /**
     * Action deferred from onRequestPermissionsResult and run once by onResume.
     */
    private Runnable mRunOnResume;


    /**
     * On API 33 and above the matching dialog is scheduled without checking grantResults; below
     * that the action is scheduled only when the first result is granted, and an empty permissions
     * array, as with a cancelled request, schedules nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 33) {
                switch (requestCode) {
                    case READ_STORAGE_PERMISSIONS_REQUEST_CODE: {
                        // Opens the open-file dialog directly rather than through
                        // showOpenFileDialog, so no second permission check is made.
                        mRunOnResume = new Runnable() {
                            @Override
                            public void run() {
                                showFileDialog(new OpenFileDialog(), OpenFileDialog.class.getName());
                            }
                        };

                    }
                    break;
                    case WRITE_STORAGE_PERMISSIONS_REQUEST_CODE: {
                        mRunOnResume = new Runnable() {
                            @Override
                            public void run() {
                                showFileDialog(new SaveFileDialog(), SaveFileDialog.class.getName());
                            }
                        };
                    }
                }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (permissions.length == 0) {
                return;
            }
            switch (requestCode) {
                case READ_STORAGE_PERMISSIONS_REQUEST_CODE: {
                    // Schedules showOpenFileDialog, which checks the permission again before
                    // showing the dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mRunOnResume = new Runnable() {
                            @Override
                            public void run() {
                                showOpenFileDialog();
                            }
                        };

                    }
                }
                break;
                case WRITE_STORAGE_PERMISSIONS_REQUEST_CODE: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mRunOnResume = new Runnable() {
                            @Override
                            public void run() {
                                showSaveFileDialog();
                            }
                        };
                    }
                }
            }
        }
    }

    /**
     * Clears the tracked balances operation and starts a forced recalculation; the spinner is
     * stopped by the subscriber's onNext or onError.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "DespositListFragemnt onRefresh");
        mGetDepositCalculationsOperationId.clear();
        loadDepositCalculations(true);

    }


    /**
     * Receives the totals map; each terminal event clears the operation id so onStart will not
     * resubscribe to a finished operation.
     */
    private class CalculateTotalsSubscriber extends Subscriber<HashMap<String, DepositsTotal>> {

        @Override
        public void onCompleted() {
            mCalcTotalsOperationId.clear();
        }

        /**
         * Only a CalculateTotalsException names the failing deposit in a snackbar and clears the
         * totals; any other error leaves the shown totals as they were.
         */
        @Override
        public void onError(Throwable e) {
            mCalcTotalsOperationId.clear();
            if (e instanceof CalculateTotalsException) {
                Snackbar.with(getActivity().getApplicationContext())
                        .textColorResource(R.color.snack_error)
                        .type(SnackbarType.MULTI_LINE)
                        .text(getString(R.string.error_calculate_totals, ((CalculateTotalsException) e).getDeposit().getName()))
                        .show(getActivity());
                setTotals(null);
            }
        }

        /**
         * Marks the totals calculated on MainActivity, so runTotalsCalculation skips them until a
         * close, delete or import resets the flag.
         */
        @Override
        public void onNext(HashMap<String, DepositsTotal> result) {
            setTotals(result);
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.setTotalsCalculated(true);
            }
        }

    }


    /**
     * Shows a snackbar with the count of deposits processed and then forces the totals to be
     * recalculated.
     */
    private class DepositsActionSubscriber extends Subscriber<Integer> {
        private final int mSnackStringResId;

        public DepositsActionSubscriber(int snackStringResId) {
            mSnackStringResId = snackStringResId;
        }

        @Override
        public void onCompleted() {
            getProgressDialog().dismiss();
            ((MainActivity) getActivity()).setTotalsCalculated(false);
            // A fresh OperationId makes runTotalsCalculation subscribe a new operation instead of
            // resubscribing the old one.
            mCalcTotalsOperationId = new OperationId<>();
            runTotalsCalculation();
        }

        @Override
        public void onError(Throwable e) {
            Log.c(e);
            Toast.makeText(getActivity(), getString(R.string.error_deposits_action, e.getMessage()), Toast.LENGTH_LONG).show();
            // Part of the selection may already be changed, so the totals are calculated again.
            onCompleted();
        }

        /**
         * The count chooses the plural form and also fills the message, so 3 gives the plural text
         * with "3" in it.
         */
        @Override
        public void onNext(Integer integer) {
            Snackbar.with(getActivity().getApplicationContext())
                    .text(getResources().getQuantityString(mSnackStringResId, integer, integer))
                    .show(getActivity());
        }
    }

    /**
     * Shared by import and export; the flag decides whether totals are recalculated after
     * completion.
     */
    private class FileOperationSubscriber extends Subscriber<Integer> {
        private final int mStringProcessedCountResId;
        private final boolean mRecalculateTotals;

        public FileOperationSubscriber(int snackStringResId, boolean recalculateTotals) {
            mStringProcessedCountResId = snackStringResId;
            mRecalculateTotals = recalculateTotals;
        }

        /**
         * Dismisses the progress dialog and, for imports, resets and reruns the totals calculation
         * the same way as DepositsActionSubscriber.
         */
        @Override
        public void onCompleted() {
            getProgressDialog().dismiss();
            if (mRecalculateTotals) {
                ((MainActivity) getActivity()).setTotalsCalculated(false);
                mCalcTotalsOperationId = new OperationId<>();
                runTotalsCalculation();
            }
        }

        /**
         * Unlike DepositsActionSubscriber, a failed file operation does not recalculate totals.
         */
        @Override
        public void onError(Throwable e) {
            getProgressDialog().dismiss();
            Log.c(e);
            Toast.makeText(getActivity(), getString(R.string.error_file, e.getMessage()), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNext(Integer integer) {
            Snackbar.with(getActivity().getApplicationContext())
                    .text(getResources().getQuantityString(mStringProcessedCountResId, integer, integer))
                    .show(getActivity());
        }
    }

    /**
     * With the license the stats block is shown and the promo block hidden; without it the
     * reverse.
     */
    public void updatePaidFeautures() {

        if (mIapHelper.isLicenseBought()) {
            mStatsBlock.setVisibility(View.VISIBLE);
            mPromoBlock.setVisibility(View.GONE);
        } else {
            mStatsBlock.setVisibility(View.GONE);
            mPromoBlock.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSkuListResponse(HashMap<String, ProductDetails> details) {

    }

    /**
     * Purchase history and completed purchases both re-evaluate which block is visible.
     */
    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchases) {
        updatePaidFeautures();
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        updatePaidFeautures();
    }

    /**
     * Turns a balances result into row balances, monthly totals and the tax figures.
     */
    private class GetCurrentBalancesSubscriber extends SimpleSubscriber<GetCurrentBalancesOperation.Result> {

        /**
         * Builds one TaxPayment per year key in the map, each with that year's maximum refinancing
         * rate from the database and the same fixed 0.13 multiplier calcTaxByYear uses; a null map
         * gives an empty list.
         */
        List<TaxPayment> getTaxPaymentsByYear(SparseArray<Double> profitsByYear) {

            List<TaxPayment> taxPayments = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();

            BankDataProvider bankDataProvider = new DatabaseBankDataProvider(getContext().getContentResolver());

            if (profitsByYear == null) {
                return taxPayments;
            }

            for (int i = 0; i < profitsByYear.size(); i++) {
                int year = profitsByYear.keyAt(i);
                double rate = bankDataProvider.getMaxRefinancingRateByYear(year).getRate();
                taxPayments.add(new TaxPayment(year, rate, profitsByYear.get(year), 1.0, 0.13));
            }

            return taxPayments;

        }

        /**
         * Tax for one year: years in YEARS_NO_TAXES_LIST and years missing from the map give 0.
         * Otherwise the untaxed allowance BASE_SUM_NO_TAX times the year's maximum refinancing
         * rate is subtracted from the profit and 13% of the rest is taken. For example, an
         * allowance of 100000 and a profit of 150000 leave 50000, giving 6500; a profit at or
         * below the allowance gives 0.
         */
        private double calcTaxByYear(int year, SparseArray<Double> profitsByYear) {


            double taxes = 0.0;

            if (TaxPayment.YEARS_NO_TAXES_LIST.contains(year)) {
                return taxes;
            }

            Calendar calendar = Calendar.getInstance();

            if (profitsByYear == null) {
                return taxes;
            }

            double currentYearPayment = 0.0;

            // indexOfKey guards the unboxing of get, which would return null for a year with no
            // entry.
            if (profitsByYear.indexOfKey(year) >= 0) {
                currentYearPayment = profitsByYear.get(year);
            }

            BankDataProvider bankDataProvider = new DatabaseBankDataProvider(getContext().getContentResolver());


            double rateForYear = bankDataProvider.getMaxRefinancingRateByYear(year).getRate();

            double noTaxProfit = TaxPayment.BASE_SUM_NO_TAX * rateForYear;

            if (noTaxProfit < currentYearPayment) {
                currentYearPayment -= noTaxProfit;
            } else {
                currentYearPayment = 0.0;
            }

            taxes = currentYearPayment * 0.13;

            return taxes;
        }

        /**
         * Computes this year's tax from the profits by year, rebuilds the taxes list, stores the
         * monthly totals for the graph and passes balances to the adapter.
         */
        @Override
        public void onNext(GetCurrentBalancesOperation.Result result) {
            Log.d(TAG, "Current balances arrived!");

            Calendar calendar = Calendar.getInstance();
            // The year is taken from DateUtils.getToday rather than the raw clock.
            calendar.setTime(DateUtils.getToday());

            double taxesCurrentYear = calcTaxByYear(calendar.get(Calendar.YEAR), result.getmProfits_by_year());
            // postValue is used, which LiveData accepts from any thread; the observer then formats
            // the value into mTotalTax.
            totalTaxInCurrentYear.postValue(taxesCurrentYear);
            mTaxByYearPayments = getTaxPaymentsByYear(result.getmProfits_by_year());

            mTotalPayments = result.getmTotal_by_month();

            mDepositsAdapter.setDepositsCalculationResultInfo(result.getCurrentBalances());

            mSwipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Hides the progress view and clears the id so onStart will not resubscribe to this
         * finished operation.
         */
        @Override
        public void onCompleted() {
            mProgressView.setVisibility(View.GONE);
            mGetDepositCalculationsOperationId.clear();
        }

        /**
         * On failure the list keeps its previous balances; only the progress view and refresh
         * spinner are reset and the id cleared.
         */
        @Override
        public void onError(Throwable e) {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mGetDepositCalculationsOperationId.clear();
        }

    }


}
