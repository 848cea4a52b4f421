/*
 * Shows cursor rows of refinancing rates as list items, each with a date, a change date and the
 * rate as a percentage. newView inflates a row and builds a holder kept as its tag, and bindView
 * rebinds that holder from the cursor's current row.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dorvitor.depositcalculator.data.net.models.RefinancialRateModel;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

public class RefinancialRatesAdapter extends CursorAdapter{

    public RefinancialRatesAdapter(Context context, Cursor c) {
        // Passing true makes CursorAdapter requery when the cursor's content changes.
        super(context, c, true);
    }

    @Override
    public View newView (Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_refinancial_rate, parent, false);
        RefinancialRateModel model = new RefinancialRateModel(cursor);
        ViewHolder holder = new ViewHolder(model, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView (View view, Context context, Cursor cursor) {
        // Built while the cursor is on the row being bound, since the model reads the current row.
        RefinancialRateModel model = new RefinancialRateModel(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bindData(model);
    }

    protected class ViewHolder{
        protected TextView mDateText;
        protected TextView mDateChangeText;
        protected TextView mRateText;

        /**
         * Binds immediately, so a new row is filled before CursorAdapter's own bindView call
         * repeats it.
         */
        public ViewHolder(RefinancialRateModel model, View view) {
            mDateText = (TextView) view.findViewById(R.id.tv_date);
            mDateChangeText = (TextView) view.findViewById(R.id.tv_date_change);
            mRateText = (TextView) view.findViewById(R.id.tv_rate);
            bindData(model);
        }

        public void bindData(RefinancialRateModel model) {
            mDateText.setText(FormatUtils.formatDate(model.getDate()));
            mDateChangeText.setText(FormatUtils.formatDate(model.getChangeDate()));
            // The stored rate is treated as a fraction: it is multiplied by 100 and a percent sign
            // is added, so 0.075 is shown as 7.5 in whatever form formatRate gives, followed by "
            // %".
            mRateText.setText(FormatUtils.formatRate(model.getRate() * 100.0F) + " %");
        }
    }

}
