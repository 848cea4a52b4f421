/*
 * Shows cursor rows of currency rates as list items. newView inflates a row and attaches a holder
 * that caches its text views. bindView wraps the cursor's current row in a view model and pushes
 * the date and four rates into that holder. The holder is kept as the view's tag, so a recycled
 * view is only rebound, never searched again.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dorvitor.depositcalculator.data.models.CurrencyRatesViewModel;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

public class CurrencyRatesAdapter extends CursorAdapter{

    public CurrencyRatesAdapter(Context context, Cursor c) {
        // Passing true asks CursorAdapter to watch the cursor's content and requery it when that
        // content changes.
        super(context, c, true);
    }

    @Override
    public View newView (Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_currency_rate, parent, false);
        // The model reads whatever row the cursor is on at this moment, so it must be built before
        // anything moves the cursor.
        CurrencyRatesViewModel model = new CurrencyRatesViewModel(cursor);
        ViewHolder holder = new ViewHolder(model, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView (View view, Context context, Cursor cursor) {
        CurrencyRatesViewModel model = new CurrencyRatesViewModel(cursor);
        // The tag was set in newView, so every view that reaches bindView already carries this
        // holder.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bindData(model);
    }

    /**
     * Caches the five text views of one row so that binding skips findViewById; it keeps no
     * reference to the model between binds.
     */
    protected class ViewHolder{
        protected TextView mDateText;
        protected TextView mUsdText;
        protected TextView mEurText;
        protected TextView mUahText;
        protected TextView mJpyText;

        public ViewHolder (CurrencyRatesViewModel model, View view) {
            mDateText = (TextView) view.findViewById(R.id.tv_date);
            mUsdText = (TextView) view.findViewById(R.id.tv_usd);
            mEurText = (TextView) view.findViewById(R.id.tv_eur);
            mUahText = (TextView) view.findViewById(R.id.tv_uah);
            mJpyText = (TextView) view.findViewById(R.id.tv_jpy);
            // Binding here fills a freshly inflated row at once; CursorAdapter then also calls
            // bindView for the same row, so a new row is bound twice with the same values.
            bindData(model);
        }

        public void bindData (CurrencyRatesViewModel model) {
            // The date goes through formatDate and each of the four rates through formatRate, so
            // display formatting lives in one utility class.
            mDateText.setText(FormatUtils.formatDate(model.getDate()));
            mUsdText.setText(FormatUtils.formatRate(model.getUsd()));
            mEurText.setText(FormatUtils.formatRate(model.getEur()));
            mUahText.setText(FormatUtils.formatRate(model.getUah()));
            mJpyText.setText(FormatUtils.formatRate(model.getJpy()));
        }
    }

}
