/*
 * Lists monthly totals of interest across deposits, and each row can expand into a per-deposit
 * breakdown. getView fills the header fields from a TotalProfitByMonth and attaches an
 * ExpansionLayout listener that rebuilds the detail table from that month's payments whenever the
 * row expands. The listener is kept in the row view's tag, so a recycled row can detach the
 * previous month's listener before adding its own.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.model.TotalProfitByMonth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Адаптер для просмотра суммарных начислений процентов по всем вкладам за конкретный месяц
 */
public class TotalPaymentsAdaper extends ArrayAdapter<TotalProfitByMonth> {

    private List<TotalProfitByMonth> mTotalPayments;

    public TotalPaymentsAdaper(Context context, ArrayList<TotalProfitByMonth> totalPayments) {
        // Resource id 0 is passed because getView inflates list_item_totalprofit_row itself.
        super(context, 0, totalPayments);

        mTotalPayments = totalPayments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final because the expansion listener captures it and reads the month's payments
        // only when the row expands.
        final TotalProfitByMonth tPay = getItem(position);
        if (convertView == null) {
            // The header label joins the short month name of getLastPayDate, formatted in the
            // device's default locale, with the year from getPayYear.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_totalprofit_row, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tv_month_and_year)).setText(
                new SimpleDateFormat("MMM").format(tPay.getLastPayDate()) + " " + String.valueOf(tPay.getPayYear()));
        ((TextView) convertView.findViewById(R.id.tv_profit_in_month)).setText(FormatUtils.formatCurrency(tPay.getTotalForPay()));
        ((TextView) convertView.findViewById(R.id.tv_lastpaydate)).setText(FormatUtils.formatDate(tPay.getLastPayDate()));

        // The anonymous listener cannot capture convertView, which is reassigned above, so this
        // final copy gives it access to the row's detail table.
        final View last = convertView;
        ExpansionLayout expansionLayout = (ExpansionLayout) convertView.findViewById(R.id.expansionLayout);
        // A recycled row first drops the listener of the month it showed before.
        expansionLayout.removeListener((ExpansionLayout.Listener) convertView.getTag());
        ExpansionLayout.Listener listener = new ExpansionLayout.Listener() {
            @Override
            public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
                // Collapsing does nothing, so rows built earlier stay in place. Each expansion
                // clears detail_table_linear first, so expanding and collapsing repeatedly never
                // duplicates entries.
                if (expanded) {
                    LinearLayout layout = (LinearLayout) last.findViewById(R.id.detail_table_linear);
                    layout.removeAllViews();

                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    for (Payment p : tPay.getPaysByDeposit()) {
                        // Inflated without a parent, so the layout_ attributes on the root of
                        // total_pays_detail are ignored, and addView attaches the row with the
                        // LinearLayout's default params.
                        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.total_pays_detail, null);
                        ((TextView) tableRow.findViewById(R.id.tv_deposit_name)).setText(p.getmDeposit_name());
                        ((TextView) tableRow.findViewById(R.id.tv_deposit_pay_sum)).setText(
                                FormatUtils.formatCurrency(p.getProfitAfterTaxSubtraction()));
                        ((TextView) tableRow.findViewById(R.id.tv_deposit_paydate)).setText(FormatUtils.formatDate(p.getDate()));
                        layout.addView(tableRow);
                    }
                }
            }
        };
        // Stores this listener so that the next reuse of this view can remove it before it binds
        // another month.
        convertView.setTag(listener);
        expansionLayout.addListener(listener);
        return convertView;
    }
}
