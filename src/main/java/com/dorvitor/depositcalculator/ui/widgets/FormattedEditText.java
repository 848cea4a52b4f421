/*
 * Material-style edit text whose number format is picked by an integer XML attribute. For any
 * format other than NONE, it installs a focus listener built by a factory for that format.
 * setValue writes a double as text in the chosen format. Near-zero currency and percent values,
 * and zero days, leave the field empty.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.ui.widgets.utils.TextFocusChangedListenerFactory;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import ru.lanbenia.vkladov.R;

/**
 * EditText which handle special formatting.
 */
public class FormattedEditText extends MaterialEditText {

    private NumberFormat mNumberFormat;

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormattedEditText, 0, 0);
        try {
            // Attribute index 0 defaults to NONE's id 0; an id that matches no enum constant makes
            // fromInt throw IllegalArgumentException, and the finally block still recycles the
            // array.
            mNumberFormat = NumberFormat.fromInt(a.getInteger(0, NumberFormat.NONE.toInt()));
            if (mNumberFormat != NumberFormat.NONE) {
                setOnFocusChangeListener(TextFocusChangedListenerFactory.create(mNumberFormat, this));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Set value according format type
     */
    public void setValue(double value) {
        switch (mNumberFormat) {
            case CURRENCY:
                // Magnitudes below the threshold count as no value, so the field is cleared rather
                // than showing a formatted zero.
                if (Math.abs(value) >= Const.DOUBLE_ZERO_THRESHOLD) {
                    setText(FormatUtils.formatCurrency(value));
                } else {
                    setText("");
                }
                break;
            case PERCENT:
                if (Math.abs(value) >= Const.DOUBLE_ZERO_THRESHOLD) {
                    setText(FormatUtils.formatPercent(value));
                } else {
                    setText("");
                }
                break;
            case DAY:
                // Days use a strict zero test and then truncate: 2.9 shows formatInt(2), and 0.4
                // passes the test and shows formatInt(0).
                if (Math.abs(value) > 0.0) {
                    setText(FormatUtils.formatInt((int) value));
                } else {
                    setText("");
                }
                break;
            default:
                // NONE prints three decimals with the default locale's separator, for example 1.5
                // becomes 1.500.
                setText(String.format("%.3f", value));
        }
    }

    public enum NumberFormat {
        NONE(0),
        CURRENCY(1),
        PERCENT(2),
        DAY(3);

        private int id;

        NumberFormat(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants by id; an unknown id throws instead of returning null.
         */
        public static NumberFormat fromInt(int value) {
            for (NumberFormat type : values()) {
                if (type.id == value) {
                    return type;
                }
            }

            throw new IllegalArgumentException();
        }

        public int toInt() {
            return id;
        }
    }
}
