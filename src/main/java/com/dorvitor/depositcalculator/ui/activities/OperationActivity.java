/*
 * A form for adding or editing one refill or withdrawal on a deposit, which can repeat until an
 * end date. The deposit always comes from the intent. The operation comes from saved state, or on
 * a fresh start it is either created for ADD_OPERATION or read from the intent for EDIT_OPERATION.
 * onCreate loads the operation, sets up validators and date pickers, then fills the inputs from
 * it. The apply menu item validates, copies the inputs back into the operation, persists it and
 * returns it with RESULT_OK; every other exit leaves the RESULT_CANCELED set at creation.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.RecurringPeriodType;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.utils.DatePickUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.validators.ValidatorsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class OperationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , IAPHelper.IAPHelperListener{
    private static final String OUT_STATE_OPERATION = "out_state_operation";

    //Data
    private BalanceOperation mOperation;
    private Deposit mDeposit;

    //Views
    protected EditText mDocumentNumberText;
    protected FormattedEditText mAmountText;
    protected MaterialEditText mDateText;
    protected RadioButton mRefillButton;
    protected RadioButton mWithdrawalButton;
    protected ViewGroup mRecurringCheckboxContainer;
    protected CheckBox mRecurringCheckbox;
    protected Spinner mRecurringPeriodSpinner;
    protected MaterialEditText mEndRecurringDateText;

    IAPHelper mIapHelper;
    /**
     * Replaced as a whole by onSkuListResponse.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();
    private List<String> skuList = Arrays.asList("license");
    /* Activity overrides ****************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitle());

        mDocumentNumberText = (EditText) findViewById(R.id.et_document_number);
        mAmountText = (FormattedEditText) findViewById(R.id.et_amount);
        mDateText = (MaterialEditText) findViewById(R.id.et_date);
        mRefillButton = (RadioButton) findViewById(R.id.rb_refill);
        mWithdrawalButton = (RadioButton) findViewById(R.id.rb_withdrawal);

        mRecurringCheckboxContainer = (ViewGroup) findViewById(R.id.ll_recurring_check_container);
        mRecurringCheckbox = (CheckBox) findViewById(R.id.chk_recurring);
        mRecurringPeriodSpinner = (Spinner) findViewById(R.id.spinner_recurring_period);
        mEndRecurringDateText = (MaterialEditText) findViewById(R.id.et_end_recurring_date);


        // Order matters here. initControls needs mDeposit from extractOperation. fillInputFields
        // needs mOperation and runs after the checkbox listener is attached, so its setChecked
        // call also enables or disables the recurring controls.
        extractOperation(savedInstanceState);
        initControls();
        fillInputFields();

        // The default result is cancel; only save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    private void extractOperation(Bundle savedInstanceState) {
        // The deposit is read from the intent even on recreation, because it is not stored in the
        // bundle.
        mDeposit = getIntent().getParcelableExtra(Const.Extra.DEPOSIT);

        if (savedInstanceState != null) {
            mOperation = savedInstanceState.getParcelable(OUT_STATE_OPERATION);

        } else {
            // With no saved state and neither action, mOperation stays null, so callers must pass
            // ADD_OPERATION or EDIT_OPERATION.
            if (Const.Action.ADD_OPERATION.equalsIgnoreCase(getIntent().getAction())) {
                mOperation = new BalanceOperation();
                // A new operation gets only the deposit id here; its other fields keep
                // BalanceOperation's defaults.
                mOperation.setDepositId(mDeposit.getId());

            } else if (Const.Action.EDIT_OPERATION.equalsIgnoreCase(getIntent().getAction())) {
                mOperation = getIntent().getParcelableExtra(Const.Extra.OPERATION);
            }
        }
    }

    private void initControls() {
        mAmountText.addValidator(ValidatorsFactory.createAmountValidator(getResources()));

        // The refill-date limit is checked only when the deposit has a last allowed refill date,
        // because DateValidator reads that date without a null check.
        if (mDeposit.getLastAllowedRefillDate() != null) {
            mDateText.addValidator(new DateValidator());
        }

        DatePickUtils.initDateField(mDateText);
        DatePickUtils.initDateField(mEndRecurringDateText);

        // Brings the spinner and end-date field in line with the checkbox's current state before
        // the change listener exists.
        enableRecurringControls(mRecurringCheckbox.isChecked());

        mRecurringCheckboxContainer.setOnClickListener(this);
        mRecurringCheckbox.setOnCheckedChangeListener(this);
    }

    private void fillInputFields() {
        mDocumentNumberText.setText(mOperation.getDocumentNumber());
        mDateText.setText(FormatUtils.formatDate(mOperation.getDate()));

        // The sign is dropped for display: an amount of -500 shows as 500, and readInputFields
        // negates it again when withdrawal is checked.
        mAmountText.setValue(Math.abs(mOperation.getAmount()));

        if (mOperation.isRefill()) {
            mRefillButton.setChecked(true);
        } else {
            mWithdrawalButton.setChecked(true);
        }

        mRecurringCheckbox.setChecked(mOperation.isRecurring());
        // The spinner position is the period's int value, and readInputFields maps it back with
        // fromInt, so the spinner entries must follow that numbering.
        mRecurringPeriodSpinner.setSelection(mOperation.getRecurringPeriod().toInt());
        // With no end date set, the field defaults to the deposit's close date.
        if (mOperation.getEndRecurringDate() != null) {
            mEndRecurringDateText.setText(FormatUtils.formatDate(mOperation.getEndRecurringDate()));
        } else {
            mEndRecurringDateText.setText(FormatUtils.formatDate(mDeposit.getCloseDate()));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.operation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_apply:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Actions ************************************************************************************************/

    /**
     * Saves operation
     */
    private void save() {
        // Fields are copied into mOperation only after validation passes, so a failed save leaves
        // the operation unchanged.
        if (validate()) {
            readInputFields();
            mOperation.persist(this);
            Intent data = new Intent();
            data.putExtra(Const.Extra.OPERATION, mOperation);
            // The persisted operation goes back to the caller under the OPERATION extra.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Validates the whole form
     * @return true if form is correct, otherwise - false
     */
    private boolean validate() {
        boolean isValid = true;
        // Both validate() calls run while the list is built, before the loop, so each field shows
        // its own error even when the first one fails.
        List<Boolean> validations = new ArrayList<>();
        validations.add(mAmountText.validate());
        validations.add(mDateText.validate());

        for (Boolean valid : validations) {
            if (!valid) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Persists necessary data
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the input, which may not be valid yet, into mOperation, so a recreated activity
        // fills the form with what the user typed. This changes the operation object itself too.
        readInputFields();
        outState.putParcelable(OUT_STATE_OPERATION, mOperation);
    }

    /**
     * Read controls content and assign it to operation
     */
    private void readInputFields() {
        String amountStr = mAmountText.getText().toString();
        double amount = FormatUtils.parseCurrency(amountStr);

        if (mWithdrawalButton.isChecked()) {
            // Withdrawals are stored as negative amounts; for example, 250 typed with withdrawal
            // checked becomes -250.
            amount *= -1;
        }

        mOperation.setDocumentNumber(mDocumentNumberText.getText().toString());
        mOperation.setAmount(amount);
        mOperation.setDate(FormatUtils.parseDate(mDateText.getText().toString()));

        // An unchecked checkbox stores DONT_REPEAT whatever the spinner shows. The end date is
        // read either way.
        mOperation.setRecurringPeriod(mRecurringCheckbox.isChecked() ? RecurringPeriodType.fromInt(mRecurringPeriodSpinner.getSelectedItemPosition()) : RecurringPeriodType.DONT_REPEAT);
        mOperation.setEndRecurringDate(FormatUtils.parseDate(mEndRecurringDateText.getText().toString()));
    }


    /* Callbacks ******************************************************************************************/

    /**
     * Checks that a refill date is not later than the deposit's last allowed refill date
     */
    private class DateValidator extends METValidator {

        public DateValidator() {
            // The limit date is formatted into the error message once, when the validator is
            // built.
            super(getString(R.string.error_operation_date_later_than, FormatUtils.formatDate(mDeposit.getLastAllowedRefillDate())));
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // Withdrawals always pass. A refill passes unless its date falls after the limit,
            // because before() is strict: with a limit of 10 March, 10 March passes and 11 March
            // fails. The date is parsed from the field rather than from the text argument.
            return !mRefillButton.isChecked() || !mDeposit.getLastAllowedRefillDate().before(FormatUtils.parseDate(mDateText.getText().toString()));
        }
    }

    /**
     * Handles controls clicks
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recurring_check_container:
                // Tapping the whole row toggles the checkbox, which in turn fires
                // onCheckedChanged.
                mRecurringCheckbox.setChecked(!mRecurringCheckbox.isChecked());
                break;
        }
    }

    /**
     * Handles checkboxes
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mRecurringCheckbox) {
            enableRecurringControls(isChecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /* Utils *************************************************************************************/

    private void enableRecurringControls(boolean isEnabled) {
        // Disabling keeps the values in place, and readInputFields still reads the end-date field.
        mRecurringPeriodSpinner.setEnabled(isEnabled);
        mEndRecurringDateText.setEnabled(isEnabled);
    }

    @Override
    public void onSkuListResponse(HashMap<String, ProductDetails> skuDetailsHashMap) {
        this.skuDetailsHashMap = skuDetailsHashMap;
        Log.d("purchase","Operation onSkuListResponse get count"+String.valueOf(skuDetailsHashMap.size()));

    }

    @Override
    public void onPurchaseCompleted(Purchase purchase) {

    }


    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchases) {

    }
}
