/*
 * Shows and edits the bank details of the current deposit: title, account number, UIC,
 * correspondent account and payment details. onViewCreated binds the five fields and fills them
 * through setDeposit. The save menu item copies them back through readInputFields and persists
 * them, but only for a deposit that already has a database id.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.utils.KeyboardUtils;

import ru.lanbenia.vkladov.R;

public class DepositDetailsFragment extends BaseFragment {

    protected EditText mTitleText;
    protected EditText mAccountNumberText;
    protected EditText mUICText;
    protected EditText mCorrespondentAccountText;
    protected EditText mPaymentDetailsText;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseNavDrawerActivity, or the title cast below fails.
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_my_account));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deposit_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleText = view.findViewById(R.id.et_title);
        mAccountNumberText = view.findViewById(R.id.et_account_number);
        mUICText = view.findViewById(R.id.et_uic);
        mCorrespondentAccountText = view.findViewById(R.id.et_correspondent_account);
        mPaymentDetailsText = view.findViewById(R.id.et_payment_details);
        // Runs after the fields are found, because setDeposit writes into them; mDeposit comes
        // from BaseFragment.
        setDeposit(mDeposit);
    }

    @Override
    protected void setDeposit(Deposit deposit) {
        super.setDeposit(deposit);

        // Each field takes the matching value from the deposit's details object, after the base
        // class has stored the deposit.
        mTitleText.setText(deposit.getDetails().getTitle());
        mAccountNumberText.setText(deposit.getDetails().getAccountNumber());
        mUICText.setText(deposit.getDetails().getUIC());
        mCorrespondentAccountText.setText(deposit.getDetails().getCorrespondentAccount());
        mPaymentDetailsText.setText(deposit.getDetails().getPaymentDetails());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void save() {
        // An id of 0 or less means the deposit has not been stored yet, so only an error snackbar
        // is shown.
        if (mDeposit.getId() > 0) {
            // Field values are copied into the details before they are persisted.
            readInputFields();
            mDeposit.persistDetails(getActivity());
            KeyboardUtils.hideKeyboard(getActivity());
            Snackbar
                    .with(getActivity().getApplicationContext())
                    .text(R.string.snack_deposit_details_saved)
                    .show(getActivity());
        } else {
            Snackbar
                    .with(getActivity().getApplicationContext())
                    .textColorResource(R.color.snack_error)
                    .type(SnackbarType.MULTI_LINE)
                    .text(R.string.error_action_unavailable_before_calculation)
                    .show(getActivity());
        }
    }

    @Override
    protected void readInputFields() {
        super.readInputFields();

        // Runs after the base class reads its own fields. All five texts are stored as plain
        // strings, empty ones included.
        mDeposit.getDetails().setTitle(mTitleText.getText().toString());
        mDeposit.getDetails().setAccountNumber(mAccountNumberText.getText().toString());
        mDeposit.getDetails().setUIC(mUICText.getText().toString());
        mDeposit.getDetails().setCorrespondentAccount(mCorrespondentAccountText.getText().toString());
        mDeposit.getDetails().setPaymentDetails(mPaymentDetailsText.getText().toString());
    }

    @Override
    protected int getMenuResourceId() {
        // Supplies the menu that holds the save item handled in onOptionsItemSelected.
        return R.menu.deposit_details;
    }

}
