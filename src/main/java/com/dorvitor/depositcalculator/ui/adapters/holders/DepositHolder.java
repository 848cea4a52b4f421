/*
 * Binds one deposit to the views of a list item. The constructor looks up all the child views in
 * container once, sets a medium font on the amount, and performs the first bind. bindData can be
 * called again to show another deposit in the same views. It shows the balance passed in when
 * there is one, otherwise the deposit's own amount. select and deselect change only the container
 * background, and deselect depends on the deposit stored by the most recent bindData.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.RateType;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.ResourceUtils;

import ru.lanbenia.vkladov.R;

/**
 * Отображение вклада в списке
 */

public class DepositHolder {

    protected TextView mTitleTextView;
    protected TextView mAmountTextView;
    protected TextView mRateTextView;
    protected TextView mTerm;
    protected TextView mCapitalization;
    protected ProgressBar mProgress;
    protected View mHighlightView1;
    protected View mHighlightView2;
    protected ImageView mCanAdd;
    protected ImageView mCanRemove;
    protected TextView mRefillDate;

    protected View mContainer;

    private Deposit mDeposit;

    /**
     * balance may be null, in which case the deposit's own amount is displayed.
     */
    public DepositHolder(Context context, Deposit deposit, Double balance, View container) {
        mTitleTextView = (TextView) container.findViewById(R.id.tv_deposit_title);
        mAmountTextView = (TextView) container.findViewById(R.id.tv_deposit_amount);
        mRateTextView = (TextView) container.findViewById(R.id.tv_deposit_rate);
        mTerm = (TextView) container.findViewById(R.id.tv_deposit_term);
        mCapitalization = (TextView) container.findViewById(R.id.tv_deposit_capitalization);
        mProgress = (ProgressBar) container.findViewById(R.id.progress);
        mHighlightView1 = container.findViewById(R.id.v_highlight_line1);
        mHighlightView2 = container.findViewById(R.id.v_highlight_line2);
        mCanAdd = (ImageView) container.findViewById(R.id.img_can_add);
        mCanRemove = (ImageView) container.findViewById(R.id.img_can_remove);
        mRefillDate = (TextView) container.findViewById(R.id.tv_deposit_max_data);
        mContainer = container;

        FontUtils.setMediumTypeface(mAmountTextView);

        bindData(deposit, context, balance);
    }

    public void bindData(Deposit deposit, Context context, Double balance) {
        // This overload always binds with the highlight lines hidden.
        bindData(deposit, context, false, balance);
    }

    public void bindData(Deposit deposit, Context context, boolean isHighlighted, Double balance) {
        // Kept so that deselect can later choose the background according to whether this deposit
        // is closed.
        mDeposit = deposit;

        mTitleTextView.setText(deposit.getName());

        if(balance!=null){
            mAmountTextView.setText(FormatUtils.formatCurrency(balance.doubleValue(), deposit.getCurrency()));
        } else {
            mAmountTextView.setText(FormatUtils.formatCurrency(deposit.getAmount(), deposit.getCurrency()));
        }

        // Only RateType.FIXED shows a number, taken from getRateFixed. Every other rate type shows
        // the generic floating-rate label.
        mRateTextView.setText(deposit.getRateType() == RateType.FIXED ? context.getString(R.string.label_fixed_rate, FormatUtils.formatPercent(deposit.getRateFixed())) :
                                      context.getString(R.string.label_floating_rate));
        mTerm.setText(context.getString(R.string.label_term, FormatUtils.formatTerm(
                deposit.getOpenDate(),
                deposit.getCloseDate(),
                context.getResources())));
        mCapitalization.setText(context.getResources().getString(deposit.isCapitalization() ? R.string.label_deposit_capitalization_true
                                                                         : R.string.label_deposit_capitalization_false));
        // устанавливаем в качестве максимального значения total срока вклада в днях
        mProgress.setMax(deposit.getTermInDays());
        // а в качестве тек значения кол-во прошедших дней
        mProgress.setProgress(deposit.getTodayDayNumber());

        // Both branches set colors explicitly, so a view reused for an open deposit does not keep
        // the grey of a closed one.
        if (mDeposit.isClosed()) {
            mTitleTextView.setTextColor(context.getResources().getColor(R.color.text_secondary));
            mAmountTextView.setTextColor(context.getResources().getColor(R.color.text_secondary));
        } else {
            mTitleTextView.setTextColor(context.getResources().getColor(R.color.text_primary));
            mAmountTextView.setTextColor(context.getResources().getColor(R.color.primary_dark));
        }

        // INVISIBLE rather than GONE keeps the space of the highlight lines, so toggling the
        // highlight does not shift the layout.
        if (isHighlighted) {
            mHighlightView1.setVisibility(View.VISIBLE);
            mHighlightView2.setVisibility(View.VISIBLE);
        } else {
            mHighlightView1.setVisibility(View.INVISIBLE);
            mHighlightView2.setVisibility(View.INVISIBLE);
        }

        // Блок с определением функции пополнения/списания по вкладу
        if (mDeposit.ismCan_add())
            mCanAdd.setVisibility(View.VISIBLE);
        else
            mCanAdd.setVisibility(View.INVISIBLE);

        if (mDeposit.ismCan_minus()) {
            mCanRemove.setVisibility(View.VISIBLE);
        } else
            mCanRemove.setVisibility(View.INVISIBLE);

        //если задана крайняя дата пополнения
        if (mDeposit.getmLastAllowedRefillDate() != null) {
            // A last allowed refill date makes the add icon visible even when ismCan_add returned
            // false, overriding the check above. The date is shown after the before_label text.
            mCanAdd.setVisibility(View.VISIBLE);
            mRefillDate.setVisibility(View.VISIBLE);
            String s = context.getString(R.string.before_label) + " " +
                    DateUtils.formatDate(mDeposit.getmLastAllowedRefillDate());
            mRefillDate.setText(s);
        } else {
            // INVISIBLE keeps the space of the date field, so rows with and without a date keep
            // the same layout.
            mRefillDate.setVisibility(View.INVISIBLE);
        }
    }

    public void select(Context context) {
        mContainer.setBackground(context.getResources().getDrawable(R.drawable.item_selected));
    }

    /**
     * A closed deposit gets bg_deposit_closed. Any other deposit gets the theme's
     * selectableItemBackground, resolved from android.R.attr.selectableItemBackground.
     */
    public void deselect(Context context) {
        if (mDeposit.isClosed())
            mContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_deposit_closed));
        else {
            mContainer.setBackground(ResourceUtils.getDrawableByAttribute(context, android.R.attr.selectableItemBackground));
        }
    }
}
