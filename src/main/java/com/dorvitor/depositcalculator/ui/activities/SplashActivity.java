/*
 * Shows the splash screen while start-up data is prepared, then opens MainActivity. onCreate reads
 * the settings flags and creates or restores four OperationId handles. onStart attaches
 * subscribers to them: first to database initialization if Chest reports it not done, and after
 * that to the three network loads when network loading is enabled. Each network subscriber adds to
 * mOperationsCompleteCount on success or error, and onOperationCompleted moves on once the count
 * equals mOperationsToComplete, either launching MainActivity at once or first running
 * LocalLoadTask to read and recalculate the last deposit. onStop detaches every subscriber and
 * cancels that task, so work resumes only through the next onStart.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.Settings;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.processor.SimpleSubscriber;
import com.dorvitor.depositcalculator.processor.operations.OperationId;
import com.dorvitor.depositcalculator.processor.operations.impl.GetCurrencyRatesOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.GetHolidaysOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.GetRefinancialRatesOperation;
import com.dorvitor.depositcalculator.processor.operations.impl.InitializeDatabaseOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;

import io.appmetrica.analytics.AppMetrica;

import ru.lanbenia.vkladov.R;

public class SplashActivity extends BaseActivity {

    /**
     * constants
     */
    public static final int SPLASH_SHOW_TIME_MILLISECONDS = 1000;

    private static final String TAG = Log.getNormalizedTag(SplashActivity.class);

    /**
     * Bundle keys under which onSaveInstanceState stores the four operation ids and onCreate reads
     * them back.
     */
    private static final String OUT_STATE_LOAD_CURRENCY_RATES_OPERATION_ID = "OUT_STATE_LOAD_CURRENCY_RATES_OPERATION_ID";
    private static final String OUT_STATE_LOAD_REFINANCIAL_RATES_OPERATION_ID = "OUT_STATE_LOAD_REFINANCIAL_RATES_OPERATION_ID";
    private static final String OUT_STATE_LOAD_HOLIDAYS_OPERATION_ID = "OUT_STATE_LOAD_HOLIDAYS_OPERATION_ID";
    private static final String OUT_STATE_INITIALIZE_DB_OPERATION_ID = "OUT_STATE_INITIALIZE_DB_OPERATION_ID";

    /**
     * members
     */
    private boolean mDatabaseInitialized;
    private boolean mLoadDataFromNetwork;
    private boolean mLoadLastCalculatedDeposit;

    /**
     * The handles are Parcelable, so they pass through the saved state bundle when the activity is
     * recreated.
     */
    private OperationId<Void> mLoadCurrencyRatesOperationId;
    private OperationId<Void> mLoadRefinancialRatesOperationId;
    private OperationId<Void> mLoadHolidaysOperationId;
    private OperationId<Void> mInitializeDatabaseOperationId;
    /**
     * Created only once all loads have reported and the last deposit is wanted; onStop cancels it.
     */
    private LocalLoadTask mLocalLoadTask;
    /**
     * Either 3, one per network load, or 0 when network loading is off.
     */
    private int mOperationsToComplete;
    private int mOperationsCompleteCount;
    /**
     * Wall-clock time at creation; startMainActivity subtracts the time elapsed since then from
     * the minimum splash duration.
     */
    private long mLoadStartTime;
    /**
     * Both stay null unless LocalLoadTask reads and calculates the last deposit; MainActivity is
     * launched with them either way.
     */
    private Deposit mDeposit;
    private CalculationResult mCalculationResult;

    /* ****************************************************
     * Lifecycle
     * ****************************************************/

    /**
     * Processes start of the activity
     *
     * @param savedInstanceState Bundle of state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mLoadStartTime = System.currentTimeMillis();

        // The flags and the target are read on every creation, a recreated one included.
        mDatabaseInitialized = Chest.isDatabaseInitialized();
        mLoadDataFromNetwork = Settings.isLoadDataFromNetOnAppStart();
        mLoadLastCalculatedDeposit = Settings.isLoadLastCalculatedDeposit();
        // With network loading off, no subscriber reports, and startLoadFromServerOperations calls
        // onOperationCompleted itself with both counts at 0, which passes the equality check at
        // once.
        mOperationsToComplete = mLoadDataFromNetwork ? 3 : 0;
        if (savedInstanceState == null) {
            mLoadCurrencyRatesOperationId = new OperationId<>();
            mLoadRefinancialRatesOperationId = new OperationId<>();
            mLoadHolidaysOperationId = new OperationId<>();
            mInitializeDatabaseOperationId = new OperationId<>();

            // Launches are counted only on a fresh creation, so a rotation does not add one, and
            // only while ApplicationReview reports no redirect to review.
            if (!ApplicationReview.isRedirectedToForReview()) {
                ApplicationReview.incrementAppLaunchesCount();
            }
        } else {
            mLoadCurrencyRatesOperationId = savedInstanceState.getParcelable(OUT_STATE_LOAD_CURRENCY_RATES_OPERATION_ID);
            mLoadRefinancialRatesOperationId = savedInstanceState.getParcelable(OUT_STATE_LOAD_REFINANCIAL_RATES_OPERATION_ID);
            mLoadHolidaysOperationId = savedInstanceState.getParcelable(OUT_STATE_LOAD_HOLIDAYS_OPERATION_ID);
            mInitializeDatabaseOperationId = savedInstanceState.getParcelable(OUT_STATE_INITIALIZE_DB_OPERATION_ID);
            // Restores the ids so onStart reattaches to running operations instead of starting them
            // again. No count is kept: onStart counts from 0, since each operation reports once more.
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every load reports once more to the subscribers attached below: a finished one is
        // replayed, so the count starts again.
        mOperationsCompleteCount = 0;

        // The network loads wait for database initialization, because InitializeDatabaseSubscriber
        // starts them on both completion and error.
        if (!mDatabaseInitialized) {
            // Idle means not yet started, so the operation is launched; pending means it is still
            // running from before recreation, so only a new subscriber is attached.
            if (mInitializeDatabaseOperationId.isIdle()) {
                // start loading
                mInitializeDatabaseOperationId.subscribe(new InitializeDatabaseOperation(this),
                        new InitializeDatabaseSubscriber());
            } else if (mInitializeDatabaseOperationId.isPending()) {
                // subscribe to current loading
                mInitializeDatabaseOperationId.resubscribe(new InitializeDatabaseSubscriber());
            }
        } else {
            startLoadFromServerOperations();
        }
    }

    private void startLoadFromServerOperations() {
        if (mLoadDataFromNetwork) {
            // Each load is started when its id is idle and otherwise gets a fresh subscriber,
            // since onStop detached the old one. The three loads run side by side and may report
            // in any order.
            if (mLoadCurrencyRatesOperationId.isIdle()) {
                mLoadCurrencyRatesOperationId.subscribe(new GetCurrencyRatesOperation(this),
                        new LoadDataSubscriber(R.string.error_loading_currency_rates));
            } else {
                mLoadCurrencyRatesOperationId.resubscribe(new LoadDataSubscriber(R.string.error_loading_currency_rates));
            }

            if (mLoadHolidaysOperationId.isIdle()) {
                mLoadHolidaysOperationId.subscribe(new GetHolidaysOperation(this),
                        new LoadDataSubscriber(R.string.error_loading_holidays));
            } else {
                mLoadHolidaysOperationId.resubscribe(new LoadDataSubscriber(R.string.error_loading_holidays));
            }

            if (mLoadRefinancialRatesOperationId.isIdle()) {
                mLoadRefinancialRatesOperationId.subscribe(new GetRefinancialRatesOperation(this),
                        new LoadDataSubscriber(R.string.error_loading_refinancial_rates));
            } else {
                mLoadRefinancialRatesOperationId.resubscribe(new LoadDataSubscriber(R.string.error_loading_refinancial_rates));
            }
        } else {
            onOperationCompleted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The next onStart attaches new subscribers to these same ids.
        mLoadCurrencyRatesOperationId.unsubscribe();
        mLoadHolidaysOperationId.unsubscribe();
        mLoadRefinancialRatesOperationId.unsubscribe();
        mInitializeDatabaseOperationId.unsubscribe();
        if (mLocalLoadTask != null) {
            // cancel(false) lets doInBackground run to its end but makes onPostExecute skip
            // startMainActivity through its isCancelled check.
            mLocalLoadTask.cancel(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(OUT_STATE_LOAD_CURRENCY_RATES_OPERATION_ID, mLoadCurrencyRatesOperationId);
        outState.putParcelable(OUT_STATE_LOAD_REFINANCIAL_RATES_OPERATION_ID, mLoadRefinancialRatesOperationId);
        outState.putParcelable(OUT_STATE_LOAD_HOLIDAYS_OPERATION_ID, mLoadHolidaysOperationId);
        outState.putParcelable(OUT_STATE_INITIALIZE_DB_OPERATION_ID, mInitializeDatabaseOperationId);
    }

    private void onOperationCompleted() {
        Log.d(TAG, "onCompleted " + mOperationsCompleteCount);

        // Equality, not >=, means only the call that brings the count to the target moves on; with
        // 3 loads, the first two calls return here without effect.
        if (mOperationsCompleteCount == mOperationsToComplete) {
            if (!mLoadLastCalculatedDeposit) {
                startMainActivity();
            } else {
                mLocalLoadTask = new LocalLoadTask();
                mLocalLoadTask.execute();
            }
        }
    }

    /**
     * Starts main activity. Activity is finished after calling this method.
     */
    private void startMainActivity() {
        // The remaining part of the minimum display time: a load that took 300 ms gives 700 ms,
        // one that took 1500 ms gives max(0, -500) = 0.
        int delay = (int) Math.max(0, SPLASH_SHOW_TIME_MILLISECONDS - (System.currentTimeMillis() - mLoadStartTime));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted callback may run after the user has left, and isFinishing keeps a
                // finishing splash from launching MainActivity.
                if (!isFinishing()) {
                    MainActivity.launch(SplashActivity.this, mDeposit, mCalculationResult);
                    finish();
                }
            }
        }, delay);
    }

    /* ****************************************************
     * Operation subscribers
     * ****************************************************/

    private class LoadDataSubscriber extends SimpleSubscriber<Void> {

        /**
         * String resource shown in the toast when this load fails, so the user sees which data is
         * missing.
         */
        private final int mErrorLoadingStringId;

        private LoadDataSubscriber(int errorLoadingStringId) {
            mErrorLoadingStringId = errorLoadingStringId;
        }

        @Override
        public void onCompleted() {
            mOperationsCompleteCount++;
            SplashActivity.this.onOperationCompleted();
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(SplashActivity.this, mErrorLoadingStringId, Toast.LENGTH_SHORT).show();

            // A failed load still counts toward completion, so the splash goes on instead of
            // waiting for a result that will not come.
            mOperationsCompleteCount++;
            SplashActivity.this.onOperationCompleted();
        }
    }

    private class InitializeDatabaseSubscriber extends SimpleSubscriber<Void> {

        @Override
        public void onCompleted() {
            // Starting the network loads only here chains them after database initialization.
            startLoadFromServerOperations();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Error initializing database!");
            // The splash goes on without the seeded tables; the next start tries again.
            Toast.makeText(SplashActivity.this, R.string.error_initializing_database, Toast.LENGTH_SHORT).show();
            startLoadFromServerOperations();
        }
    }

    private class LocalLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread and writes its results into activity fields that
            // startMainActivity passes on after onPostExecute.
            long lastDepositId = Chest.getLastCalculatedDepositId();
            Cursor c = getContentResolver().query(
                    Contract.Deposits.buildUriById(lastDepositId), null, null, null, null);

            // An empty cursor leaves mDeposit and mCalculationResult null, and MainActivity is
            // launched without them.
            if (c.moveToFirst()) {
                mDeposit = new Deposit(c);
                // On a calculation failure, mDeposit is kept and mCalculationResult stays null.
                // The deposit is serialized to JSON with Gson and reported as an AppMetrica event
                // named after the error type.
                try {
                    mCalculationResult = CalculationUtils.calculate(SplashActivity.this, mDeposit);
                } catch (InternalException | CalculatorException e) {
                    Log.e(TAG, e);
                    AppMetrica.reportEvent("CALC_EXCEPTION", new Gson().toJson(mDeposit));
                } catch (NumberFormatException e) {
                    Log.e(TAG, e);
                    AppMetrica.reportEvent("NUMBER_FORMAT_EXCEPTION", new Gson().toJson(mDeposit));
                }
            }
            c.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!isCancelled()) {
                startMainActivity();
            }
        }
    }
}
