/*
 * Hosts the calculator screens in a navigation drawer and keeps the state they share: the current
 * deposit, its last calculation result and a map of totals. On recreation this state comes from
 * the saved bundle, and on a fresh start from the launch extras. onSaveInstanceState writes it
 * back. recalculate runs CalculateTask, which persists the deposit and calculates off the main
 * thread, then hands the result to the current fragment and shows any error in a snackbar. While
 * the activity is started, a receiver handles the show-schedule broadcast by switching screens and
 * scrolling to the current payment.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositsTotal;
import com.dorvitor.depositcalculator.ui.fragments.schedule.ScheduleFragment;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.CalculatorException;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;

import io.appmetrica.analytics.AppMetrica;

import java.util.HashMap;

import ru.lanbenia.vkladov.R;

public class MainActivity extends BaseNavDrawerActivity {

    private static final String TAG = Log.getNormalizedTag(MainActivity.class);

    private static final String DEPOSIT_OUT_STATE = "deposit_out_state";
    private static final String CALCULATION_OUT_STATE = "calculation_out_state";
    private static final String OUT_STATE_TOTALS = "totals_out_state";

    /**
     * Cleared by recalculate and set through setTotalsCalculated. It is not saved in the bundle,
     * so it starts false after recreation.
     */
    private boolean mTotalsCalculated;
    /**
     * Saved as a Serializable under OUT_STATE_TOTALS, which is why it is declared as a HashMap
     * rather than a Map.
     */
    private HashMap<String, DepositsTotal> mTotals;

    private Deposit mDeposit;
    private CalculationResult mCalculationResult;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(Const.Action.SHOW_SCHEDULE)) {
                // Switches to drawer position 2, which the delayed check below expects to hold a
                // ScheduleFragment.
                MainActivity.this.navigate(2);

                // The scroll waits 200 ms so the fragment switch can finish first. The instanceof
                // check skips the scroll if another fragment is current by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentFragment instanceof ScheduleFragment) {
                            ScheduleFragment scheduleFragment = (ScheduleFragment) mCurrentFragment;
                            scheduleFragment.scrollToCurrentPayment();
                        }
                    }
                }, 200);
            }
        }
    };


    public static void launch(Context context, Deposit deposit, CalculationResult calculationResult) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts this activity as the root of a fresh task,
        // dropping any activities that were in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A null argument adds no extra, so onCreate falls back to a new Deposit when no deposit
        // is passed.
        if (deposit != null) {
            intent.putExtra(Const.Extra.DEPOSIT, deposit);
        }
        if (calculationResult != null) {
            intent.putExtra(Const.Extra.CALCULATION_RESULT, calculationResult);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) { //activity recreated, restore actual state
            mDeposit = savedInstanceState.getParcelable(DEPOSIT_OUT_STATE);
            mCalculationResult = savedInstanceState.getParcelable(CALCULATION_OUT_STATE);
            // The unchecked cast relies on onSaveInstanceState storing a HashMap under this key; a
            // null map stored there comes back as null.
            mTotals = (HashMap<String, DepositsTotal>) savedInstanceState.getSerializable(OUT_STATE_TOTALS);

        } else {
            //fresh launch (may be with deposit data)
            if (getIntent().hasExtra(Const.Extra.DEPOSIT)) {
                mDeposit = getIntent().getParcelableExtra(Const.Extra.DEPOSIT);

                // A calculation result is only read when a deposit came with it, so a result sent
                // without a deposit is ignored.
                if (getIntent().hasExtra(Const.Extra.CALCULATION_RESULT)) {
                    mCalculationResult = getIntent().getParcelableExtra(Const.Extra.CALCULATION_RESULT);
                    Log.d(TAG, "getIntent().getParcelableExtra(Const.Extra.CALCULATION_RESULT)");

                }

            } else {
                mDeposit = new Deposit();
            }

            // The rate prompt is considered only on a fresh launch, never on recreation. It shows
            // only when the user has not opted out and the launch count has reached the threshold.
            // RateApplicationActivity resets or disables these counters.
            if (!ApplicationReview.dontAskForReview() && ApplicationReview.getAppLaunchesCount() >= Const.ApplicationReview.LAUNCHES_BEFORE_ASK_REVIEW) {
                RateApplicationActivity.launch(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The registerReceiver overload that takes flags is used from Android O on.
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mBroadcastReceiver, new IntentFilter(Const.Action.SHOW_SCHEDULE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter(Const.Action.SHOW_SCHEDULE));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with the registration in onStart, so the receiver reacts only between onStart and
        // onStop.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(DEPOSIT_OUT_STATE, mDeposit);
        outState.putParcelable(CALCULATION_OUT_STATE, mCalculationResult);
        outState.putSerializable(OUT_STATE_TOTALS, mTotals);
        super.onSaveInstanceState(outState);
    }

    /**
     * The task works on the deposit passed in, not on mDeposit, and a new task is created on every
     * call because an AsyncTask can run only once.
     */
    public void recalculate(Deposit deposit) {
        mTotalsCalculated = false;
        new CalculateTask().execute(deposit);
    }

    public Deposit getDeposit() {
        return mDeposit;
    }

    public void setDeposit(Deposit deposit) {
        this.mDeposit = deposit;
    }

    public CalculationResult getCalculationResult() {
        return mCalculationResult;
    }

    public void setCalculationResult(CalculationResult calculationResult) {
        this.mCalculationResult = calculationResult;
    }

    public boolean isTotalsCalculated() {
        return mTotalsCalculated;
    }

    public void setTotalsCalculated(boolean totalsCalculated) {
        mTotalsCalculated = totalsCalculated;
    }

    public HashMap<String, DepositsTotal> getTotals() {
        return mTotals;
    }

    public void setTotals(HashMap<String, DepositsTotal> totals) {
        mTotals = totals;
    }

    private class CalculateTask extends AsyncTask<Deposit, Void, CalculationResult> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private Throwable mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog.setMessage(getString(R.string.progress_message_calculate));
            mProgressDialog.show();
        }

        @Override
        protected CalculationResult doInBackground(Deposit... depositContent) {
            mError = null;
            Deposit deposit = depositContent[0];
            // The deposit is persisted and recorded as the last calculated one before the
            // calculation starts, so both happen even when the calculation then fails.
            deposit.persist(MainActivity.this);

            Chest.setLastCalculatedDepositId(deposit.getId());

            try {
                return CalculationUtils.calculate(MainActivity.this, deposit);

            } catch(CalculatorException | InternalException e) {
                Log.e(TAG, e);
                mError = e;
                AppMetrica.reportEvent("CALC_EXCEPTION", new Gson().toJson(deposit));

            } catch(NumberFormatException e) {
                Log.e(TAG, e);
                mError = e;
                AppMetrica.reportEvent("NUMBER_FORMAT_EXCEPTION", new Gson().toJson(deposit));
            }
            return null;
        }

        @Override
        protected void onPostExecute(CalculationResult calculationResult) {
            super.onPostExecute(calculationResult);
            // Returns before touching the fragment or dismissing the progress dialog if the
            // activity is finishing or the task was cancelled.
            if (isFinishing() || isCancelled()) {
                return;
            }
            if (mCurrentFragment != null) {
                Log.d(TAG, "Calculation completed");
                // On failure the fragment gets a null result as well, so both fragment calls must
                // accept null.
                mCurrentFragment.setCalculationResult(calculationResult);
                mCurrentFragment.showCalculationResult(calculationResult);
            }

            mProgressDialog.dismiss();

            if (mError != null) {
                // The text is the caught exception's localized message.
                Snackbar.with(getApplicationContext())
                        .type(SnackbarType.MULTI_LINE)
                        .textColorResource(R.color.snack_error)
                        .text(mError.getLocalizedMessage())
                        .show(MainActivity.this);
            }
        }
    }
}
