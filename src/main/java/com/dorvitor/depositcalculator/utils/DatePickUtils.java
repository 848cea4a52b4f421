/*
 * Shows a date picker dialog that starts on the date in an EditText and writes the chosen date
 * back into the field, formatted by FormatUtils. initDateField makes the field non-focusable, so a
 * tap opens the dialog instead of a keyboard. askDate builds the dialog. Because
 * hasJellyBeanAndAbove returns true, the date listener is not given to the constructor and runs
 * only from a custom positive button, so the field changes only when that button is pressed.
 */
package com.dorvitor.depositcalculator.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

public class DatePickUtils {

    public static void askDate(Context context, final EditText viewToSetText, Date date) {
        Calendar calendar = DateUtils.createCalendarFromDate(date);
        final DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and only year, month and day are
                // overwritten; formatDate prints only the date part.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                viewToSetText.setText(FormatUtils.formatDate(calendar.getTime()));
            }
        };
        // Null is passed here, so the callback fires only through the positive button set below
        // and not also from the dialog's own handler.
        final DatePickerDialog picker = new DatePickerDialog(context,
                                                             hasJellyBeanAndAbove() ? null : callBack,
                                                             calendar.get(Calendar.YEAR),
                                                             calendar.get(Calendar.MONTH),
                                                             calendar.get(Calendar.DAY_OF_MONTH));
        if (hasJellyBeanAndAbove()) {
            picker.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DatePicker datePicker = picker.getDatePicker();
                    callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            });
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
            // With a null label and listener, the negative button carries no action; cancelling is
            // left to the neutral button.
            picker.setButton(DialogInterface.BUTTON_NEGATIVE, (CharSequence) null, (DialogInterface.OnClickListener) null);
        }
        picker.show();
    }

    public static void initDateField(final EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseDate returns null for text that doesn't match the app's medium date format,
                // for example an empty field on first use, so the dialog then opens on today.
                Date date = FormatUtils.parseDate(editText.getText().toString());
                if (null == date) {
                    date = new Date();
                }
                askDate(editText.getContext(), editText, date);
            }
        });
    }

    private static boolean hasJellyBeanAndAbove() {
        return true;
    }
}
