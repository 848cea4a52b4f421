/*
 * Drives the deposit calculation screen: it fills the form from the base class's Deposit, checks
 * the input, copies it back into that Deposit and hands off to the base class to calculate and
 * show the result. Floating rates are edited in separate activities and come back through
 * onActivityResult, while the term dialog sets the close date from the open date plus a number of
 * days. Currency changes and the taxes list are gated: an IAPHelper created in onActivityCreated
 * reports the license state and product details. The gate applies only when no license is bought
 * and the product map is non-empty. Spinner positions are turned into RateType and PeriodType
 * values and back through fromInt and toInt, so the spinner arrays must follow the same order.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.PeriodType;
import com.dorvitor.depositcalculator.data.models.RateType;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.ui.activities.RequestFeatureActivity;
import com.dorvitor.depositcalculator.ui.activities.SetAmountBasedRateActivity;
import com.dorvitor.depositcalculator.ui.activities.SetDateBasedRateActivity;
import com.dorvitor.depositcalculator.ui.activities.SetFloatingRateActivity;
import com.dorvitor.depositcalculator.ui.activities.TaxesActivity;
import com.dorvitor.depositcalculator.ui.widgets.CalculationResultView;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.utils.DatePickUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.KeyboardUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.ShareUtil;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;
import com.dorvitor.depositcalculator.validators.ValidatorsFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Serves as the click listener for the form buttons, the item listener for all three spinners, and
 * the IAPHelper callback target.
 */
public class CalculationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, IAPHelper.IAPHelperListener {
    private static final String TAG = Log.getNormalizedTag(CalculationFragment.class);
    /**
     * Request codes tell onActivityResult which rate editor returned, so each must be distinct.
     */
    private static final int REQUEST_CODE_SET_AMOUNT_BASED_RATE = 1;
    private static final int REQUEST_CODE_SET_DATE_BASED_RATE = 2;
    private static final int REQUEST_CODE_GET_TAXES = 3;
    protected ScrollView mRoot;

    protected EditText mTitleText;

    protected Spinner mCurrencySpinner;

    protected FormattedEditText mAmountText;

    protected Spinner mRateTypeSpinner;

    protected FormattedEditText mRateFixedText;

    protected Button mSetFloatingRateButton;

    protected EditText mDateOpenText;

    protected EditText mDateCloseText;

    protected CheckBox mCapitalizationCheck;

    protected View mCapitalizationContainer;

    protected Spinner mPeriodTypeSpinner;

    protected ViewGroup mCustomPeriodContainer;

    protected FormattedEditText mCustomPeriodIncrementDays;

    protected View mCalculateButton;

    protected CalculationResultView mResultContainer;

    /**
     * Null until onActivityCreated, yet the taxes button, the currency spinner and
     * onSaveInstanceState all call it.
     */
    IAPHelper mIapHelper;

    /**
     * Starts empty and is replaced by onSkuListResponse; while it is empty, the paid features stay
     * open to everyone.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();

    protected Button mSetupTermButton;

    /**
     * Opens a dialog for a term in days and writes the close date as the open date plus that many
     * days, so the user need not pick the close date by hand.
     */
    public View.OnClickListener mSetupTermListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog dialog;
            View dialogView = getLayoutInflater().inflate(R.layout.term_days_layout, null);
            final EditText et = (EditText) dialogView.findViewById(R.id.et_term_days);
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(dialogView)
                    .setCancelable(true)
                    .setTitle(R.string.setup_term_in_days)
                    .setPositiveButton(R.string.label_set_floating_rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The open date is read when the button is pressed, not when the
                            // dialog opens, so it reflects any edit made in between.
                            Date openDate = FormatUtils.parseDate(mDateOpenText.getText().toString());
                            // Without an open date there is nothing to count the term from.
                            if (openDate == null) {
                                mDateOpenText.setError(getString(R.string.error_empty_field));
                                return;
                            }
                            Calendar newCloseDate = Calendar.getInstance();
                            newCloseDate.setTime(openDate);
                            // Calendar.add carries over into month and year, so 90 days from an
                            // open date near the end of a month lands in a month three later. The
                            // typed text goes through FormatUtils.parseInt.
                            newCloseDate.add(Calendar.DAY_OF_MONTH, FormatUtils.parseInt(et.getText().toString()));
                            mDateCloseText.setText(FormatUtils.formatDate(newCloseDate.getTime()));
                            // The snackbar below shows the raw typed text, not the parsed number.
                            dialog.dismiss();
                            String message = String.format(getString(R.string.message_setup_date_days), et.getText().toString());
                            com.nispok.snackbar.Snackbar.with(getActivity().getApplicationContext())
                                    .textColorResource(R.color.primary)
                                    .type(SnackbarType.MULTI_LINE)
                                    .text(message)
                                    .show(getActivity());
                        }
                    })
                    .setNegativeButton(R.string.label_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Focus is requested only once the dialog is shown, because the field has no window to
            // take focus before then.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    et.requestFocus();
                }
            });
            // Asks for the soft keyboard to appear with the dialog, so the number can be typed
            // without first tapping the field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a BaseNavDrawerActivity; any other host fails this cast with a
        // ClassCastException.
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_calculation));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculation, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mRoot = (ScrollView) v.findViewById(R.id.sv_root);
        mTitleText = (EditText) v.findViewById(R.id.et_title);
        mCurrencySpinner = (Spinner) v.findViewById(R.id.spinner_currency);
        mAmountText = (FormattedEditText) v.findViewById(R.id.et_amount);
        mRateTypeSpinner = (Spinner) v.findViewById(R.id.spinner_rate_type);
        mRateFixedText = (FormattedEditText) v.findViewById(R.id.et_rate_fixed);
        mSetFloatingRateButton = (Button) v.findViewById(R.id.btn_set_floating_rate);
        mDateOpenText = (EditText) v.findViewById(R.id.et_open_date);
        mDateCloseText = (EditText) v.findViewById(R.id.et_close_date);
        mCapitalizationCheck = (CheckBox) v.findViewById(R.id.chk_capitalization);
        mCapitalizationContainer = v.findViewById(R.id.ll_capitalization_container);
        mPeriodTypeSpinner = (Spinner) v.findViewById(R.id.spinner_period_type);
        mCustomPeriodContainer = (ViewGroup) v.findViewById(R.id.custom_period_container);
        mCustomPeriodIncrementDays = (FormattedEditText) v.findViewById(R.id.et_custom_period_increment_days);
        mCalculateButton = v.findViewById(R.id.btn_calculate);
        mResultContainer = (CalculationResultView) v.findViewById(R.id.ll_calculation_results);
        mSetupTermButton = (Button) v.findViewById(R.id.setup_term);
        mCapitalizationContainer.setOnClickListener(this);
        mSetFloatingRateButton.setOnClickListener(this);
        mCalculateButton.setOnClickListener(this);
        mRateTypeSpinner.setOnItemSelectedListener(this);
        mPeriodTypeSpinner.setOnItemSelectedListener(this);
        mCurrencySpinner.setOnItemSelectedListener(this);
        mSetupTermButton.setOnClickListener(mSetupTermListener);

        addValidators();

        DatePickUtils.initDateField(mDateOpenText);
        DatePickUtils.initDateField(mDateCloseText);

        initRateTypeSpinner();
        initPeriodTypeSpinner();

        // Fills the form from the Deposit and result held by the base class, so a recreated view
        // shows the same state again.
        setDeposit(mDeposit);
        showCalculationResult(mCalculationResult);
        Button taxesButton = (Button) mResultContainer.findViewById(R.id.button_taxes);
        taxesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The taxes list is gated just like currency. The button sits inside the result
                // container, which is visible only after a non-empty result, so mCalculationResult
                // is set whenever the button can be pressed.
                if (!mIapHelper.isLicenseBought() && skuDetailsHashMap.size() > 0) {
                    RequestFeatureActivity.launch(getContext(), getString(R.string.feature_taxes));
                } else {
                    if (mCalculationResult.getTotal().getTaxInRubles() > 0) {
                        TaxesActivity.launch(getActivity(), REQUEST_CODE_GET_TAXES, mCalculationResult.getTaxPayments(), TaxesActivity.class);
                    } else {
                        com.nispok.snackbar.Snackbar.with(getActivity().getApplicationContext())
                                .textColorResource(R.color.snack_error)
                                .type(SnackbarType.MULTI_LINE)
                                .text(R.string.error_no_taxlist)
                                .show(getActivity());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper is built here with this fragment as its listener. Its previous state is then
        // restored from the bundle that onSaveInstanceState filled.
        mIapHelper = new IAPHelper(getContext(), this);
        mIapHelper.getPurchasedItems();
        mIapHelper.restoreState(savedInstanceState);
    }

    /**
     * These validators are what the validate() calls on the FormattedEditText fields check
     * against.
     */
    private void addValidators() {
        mAmountText.addValidator(ValidatorsFactory.createAmountValidator(getResources()));
        mRateFixedText.addValidator(ValidatorsFactory.createRateValidator(getResources()));
        mCustomPeriodIncrementDays.addValidator(ValidatorsFactory.createPositiveDayValidator(getResources()));
    }

    private void initRateTypeSpinner() {
        // RateType.fromInt reads this array by position, so its entries must follow the enum's int
        // order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_rate_type, R.layout.spinner_multiline_item);
        mRateTypeSpinner.setAdapter(adapter);
    }

    private void initPeriodTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_period_type, R.layout.spinner_multiline_item);
        mPeriodTypeSpinner.setAdapter(adapter);
    }

    @Override
    protected void setDeposit(Deposit deposit) {
        super.setDeposit(deposit);

        mTitleText.setText(deposit.getName());
        changeCurrencySilently(deposit.getCurrency());
        mAmountText.setValue(deposit.getAmount());
        mRateTypeSpinner.setSelection(deposit.getRateType().toInt());
        mRateFixedText.setValue(deposit.getRateFixed());
        mDateOpenText.setText(FormatUtils.formatDate(deposit.getOpenDate()));
        mDateCloseText.setText(FormatUtils.formatDate(deposit.getCloseDate()));
        mCapitalizationCheck.setChecked(deposit.isCapitalization());
        mPeriodTypeSpinner.setSelection(deposit.getPeriodType().toInt());
        mCustomPeriodIncrementDays.setValue(deposit.getCustomPeriodDays());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getMenuResourceId() {
        return R.menu.calculation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reset:
                resetFields();
                return true;
            case R.id.menu_share:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sharing needs a deposit with a non-zero id and a result; otherwise an error snackbar is
     * shown instead.
     */
    private void share() {
        if (mDeposit.getId() != 0 && mCalculationResult != null) {
            ShareUtil.share(getActivity(), mDeposit, mCalculationResult);
        } else {
            com.nispok.snackbar.Snackbar.with(getActivity().getApplicationContext())
                    .textColorResource(R.color.snack_error)
                    .type(SnackbarType.MULTI_LINE)
                    .text(R.string.error_action_unavailable_before_calculation)
                    .show(getActivity());
        }
    }

    /**
     * A fresh Deposit brings back the default form values. Clearing the result and hiding the
     * container keeps old figures from staying on screen.
     */
    private void resetFields() {
        Log.d(TAG, "resetFields");

        setDeposit(new Deposit());
        setCalculationResult(null);
        mResultContainer.setVisibility(View.GONE);
    }

    @Override
    protected void readInputFields() {
        super.readInputFields();

        mDeposit.setName(mTitleText.getText().toString());
        mDeposit.setCurrency(Currency.getInstance(mCurrencySpinner.getSelectedItem().toString()));
        mDeposit.setAmount(FormatUtils.parseCurrency(mAmountText.getText().toString()));
        mDeposit.setRateFixed(FormatUtils.parsePercent(mRateFixedText.getText().toString()));
        mDeposit.setRateType(getRateType());
        mDeposit.setOpenDate(FormatUtils.parseDate(mDateOpenText.getText().toString()));
        mDeposit.setCloseDate(FormatUtils.parseDate(mDateCloseText.getText().toString()));
        mDeposit.setCapitalization(mCapitalizationCheck.isChecked());
        mDeposit.setPeriodType(getPeriodType());
        mDeposit.setCustomPeriodDays(FormatUtils.parseInt(mCustomPeriodIncrementDays.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_floating_rate:
                setFloatingRate();
                break;
            case R.id.btn_calculate:
                recalculate();
                break;
            case R.id.ll_capitalization_container:
                mCapitalizationCheck.setChecked(!mCapitalizationCheck.isChecked());
                break;
        }
    }

    /**
     * Any rate type other than AMOUNT_BASED opens the date-based editor. The button is visible
     * only for non-fixed types, so in practice that means DATE_BASED. The editor receives the
     * rates the deposit already has.
     */
    private void setFloatingRate() {
        if (getRateType() == RateType.AMOUNT_BASED) {
            SetFloatingRateActivity.launch(this, REQUEST_CODE_SET_AMOUNT_BASED_RATE, mDeposit.getAmountBasedRates(), SetAmountBasedRateActivity.class);
        } else {
            SetDateBasedRateActivity.launch(this, REQUEST_CODE_SET_DATE_BASED_RATE, mDeposit.getDateBasedRates(), SetDateBasedRateActivity.class);
        }
    }

    /*
    *
    *  Validation - Recalculation
    * */
    @Override
    protected void recalculate() {
        if (validate()) {
            readInputFields();
            super.recalculate();
        }
    }

    private boolean validate() {
        // every field is validated so that all errors are shown at once
        boolean amountValid = validateAmount();
        boolean rateValid = validateRate();
        boolean datesValid = validateDates();
        boolean periodValid = validatePeriod();
        // The results are combined only after all four checks have run, so a short-circuit cannot
        // skip a check and hide its error.
        return amountValid
                && rateValid
                && datesValid
                && periodValid;
    }

    private boolean validateAmount() {
        return mAmountText.validate();
    }

    /**
     * For the floating types, invalid entries are stripped from mDeposit first, and the check then
     * needs at least one rate left. The fixed field's validator is used only for FIXED.
     */
    private boolean validateRate() {
        boolean rateValidationPassed = false;
        switch (getRateType()) {
            case FIXED:
                rateValidationPassed = mRateFixedText.validate();
                break;
            case AMOUNT_BASED:
                mDeposit.removeInvalidFloatingRates();
                rateValidationPassed = !checkFloatingRate(mDeposit.getAmountBasedRates());
                break;
            case DATE_BASED:
                mDeposit.removeInvalidFloatingRates();
                rateValidationPassed = !checkFloatingRate(mDeposit.getDateBasedRates());
                break;
        }
        return rateValidationPassed;
    }

    private PeriodType getPeriodType() {
        return PeriodType.fromInt(mPeriodTypeSpinner.getSelectedItemPosition());
    }

    private RateType getRateType() {
        return RateType.fromInt(mRateTypeSpinner.getSelectedItemPosition());
    }

    /**
     * Returns true when there is an error: an empty list shows a toast and turns the button red. A
     * non-empty list turns it back to the accent color, so callers negate the result.
     */
    private boolean checkFloatingRate(List rates) {
        if (rates.isEmpty()) {
            Toast.makeText(getActivity(), R.string.error_invalid_floating_rate, Toast.LENGTH_SHORT).show();
            mSetFloatingRateButton.setTextColor(getResources().getColor(R.color.red));
            return true;
        } else {
            mSetFloatingRateButton.setTextColor(getResources().getColor(R.color.accent));
            return false;
        }
    }

    /**
     * Stops at the first failure, so only one date error shows at a time. The close date must be
     * strictly later than the open date; equal dates fail and the error goes on the open date
     * field.
     */
    private boolean validateDates() {
        Date openDate = FormatUtils.parseDate(mDateOpenText.getText().toString());
        Date closeDate = FormatUtils.parseDate(mDateCloseText.getText().toString());
        if (openDate == null) {
            mDateOpenText.setError(getString(R.string.error_empty_field));
            return false;
        }
        if (closeDate == null) {
            mDateCloseText.setError(getString(R.string.error_empty_field));
            return false;
        }
        if (closeDate.getTime() <= openDate.getTime()) {
            mDateOpenText.setError(getString(R.string.error_validation_open_date_must_be_later_than_close_date));
            return false;
        }
        if (openDate.before(CalendarCalculator.MINIMUM_ALLOWED_DATE)) {
            mDateOpenText.setError(getString(R.string.error_validation_open_date_too_early));
            return false;
        }
        if (closeDate.before(CalendarCalculator.MINIMUM_ALLOWED_DATE)) {
            mDateCloseText.setError(getString(R.string.error_validation_close_date_too_early));
            return false;
        }
        return true;
    }

    /**
     * The custom day count is checked only while its container is visible, which onItemSelected
     * allows only for PeriodType.CUSTOM. A hidden, invalid value therefore does not block a
     * calculation.
     */
    private boolean validatePeriod() {
        boolean validationSuccess = true;
        if (mCustomPeriodContainer.getVisibility() == View.VISIBLE && !mCustomPeriodIncrementDays.validate()) {
            validationSuccess = false;
        }
        return validationSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CalculationFragment", "CalculationFragment onActivityResult called ");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SET_AMOUNT_BASED_RATE) {
                ArrayList rates = data.getParcelableArrayListExtra(Const.Extra.FLOATING_RATE);
                mDeposit.setAmountBasedRates(rates);
                if (rates.size() > 0) {
                    mSetFloatingRateButton.setTextColor(getResources().getColor(R.color.accent));
                }
            } else if (requestCode == REQUEST_CODE_SET_DATE_BASED_RATE) {
                ArrayList rates = data.getParcelableArrayListExtra(Const.Extra.FLOATING_RATE);
                mDeposit.setDateBasedRates(rates);
                if (rates.size() > 0) {
                    mSetFloatingRateButton.setTextColor(getResources().getColor(R.color.accent));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIapHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_rate_type) {
            RateType selectedType = RateType.fromInt(position);
            if (selectedType == RateType.FIXED) {
                mSetFloatingRateButton.setVisibility(View.GONE);
                mRateFixedText.setVisibility(View.VISIBLE);
            } else {
                mSetFloatingRateButton.setVisibility(View.VISIBLE);
                mRateFixedText.setVisibility(View.GONE);
            }

        }
        // Showing or hiding this container also decides whether validatePeriod checks the day
        // count.
        if (parent.getId() == R.id.spinner_period_type) {
            PeriodType selectedType = PeriodType.fromInt(position);
            if (selectedType == PeriodType.CUSTOM) {
                mCustomPeriodContainer.setVisibility(View.VISIBLE);
            } else {
                mCustomPeriodContainer.setVisibility(View.GONE);
            }
        }
        // If the feature is locked, the purchase screen opens and the spinner goes back to the
        // deposit's current currency, undoing the user's choice.
        if (parent.getId() == R.id.spinner_currency) {
            if (!mIapHelper.isLicenseBought() && skuDetailsHashMap.size() > 0) {
                RequestFeatureActivity.launch(getContext(), getString(R.string.feature_currency));
                changeCurrencySilently(mDeposit.getCurrency());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Finds the spinner item whose text matches the currency code, ignoring case. If none matches,
     * it falls back to position 0.
     */
    private void changeCurrencySilently(Currency currency) {
        int position = 0;
        for (int i = 0; i < mCurrencySpinner.getAdapter().getCount(); i++) {
            if (mCurrencySpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(currency.getCurrencyCode())) {
                position = i;
                break;
            }
        }
        // The listener is removed while the selection changes and is put back in a posted runnable
        // rather than straight away. The spinner reports selections later, during layout, so this
        // keeps this change from reaching onItemSelected and the purchase gate.
        mCurrencySpinner.setOnItemSelectedListener(null);
        mCurrencySpinner.setSelection(position);
        mCurrencySpinner.post(new Runnable() {
            @Override
            public void run() {
                mCurrencySpinner.setOnItemSelectedListener(CalculationFragment.this);
            }
        });
    }

    @Override
    public void showCalculationResult(CalculationResult result) {
        super.showCalculationResult(result);
        if (result != null && !result.isEmpty()) {
            mResultContainer.setCalculationResult(mDeposit, result);
            mResultContainer.setVisibility(View.VISIBLE);

            KeyboardUtils.hideKeyboard(getActivity());

            // The scroll waits 100 ms so the newly visible container has been laid out and
            // getBottom gives its real position.
            mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRoot.smoothScrollTo(0, mResultContainer.getBottom());
                }
            }, 100);
        } else {
            mResultContainer.setVisibility(View.GONE);
        }

        // Runs in both branches, so the title field always ends up showing the deposit's name.
        mTitleText.setText(mDeposit.getName());
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchaseHistoryRecordList) {
    }

    @Override
    public void onSkuListResponse(HashMap<String, ProductDetails> skuDetailsList) {
        skuDetailsHashMap = skuDetailsList;
        Log.d("purchase", "CalcFragment onSkuListResponse get count" + String.valueOf(skuDetailsList.size()));
    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        Log.d("purchase", "CalcFragment onPurchaseCompleted");
    }
}
