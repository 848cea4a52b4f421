/*
 * Shows two deposits side by side from one CompareDepositsOperation.Result. showResult sizes the
 * two DepositGraphView bars, then fills a table of names, income, end balance, effective rate and,
 * when the locale's country is RU, tax. Graph weights are ratios: the larger end balance gets
 * total weight 1 and the smaller gets its proportion of it. Start balance, non-negative operations
 * and income are each divided by that deposit's own end balance. In the income, end balance and
 * rate rows, emphasizeComparisonView highlights the larger value of each pair.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.processor.operations.impl.CompareDepositsOperation;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.LocaleUtil;

import java.util.Currency;

import ru.lanbenia.vkladov.R;

public class ComparisonResultView extends LinearLayout {
    //region Views
    protected DepositGraphView mDeposit1Graph;
    /**
     * The two bar graphs, whose weights displayResultGraph sets so the deposits can be compared by
     * bar length.
     */
    protected DepositGraphView mDeposit2Graph;
    protected TextView         mDeposit1NameView;
    protected TextView         mDeposit2NameView;
    protected TextView         mDeposit1IncomeView;
    protected TextView         mDeposit2IncomeView;
    protected TextView         mDeposit1EndBalanceView;
    protected TextView         mDeposit2EndBalanceView;
    protected TextView         mDeposit1EffectiveRateView;
    protected TextView         mDeposit2EffectiveRateView;
    //taxes
    protected TextView         mDeposit1TaxView;
    /**
     * Tax row views, filled and labelled only when the current locale's country is RU.
     */
    protected TextView         mDeposit2TaxView;
    protected TextView         mTaxLineLabel;

    //endregion


    public ComparisonResultView(Context context) {
        super(context);
        init();
    }

    public ComparisonResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComparisonResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ComparisonResultView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Looks up every view after inflating into this LinearLayout, and must have run before
     * showResult is called.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_comparison_result, this, true);
        mDeposit1Graph = (DepositGraphView) findViewById(R.id.dgv_deposit_1);
        mDeposit2Graph = (DepositGraphView) findViewById(R.id.dgv_deposit_2);

        mDeposit1NameView = (TextView) findViewById(R.id.deposit_1_name_view);
        mDeposit2NameView = (TextView) findViewById(R.id.deposit_2_name_view);
        mDeposit1IncomeView = (TextView) findViewById(R.id.deposit_1_income_view);
        mDeposit2IncomeView = (TextView) findViewById(R.id.deposit_2_income_view);
        mDeposit1EndBalanceView = (TextView) findViewById(R.id.deposit_1_end_balance_view);
        mDeposit2EndBalanceView = (TextView) findViewById(R.id.deposit_2_end_balance_view);
        mDeposit1EffectiveRateView = (TextView) findViewById(R.id.deposit_1_effective_rate_view);
        mDeposit2EffectiveRateView = (TextView) findViewById(R.id.deposit_2_effective_rate_view);
        //region taxes tr
        mDeposit1TaxView = (TextView) findViewById(R.id.deposit_1_tax);
        mDeposit2TaxView = (TextView) findViewById(R.id.deposit_2_tax);
        mTaxLineLabel = (TextView) findViewById(R.id.deposit_taxes_label);
        //endregion
    }

    /**
     * The graph is sized before the table is filled. Both steps read the same result and neither
     * changes it.
     */
    public void showResult(CompareDepositsOperation.Result result) {
        displayResultGraph(result);
        fillResultTable(result);
    }

    private void fillResultTable(CompareDepositsOperation.Result result) {
        CompareDepositsOperation.ResultForComparison deposit1 = result.getDeposit1Result();
        CompareDepositsOperation.ResultForComparison deposit2 = result.getDeposit2Result();

        mDeposit1NameView.setText(deposit1.getDeposit().getName());
        mDeposit2NameView.setText(deposit2.getDeposit().getName());

        // Each amount is formatted and followed by a space and the symbol of the result's single
        // comparison currency, so both columns show the same currency.
        mDeposit1IncomeView.setText(
                FormatUtils.formatCurrency(deposit1.getIncome()) + " " + result
                        .getCurrency()
                        .getSymbol());

        mDeposit2IncomeView.setText(
                FormatUtils.formatCurrency(deposit2.getIncome()) + " " + result
                        .getCurrency()
                        .getSymbol());

        mDeposit1EndBalanceView.setText(
                FormatUtils.formatCurrency(deposit1.getEndBalance()) + " " + result
                        .getCurrency()
                        .getSymbol());

        mDeposit2EndBalanceView.setText(
                FormatUtils.formatCurrency(deposit2.getEndBalance()) + " " + result
                        .getCurrency()
                        .getSymbol());

        mDeposit1EffectiveRateView.setText(
                FormatUtils.formatPercent(deposit1.getEffectiveRate())
        );
        mDeposit2EffectiveRateView.setText(
                FormatUtils.formatPercent(deposit2.getEffectiveRate())
        );

        // The tax row depends on the locale's country code, not on the deposits' currency, and its
        // amounts carry the ruble symbol. For other countries only the row label's visibility is
        // changed here.
        String curLangCountryCode = LocaleUtil.getCurrentLocale(getContext()).getCountry();
        if ("RU".equals(curLangCountryCode)) {
            mTaxLineLabel.setVisibility(VISIBLE);
            mDeposit1TaxView.setText(
                    FormatUtils.formatCurrency(deposit1.getmTotaltax())
                            + " " + Currency
                            .getInstance("RUB")
                            .getSymbol());

            mDeposit2TaxView.setText(
                    FormatUtils.formatCurrency(deposit2.getmTotaltax())
                            + " " + Currency
                            .getInstance("RUB")
                            .getSymbol());
        } else {
            mTaxLineLabel.setVisibility(GONE);
        }

        // A tie passes false, so the second deposit's view is the one emphasized.
        emphasizeComparisonView(
                mDeposit1IncomeView,
                mDeposit2IncomeView,
                deposit1.getIncome() > deposit2.getIncome()
        );
        emphasizeComparisonView(
                mDeposit1EndBalanceView,
                mDeposit2EndBalanceView,
                deposit1.getEndBalance() > deposit2.getEndBalance()
        );
        emphasizeComparisonView(
                mDeposit1EffectiveRateView,
                mDeposit2EffectiveRateView,
                deposit1.getEffectiveRate() > deposit2.getEffectiveRate()
        );
    }

    /**
     * Draws whichever view holds the larger value in the medium typeface and primary_dark color,
     * and the other in the default typeface and darker_gray. "more" and "less" are only positions;
     * the flag decides which of them wins.
     */
    private void emphasizeComparisonView(TextView more, TextView less, boolean isFirstMore) {
        more.setTypeface(isFirstMore ? FontUtils.getMediumTypeface() : null);
        less.setTypeface(isFirstMore ? null : FontUtils.getMediumTypeface());
        more.setTextColor(
                ResourcesCompat.getColor(
                        getResources(),
                        isFirstMore ? R.color.primary_dark : R.color.darker_gray,
                        null
                )
        );
        less.setTextColor(
                ResourcesCompat.getColor(
                        getResources(),
                        isFirstMore ? R.color.darker_gray : R.color.primary_dark,
                        null
                )
        );
    }

    /**
     * Total weight gives the larger end balance the full bar and the smaller one its share, so end
     * balances of 120000 and 90000 give 1 and 0.75.
     */
    private void displayResultGraph(CompareDepositsOperation.Result result) {
        //Total

        if (Math.abs(
                result.getDeposit1Result().getEndBalance() - result
                        .getDeposit2Result()
                        .getEndBalance()) < Const.DOUBLE_ZERO_THRESHOLD) {
            // Balances within Const.DOUBLE_ZERO_THRESHOLD of each other count as equal, and both
            // get a full bar.
            mDeposit1Graph.setTotalWeight(1f);
            mDeposit2Graph.setTotalWeight(1f);
        } else if (result.getDeposit1Result().getEndBalance() > result
                .getDeposit2Result()
                .getEndBalance()) {
            mDeposit1Graph.setTotalWeight(1f);
            // Deposit 1 is larger here, so deposit 2's weight is its end balance divided by
            // deposit 1's.
            mDeposit2Graph.setTotalWeight(
                    (float) (result.getDeposit2Result().getEndBalance() / result
                            .getDeposit1Result()
                            .getEndBalance())
            );
        } else {
            // The mirror case: deposit 2 is larger, so deposit 1's weight is its end balance
            // divided by deposit 2's.
            mDeposit1Graph.setTotalWeight(
                    (float) (result.getDeposit1Result().getEndBalance() / result
                            .getDeposit2Result()
                            .getEndBalance())
            );
            mDeposit2Graph.setTotalWeight(1f);
        }

        //Starting balance

        mDeposit1Graph.setStartBalanceWeight(
                (float) (result.getDeposit1Result().getStartBalance() / result
                        .getDeposit1Result()
                        .getEndBalance())
        );
        // Each start balance is a share of that deposit's own end balance; for example, 100000 of
        // 120000 gives about 0.83.
        mDeposit2Graph.setStartBalanceWeight(
                (float) (result.getDeposit2Result().getStartBalance() / result
                        .getDeposit2Result()
                        .getEndBalance())
        );

        //Operations

        mDeposit1Graph.setOperationsWeight(
                (float) (Math.max(0.0, result.getDeposit1Result().getOperationsBalance()) / result
                        .getDeposit1Result()
                        .getEndBalance())
        );
        // A negative operations balance is clamped to zero, so this weight never goes below zero,
        // while a positive one becomes a share of the end balance.
        mDeposit2Graph.setOperationsWeight(
                (float) (Math.max(0.0, result.getDeposit2Result().getOperationsBalance()) / result
                        .getDeposit2Result()
                        .getEndBalance())
        );

        //Income

        mDeposit1Graph.setIncomeWeight(
                (float) (result.getDeposit1Result().getIncome() / result
                        .getDeposit1Result()
                        .getEndBalance())
        );
        // Income is likewise a share of the deposit's own end balance; for example, income of
        // 20000 on an end balance of 120000 gives about 0.17.
        mDeposit2Graph.setIncomeWeight(
                (float) (result.getDeposit2Result().getIncome() / result
                        .getDeposit2Result()
                        .getEndBalance())
        );

    }
}
