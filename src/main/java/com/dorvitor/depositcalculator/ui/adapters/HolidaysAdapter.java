/*
 * Shows cursor rows of calendar days as list items, each with its date and a label marking it as a
 * holiday or a working day. newView inflates the row and builds a holder, and bindView rebinds
 * that holder from the cursor's current row. The holder is kept as the view tag so recycled rows
 * are not searched again.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dorvitor.depositcalculator.data.net.models.HolidayModel;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

public class HolidaysAdapter extends CursorAdapter{

    public HolidaysAdapter(Context context, Cursor c) {
        // Passing true makes CursorAdapter watch the cursor's content and requery it when that
        // content changes.
        super(context, c, true);
    }

    @Override
    public View newView (Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_holiday, parent, false);
        HolidayModel model = new HolidayModel(cursor);
        // Both labels are read from resources once per new row and kept in its holder, so binding
        // needs no Context.
        ViewHolder holder = new ViewHolder(model, view, context.getString(R.string.holiday), context.getString(R.string.work_day));
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView (View view, Context context, Cursor cursor) {
        // The model must be built while the cursor sits on the row being bound.
        HolidayModel model = new HolidayModel(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bindData(model);
    }

    protected class ViewHolder{
        protected TextView mDateText;
        protected TextView mHolidayText;

        private final String mHolidayString;
        private final String mWorkDayString;

        public ViewHolder(HolidayModel model, View view, String holidayString, String workDayString) {
            mHolidayString = holidayString;
            mWorkDayString = workDayString;
            mDateText = (TextView) view.findViewById(R.id.tv_date);
            mHolidayText = (TextView) view.findViewById(R.id.tv_holiday);
            bindData(model);
        }

        /**
         * Also runs from the constructor, so a new row is filled before CursorAdapter calls
         * bindView on it.
         */
        public void bindData(HolidayModel model) {
            mDateText.setText(FormatUtils.formatDate(model.getDate()));
            // Chooses one of the two cached labels: the holiday label when the model marks the day
            // as a holiday, otherwise the working-day label.
            if (model.isHoliday()) {
                mHolidayText.setText(mHolidayString);
            } else {
                mHolidayText.setText(mWorkDayString);
            }
        }
    }

}
