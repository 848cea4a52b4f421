/*
 * Edits the deposit's extra options: resident status, whether and how the calculation date moves
 * on holidays, withdrawing from profit first, the last allowed refill date, and whether money can
 * be added or removed. The widgets are filled from mDeposit by setDeposit once the view exists,
 * and are written back by readInputFields, which the base class calls on stop and on state saving
 * and recalculate calls itself. Tapping a row's container flips its checkbox, and the calculate
 * button validates the deposit before asking the activity to recalculate.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.MoveCalculationDateType;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.utils.DatePickUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.LocaleUtil;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.Locale;

import ru.lanbenia.vkladov.R;

/**
 * Fragment which involves such params as move calculation date, resident, withdraw profit first, last allowed refill date.
 */
public class CalculationAdditionalParamsFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = Log.getNormalizedTag(CalculationAdditionalParamsFragment.class);

    protected CheckBox mResidentCheck;
    protected View mResidentCheckContainer;
    protected CheckBox mMoveCalculationDateCheck;
    protected View mMoveCalculationDateContainer;
    protected Spinner mMoveCalculationDateSpinner;
    protected CheckBox mWithdrawProfitFirstCheck;
    protected View mWithdrawProfitFirstCheckContainer;
    protected EditText mLastAllowedRefillDateView;
    protected View mCalculateButton;
    protected View mClearLastAllowedRefillDateButton;
    protected CheckBox mCanAddMoney;
    protected CheckBox mCanRemoveMoney;


    @Override
    public void onAttach(Activity activity) {
        // Sets the action bar title; the cast requires the host to be a BaseNavDrawerActivity.
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_calculation_params));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calculation_additional_params, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs first because the base class loads mDeposit from the activity, and setDeposit below
        // needs it.
        super.onViewCreated(view, savedInstanceState);
        mResidentCheck = (CheckBox) view.findViewById(R.id.chk_resident);
        mResidentCheckContainer = view.findViewById(R.id.ll_resident_container);
        mMoveCalculationDateCheck = (CheckBox) view.findViewById(R.id.chk_move_calculation_day);
        mMoveCalculationDateContainer = view.findViewById(R.id.ll_move_calculation_date_container);
        mMoveCalculationDateSpinner = (Spinner) view.findViewById(R.id.spinner_deposit_move_calculation_day_type);
        mWithdrawProfitFirstCheck = (CheckBox) view.findViewById(R.id.chk_withdraw_profit_first);
        mWithdrawProfitFirstCheckContainer = view.findViewById(R.id.ll_withdraw_profit_first_container);
        mLastAllowedRefillDateView = (EditText) view.findViewById(R.id.et_last_allowed_refill_date);
        mCalculateButton = view.findViewById(R.id.btn_calculate);
        mClearLastAllowedRefillDateButton = view.findViewById(R.id.btn_clear_last_allowed_refill_date);
        mCanAddMoney = (CheckBox) view.findViewById(R.id.chk_can_add_money);
        mCanRemoveMoney = (CheckBox) view.findViewById(R.id.chk_can_remove_money);

        mResidentCheckContainer.setOnClickListener(this);
        mMoveCalculationDateContainer.setOnClickListener(this);
        mWithdrawProfitFirstCheckContainer.setOnClickListener(this);
        view.findViewById(R.id.ll_can_add_money).setOnClickListener(this);
        view.findViewById(R.id.ll_can_remove_money).setOnClickListener(this);
        mCalculateButton.setOnClickListener(this);
        mClearLastAllowedRefillDateButton.setOnClickListener(this);
        DatePickUtils.initDateField(mLastAllowedRefillDateView);
        // The adapter is set before setDeposit so the spinner already has its items when
        // setSelection is applied.
        initSpinner();
        // Passing the current deposit fills every widget from it and also hands it back to the
        // activity.
        setDeposit(mDeposit);

    }

    @Override
    protected void setDeposit(Deposit newDeposit) {
        // The base class stores the deposit and passes it to the activity before the widgets are
        // filled.
        super.setDeposit(newDeposit);
        if (newDeposit.getId() == 0L) { // new deposit: "Is resident" checkbox is set from the current locale's country
            Locale current = LocaleUtil.getCurrentLocale(getContext());
            String country = current.getCountry();
            // Only the country code "RU" checks the box; a locale with no country or any other
            // code leaves it unchecked.
            if ("RU".equals(country)) {
                mResidentCheck.setChecked(true);
            } else {
                mResidentCheck.setChecked(false);
            }
        } else {
            mResidentCheck.setChecked(newDeposit.isResident());
        }
        mCanAddMoney.setChecked(newDeposit.ismCan_add());
        mCanRemoveMoney.setChecked(newDeposit.ismCan_minus());
        mMoveCalculationDateCheck.setChecked(newDeposit.isMoveCalculationOnHolidays());
        mWithdrawProfitFirstCheck.setChecked(newDeposit.isWithdrawFromProfitFirst());
        // The spinner position is the enum's int value, and readInputFields maps it back with
        // fromInt, so the item order in array_move_calculation_day_type must match those values.
        mMoveCalculationDateSpinner.setSelection(newDeposit.getMoveCalculationDateType().toInt());
        // A deposit with no refill limit shows an empty field.
        mLastAllowedRefillDateView.setText(newDeposit.getLastAllowedRefillDate() == null ? null : FormatUtils.formatDate(newDeposit.getLastAllowedRefillDate()));
    }

    @Override
    protected void readInputFields() {
        super.readInputFields();
        mDeposit.setResident(mResidentCheck.isChecked());
        mDeposit.setMoveCalculationOnHolidays(mMoveCalculationDateCheck.isChecked());
        mDeposit.setWithdrawFromProfitFirst(mWithdrawProfitFirstCheck.isChecked());
        mDeposit.setMoveCalculationDateType(MoveCalculationDateType.fromInt(mMoveCalculationDateSpinner.getSelectedItemPosition()));
        // The text is parsed with FormatUtils.parseDate, the counterpart of the formatDate call in
        // setDeposit.
        mDeposit.setLastAllowedRefillDate(FormatUtils.parseDate(mLastAllowedRefillDateView.getText().toString()));
        mDeposit.setmCan_add(mCanAddMoney.isChecked());
        mDeposit.setmCan_minus(mCanRemoveMoney.isChecked());

    }

    private void initSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_move_calculation_day_type,
                R.layout.spinner_multiline_item);
        mMoveCalculationDateSpinner.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Each option's whole row is clickable and flips its checkbox, so the row works as a
        // larger tap target than the checkbox alone.
        switch (v.getId()) {
            case R.id.ll_resident_container:
                mResidentCheck.setChecked(!mResidentCheck.isChecked());
                break;
            case R.id.ll_can_add_money:
                mCanAddMoney.setChecked(!mCanAddMoney.isChecked());
                break;
            case R.id.ll_can_remove_money:
                mCanRemoveMoney.setChecked(!mCanRemoveMoney.isChecked());
                break;
            case R.id.ll_move_calculation_date_container:
                mMoveCalculationDateCheck.setChecked(!mMoveCalculationDateCheck.isChecked());
                break;
            case R.id.ll_withdraw_profit_first_container:
                mWithdrawProfitFirstCheck.setChecked(!mWithdrawProfitFirstCheck.isChecked());
                break;
            case R.id.btn_calculate:
                recalculate();
                break;
            case R.id.btn_clear_last_allowed_refill_date:
                // Only the field is cleared; mDeposit gets the change at the next readInputFields.
                mLastAllowedRefillDateView.setText("");
                break;
        }
    }

    @Override
    protected void recalculate() {
        // Reads the widgets first so that validation checks what the user currently sees. An
        // invalid deposit shows a toast and is not sent to the activity.
        readInputFields();

        if (mDeposit.validate()) {
            super.recalculate();
        } else {
            Toast.makeText(getActivity(), R.string.error_deposit_not_filled, Toast.LENGTH_LONG).show();
        }
    }
}
