/*
 * Shows one list row per yearly tax calculation. The ArrayAdapter base holds the list passed in;
 * getView inflates list_item_tax_row only when no recycled view is given, then fills its five text
 * fields from the TaxPayment at that position, using FormatUtils for money and for the rate.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

/*
Адаптер для просмотра списка рассчитанного налога по годам
 */
public class TaxPaymentsAdaper extends ArrayAdapter<TaxPayment> {

    private List<TaxPayment> mTaxPayments;

    public TaxPaymentsAdaper(Context context, ArrayList<TaxPayment> taxPayments) {
        // Resource id 0 is passed because getView is overridden and inflates its own layout, so
        // ArrayAdapter's default single-text-view binding is never used.
        super(context, 0, taxPayments);

        mTaxPayments = taxPayments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxPayment payment = getItem(position);
        if (convertView == null) {
            // A recycled view is reused as it is, and every field below is overwritten. The rate
            // field receives getRate_of_start_year multiplied by 100, so a stored fraction of
            // 0.075 reaches formatRate as 7.5.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_tax_row, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tv_year)).setText(String.valueOf(payment.getYear_source()));
        ((TextView) convertView.findViewById(R.id.tv_profit)).setText(FormatUtils.formatCurrency(payment.getSource_sum_rub()));
        ((TextView) convertView.findViewById(R.id.tv_profit_under_tax)).setText(FormatUtils.formatCurrency(payment.getSum_under_tax()));
        ((TextView) convertView.findViewById(R.id.tv_tax_value)).setText(FormatUtils.formatCurrency(payment.getTax_value_rub()));
        ((TextView) convertView.findViewById(R.id.tv_cbrate_value)).setText(FormatUtils.formatRate(payment.getRate_of_start_year() * 100.0));

        return convertView;
    }
}
