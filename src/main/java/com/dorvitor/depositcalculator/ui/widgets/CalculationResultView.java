/*
 * Shows a deposit's calculated result in one inflated layout. setCalculationResult fills the
 * current-payment, term-progress, status and total fields from a Deposit and its
 * CalculationResult, then starts an asynchronous balance lookup for today. Tapping the balance
 * caption opens a date picker; the chosen date is stored in mBalanceDate and the lookup reruns for
 * it. Tapping either current-payment row broadcasts an action to show the schedule. A new lookup
 * unsubscribes the pending one first, and GetBalanceSubscriber writes each balance it receives
 * into the balance text view.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.processor.operations.OperationId;
import com.dorvitor.depositcalculator.processor.operations.impl.GetBalanceByDateOperation;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.MathUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;

import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

import ru.lanbenia.vkladov.R;

import rx.Subscriber;

public class CalculationResultView extends LinearLayout implements View.OnClickListener {

    //region Views
    protected View              mCurrentPaymentDateContainer;
    protected View              mCurrentPaymentAmountContainer;
    protected TextView          mCurrentPaymentAmount;
    protected TextView          mCurrentPaymentDate;
    protected TextView          mTaxesLabel;

    protected TextView          mAlreadyPassed;
    protected TextView          mDepositTerm;
    protected ProgressBar       mTermProgress;

    protected TextView          mBalanceLabel;
    protected TextView          mBalance;

    protected TextView          mEndBalance;
    protected TextView          mRefills;
    protected TextView          mWithdrawals;
    protected TextView          mMaxRefillsDate;

    protected TextView          mProfitBeforeTaxes;
    protected TextView          mTotalTaxes;
    protected TextView          mEffectiveRate;
    protected TextView          mProfitAfterTaxes;

    private CalculationResult   mCalculationResult;
    private Deposit mDeposit;
    /**
     * Handle of the pending balance lookup. It is null until the first lookup and is cleared by
     * GetBalanceSubscriber when that lookup completes or fails.
     */
    private OperationId<Double> mGetBalanceOperationId;
    /**
     * Date the balance row refers to. runUpdateBalance compares it with today to pick its caption,
     * and changeBalanceDate seeds the picker from it.
     */
    private Date                mBalanceDate     = DateUtils.getToday();


    public CalculationResultView(Context context) {
        super(context);
        init();
    }

    public CalculationResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalculationResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CalculationResultView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }




    /**
     * Called from every constructor, before any setter can run, because each view field is looked
     * up here. Inflating with attachToRoot set to true makes the layout's views children of this
     * LinearLayout.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_calculation_result, this, true);
        //region findViews()
        mCurrentPaymentDateContainer = findViewById(R.id.container_current_payment_date);
        mCurrentPaymentAmountContainer = findViewById(R.id.container_current_payment_amount);
        mCurrentPaymentAmount = (TextView) findViewById(R.id.tv_current_payment_amount);
        mCurrentPaymentDate = (TextView) findViewById(R.id.tv_current_payment_date);
        mAlreadyPassed = (TextView) findViewById(R.id.tv_already_passed);
        mDepositTerm = (TextView) findViewById(R.id.tv_deposit_term);
        mTermProgress = (ProgressBar) findViewById(R.id.term_progress);
        mBalanceLabel = (TextView) findViewById(R.id.tv_balance_label);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        mEndBalance = (TextView) findViewById(R.id.tv_end_balance);
        mRefills = (TextView) findViewById(R.id.tv_refills);
        mWithdrawals = (TextView) findViewById(R.id.tv_withdrawals);
        mMaxRefillsDate = (TextView) findViewById(R.id.tv_refills_allowed_before);
        mProfitBeforeTaxes = (TextView) findViewById(R.id.tv_total_profit_before_taxes);
        mTotalTaxes = (TextView) findViewById(R.id.tv_total_taxes);
        mProfitAfterTaxes = (TextView) findViewById(R.id.tv_total_profit_after_taxes);
        mEffectiveRate = (TextView) findViewById(R.id.tv_effective_rate);
        mTaxesLabel = (TextView) findViewById(R.id.tv_total_taxes_label);
        //endregion

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_calendar, null);
        // Tints the calendar icon with a fixed ARGB color in SRC_IN mode, which keeps the icon's
        // shape but replaces its own colors.
        drawable.setColorFilter(0xFF50AE55, PorterDuff.Mode.SRC_IN);
        mCurrentPaymentDate.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // All three clickable views share this object as their listener, and onClick tells them
        // apart by view id.
        mCurrentPaymentAmountContainer.setOnClickListener(this);
        mCurrentPaymentDateContainer.setOnClickListener(this);
        mBalanceLabel.setOnClickListener(this);
    }

    /**
     * Fills every field from one result. findCurrentPayment must return a payment, because its
     * amount and date are read straight away.
     */
    public void setCalculationResult(
            Deposit deposit,
            CalculationResult calculationResult
    ) {

        mDeposit = deposit;
        mCalculationResult = calculationResult;
        Payment currentPayment = calculationResult.findCurrentPayment();

        //region Current payment summary
        mCurrentPaymentAmount.setText(
                FormatUtils.formatCurrency(currentPayment.getProfitAfterTaxSubtraction())
        );
        mCurrentPaymentDate.setText(FormatUtils.formatDateWithoutYear(currentPayment.getDate()));
        final Date today = DateUtils.getToday();
        mAlreadyPassed.setText(
                FormatUtils.formatTerm(
                        deposit.getOpenDate(), today, getResources()
                )
        );
        mDepositTerm.setText(
                FormatUtils.formatTerm(
                        deposit.getOpenDate(), deposit.getCloseDate(), getResources()
                )
        );
        // Progress is the days from opening to today out of the term length; for example, a
        // 365-day deposit opened 100 days ago shows 100 of 365. ProgressBar clamps any value past
        // the max.
        mTermProgress.setMax(deposit.getTermInDays());
        mTermProgress.setProgress(
                Days.daysBetween(new DateTime(deposit.getOpenDate()), new DateTime(today)).getDays()
        );
        //endregion

        mBalanceDate = today;
        // mBalanceDate is set to today just before this call, so a date picked for an earlier
        // result is dropped and the caption refers to today.
        runUpdateBalance(deposit, calculationResult, today);

        //region Deposit status summary
        mEndBalance.setText(
                FormatUtils.formatCurrency(
                        mCalculationResult
                                .getSummary()
                                .getDeposit()
                )
        );
        mRefills.setText(
                FormatUtils.formatCurrency(
                        mCalculationResult
                                .getSummary()
                                .getRefills()
                )
        );
        // Only withdrawals are rounded to two decimals here before formatting.
        mWithdrawals.setText(
                FormatUtils.formatCurrency(
                        MathUtils.round(mCalculationResult.getSummary().getWithdrawals(), 2)
                )
        );
        // When there is no last allowed refill date, refills count as allowed up to the close
        // date.
        Date allowedRefillsDate = deposit.getLastAllowedRefillDate() != null
                ? deposit.getLastAllowedRefillDate()
                : deposit.getCloseDate();
        mMaxRefillsDate.setText(FormatUtils.formatDate(allowedRefillsDate));
        //endregion

        //region Total summary
        mProfitBeforeTaxes.setText(
                FormatUtils.formatCurrency(
                        mCalculationResult.getTotal().getProfitInDepositCurrency()
                )
        );

        // Tax is always shown in rubles. The last argument is true only when the deposit's own
        // currency code differs from RUB, compared case-insensitively.
        Currency rubles = Currency.getInstance("RUB");
        mTotalTaxes.setText(
                FormatUtils.formatCurrency(mCalculationResult.getTotal().getTaxInRubles(), rubles,
                        !deposit.getCurrency().getCurrencyCode().equalsIgnoreCase(rubles.getCurrencyCode()))
        );
        mProfitAfterTaxes.setText(
                FormatUtils.formatCurrency(
                        mCalculationResult.getTotal().getProfitAfterTaxSubtraction()
                )
        );
        mEffectiveRate.setText(
                FormatUtils.formatPercent(mCalculationResult.getTotal().getEffectiveRate())
        );
        //endregion
    }

    /**
     * The caption is built from mBalanceDate while the lookup uses balanceDate. Both callers pass
     * mBalanceDate's current value, so the two agree.
     */
    private void runUpdateBalance(
            Deposit deposit, CalculationResult calculationResult, Date balanceDate
    ) {

        Log.d(
                "CalculatioResultView", "CalculatioResultView runUpdateBalance called"
        );
        final String balanceDateString, balanceCaption;
        // The caption says "now" only when mBalanceDate holds exactly the same millisecond value
        // as DateUtils.getToday(); otherwise it shows a short date.
        if (mBalanceDate.getTime() == DateUtils.getToday().getTime()) {
            balanceDateString = getResources().getString(R.string.label_now);
        } else {
            balanceDateString = FormatUtils.formatDateShort(mBalanceDate);
        }

        balanceCaption = getResources().getString(R.string.label_result_date_balance,balanceDateString);
        // The caption resource carries HTML markup, so it is parsed with Html.fromHtml rather than
        // set as plain text.
        mBalanceLabel.setText(Html.fromHtml(balanceCaption));
        // The previous operation is unsubscribed before a new one starts, so only the latest
        // lookup is held in mGetBalanceOperationId, each with a fresh GetBalanceSubscriber.
        if (mGetBalanceOperationId != null) mGetBalanceOperationId.unsubscribe();
        mGetBalanceOperationId = new OperationId<>();
        mGetBalanceOperationId.subscribe(
                new GetBalanceByDateOperation(getContext(), balanceDate, deposit, calculationResult),
                new GetBalanceSubscriber());
    }

    /**
     * A click on either current-payment row opens the schedule, a click on the balance caption
     * opens the date picker, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int resourceId = v.getId();
        switch (resourceId) {
            case R.id.container_current_payment_amount:
            case R.id.container_current_payment_date:
                showSchedule();
                break;
            case R.id.tv_balance_label:
                changeBalanceDate();
                break;
        }
    }

    private void showSchedule() {
        // Only broadcasts the action; what follows depends on the receiver registered for it.
        Intent intent = new Intent(Const.Action.SHOW_SCHEDULE);
        getContext().sendBroadcast(intent);
    }

    private void changeBalanceDate(){
        final Calendar c = Calendar.getInstance();
        c.setTime(mBalanceDate);
        Log.d("CalculationResult", "Start ChangeBalanceData");
        // The picker starts at mBalanceDate. Its date listener is null, so the positive button
        // reads the chosen date from the DatePicker instead. Calendar and DatePicker both count
        // months from zero, so the values pass through unchanged.
        final DatePickerDialog picker = new DatePickerDialog(getContext(),
                null,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.setButton(DialogInterface.BUTTON_POSITIVE,  getResources().getString(R.string.label_ok),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker dp = picker.getDatePicker();
                c.set(Calendar.YEAR, dp.getYear());
                c.set(Calendar.MONTH, dp.getMonth());
                c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
                // Only year, month and day are replaced, so c keeps the time of day it took from
                // the old mBalanceDate.
                mBalanceDate = c.getTime();
                runUpdateBalance(mDeposit, mCalculationResult, mBalanceDate);
            }
        });
        // The neutral button does nothing itself: pressing it just dismisses the dialog and leaves
        // the balance date unchanged.
        picker.setButton(DialogInterface.BUTTON_NEUTRAL,
                getResources().getString(R.string.label_button_cancel),
                new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                             }
                         });
        picker.show();
    }

    /**
     * Receives the balance for runUpdateBalance. The operation id is cleared on completion or
     * error, and an error leaves the previously shown balance text in place.
     */
    private class GetBalanceSubscriber extends Subscriber<Double> {
        @Override
        public void onCompleted() {
            mGetBalanceOperationId.clear();
        }

        @Override
        public void onError(Throwable e) {
            mGetBalanceOperationId.clear();
        }

        @Override
        public void onNext(Double result) {
            // Each emitted value replaces the balance text.
            mBalance.setText(FormatUtils.formatCurrency(result));
        }
    }
}
