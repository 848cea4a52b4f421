/*
 * Shows the breakdown of one scheduled payment: the date as the title, the deposit currency, tax
 * rate, accrued interest, profit under tax, tax, net income, balance, refills and withdrawals.
 * launch packs a parcelable PaymentWrapper and a serializable Currency into the intent. onCreate
 * binds every view, reads both extras back and hands the payment to fillResult. When the deposit
 * currency is not rubles, fillResult also shows the exchange rate and the ruble amounts of profit
 * and tax; for ruble deposits those rows are hidden.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorvitor.depositcalculator.ui.adapters.models.PaymentWrapper;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import java.util.Currency;

import ru.lanbenia.vkladov.R;

/**
 * Activity for details of payment
 */

@SuppressLint("NonConstantResourceId")
public class ScheduledPaymentDetailActivity extends BaseActivity {
    /**
     * Public so other code can refer to the payment extra; the currency key stays private and is
     * written only by launch.
     */
    public static final String PAYMENT_EXTRA_KEY = "payment_extra_key";
    private static final String CURRENCY_EXTRA_KEY = "currency_extra_key";

    /**
     * Both extras are required, because onCreate reads them without null checks.
     */
    public static void launch(Context context, PaymentWrapper payment, Currency currency) {
        Intent intent = new Intent(context, ScheduledPaymentDetailActivity.class);

        intent.putExtra(PAYMENT_EXTRA_KEY, payment);
        intent.putExtra(CURRENCY_EXTRA_KEY, currency);

        context.startActivity(intent);
    }

    protected TextView mCurrencyText;
    protected TextView mTaxRateText;
    protected TextView mInterestText;
    protected TextView mProfitUnderTaxText;
    protected TextView mTaxAmountText;
    protected TextView mIncomeText;
    protected TextView mBalanceText;

    protected ViewGroup mCurrencyRateContainer;
    protected TextView mCurrencyRateText;
    protected ViewGroup mProfitUnderTaxInRublesContainer;
    protected TextView mProfitUnderTaxInRublesText;

    protected ViewGroup mTaxInRublesContainer;
    protected TextView mTaxInRublesText;

    protected TextView mRefillsText;
    protected TextView mWithdrawalsText;

    private PaymentWrapper mPayment;
    private Currency mCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scheduled_payment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A placeholder title; fillResult replaces it with the payment date.
        setTitle(getTitle());

        mCurrencyText = findViewById(R.id.tv_currency);
        mTaxRateText = findViewById(R.id.tv_tax_rate);
        mInterestText = findViewById(R.id.tv_interest);
        mProfitUnderTaxText = findViewById(R.id.tv_profit_under_tax);
        mTaxAmountText = findViewById(R.id.tv_tax_amount);
        mIncomeText = findViewById(R.id.tv_income);
        mBalanceText = findViewById(R.id.tv_balance);

        mCurrencyRateContainer = findViewById(R.id.currency_rate_container);
        mCurrencyRateText = findViewById(R.id.tv_currency_rate);
        mProfitUnderTaxInRublesContainer = findViewById(R.id.profit_under_tax_in_rubles_container);
        mProfitUnderTaxInRublesText = findViewById(R.id.tv_profit_under_tax_in_rubles);

        mTaxInRublesContainer = findViewById(R.id.tax_in_rubles_container);
        mTaxInRublesText = findViewById(R.id.tv_tax_in_rubles);

        mRefillsText = findViewById(R.id.tv_refills);
        mWithdrawalsText = findViewById(R.id.tv_withdrawals);

        // Expects the intent to carry extras as set by launch; the currency comes back through
        // getSerializable, so a cast is needed.
        mPayment = getIntent().getExtras().getParcelable(PAYMENT_EXTRA_KEY);
        mCurrency = (Currency) getIntent().getExtras().getSerializable(CURRENCY_EXTRA_KEY);

        fillResult(mPayment);
    }

    private void fillResult(PaymentWrapper payment) {
        // The screen title becomes the formatted payment date instead of a fixed label.
        setTitle(FormatUtils.formatDate(payment.getDate()));

        // Shows the ISO code of the deposit currency, for example "USD".
        mCurrencyText.setText(mCurrency.getCurrencyCode());

        mTaxRateText.setText(FormatUtils.formatPercent(payment.getTaxRate()));
        mInterestText.setText(FormatUtils.formatCurrency(payment.getAccruedInterest()));
        mProfitUnderTaxText.setText(FormatUtils.formatCurrency(payment.getProfitUnderTax()));
        mTaxAmountText.setText(FormatUtils.formatCurrency(payment.getTaxAmount()));
        mIncomeText.setText(FormatUtils.formatCurrency(payment.getNetIncome()));
        mBalanceText.setText(FormatUtils.formatCurrency(payment.getBalance()));

        // The rate is always filled in, even though its row is hidden for ruble deposits.
        mCurrencyRateText.setText(FormatUtils.formatRate(payment.getCurrencyRate()));
        Currency rublesCurrency = Currency.getInstance("RUB");
        // Codes are compared ignoring case. For example, a USD deposit gives isRubles false, so
        // the three ruble rows stay visible.
        boolean isRubles = mCurrency.getCurrencyCode().equalsIgnoreCase(rublesCurrency.getCurrencyCode());
        // Ruble amounts are always formatted in RUB, whatever the deposit currency; the third
        // argument is true only for non-ruble deposits.
        mProfitUnderTaxInRublesText.setText(FormatUtils.formatCurrency(payment.getProfitUnderTaxInRubles(), rublesCurrency, !isRubles));
        mTaxInRublesText.setText(FormatUtils.formatCurrency(payment.getTaxInRubles(), rublesCurrency, !isRubles));

        mRefillsText.setText(FormatUtils.formatCurrency(payment.getRefills()));
        mWithdrawalsText.setText(FormatUtils.formatCurrency(payment.getWithdrawals()));

        // If the deposit currency is rubles - hide currency rate info
        mCurrencyRateContainer.setVisibility(isRubles ? View.GONE : View.VISIBLE);
        mProfitUnderTaxInRublesContainer.setVisibility(isRubles ? View.GONE : View.VISIBLE);
        mTaxInRublesContainer.setVisibility(isRubles ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
