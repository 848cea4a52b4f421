/*
 * Generic holder for one editable floating-rate row: a validated rate field plus a remove button.
 * The constructor wires a watcher that writes each edit's parsed percentage into the current item,
 * and a click handler that passes that item to the remove listener. bind chooses which item both
 * of them act on. Subclasses add fields by overriding bind and validate and calling super first.
 */
package com.dorvitor.depositcalculator.ui.adapters.holders;

import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;

import com.dorvitor.depositcalculator.data.models.BaseFloatingRate;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.ui.widgets.utils.SimpleTextWatcher;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.validators.ValidatorsFactory;

import ru.lanbenia.vkladov.R;

/**
 * Базовый класс для показа ставок в динамических полях списка. Дает возможность увидеть ставку
 * и удалить ее.
 */
public abstract class FloatingRateViewHolder<T extends BaseFloatingRate> {

    /**
     * Set only by bind, so edits and remove clicks always apply to the item that was bound most
     * recently.
     */
    protected T mItem;

    protected final View mItemView;
    protected FormattedEditText mRateText;
    protected ImageButton mRemoveButton;
    private OnRemoveListener<T> mOnRemoveListener;

    public FloatingRateViewHolder(View itemView, OnRemoveListener<T> listener) {
        mItemView = itemView;
        mOnRemoveListener = listener;

        mRateText = (FormattedEditText) itemView.findViewById(R.id.et_rate);
        mRemoveButton = (ImageButton) itemView.findViewById(R.id.btn_remove);

        mRateText.addTextChangedListener(new RateTextWatcher());
        mRateText.addValidator(ValidatorsFactory.createRateValidator());

        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicking remove does nothing.
                if (mOnRemoveListener != null) {
                    mOnRemoveListener.onRemove(mItem);
                }
            }
        });
    }

    public void bind(T item) {
        mItem = item;

        mRateText.setValue(mItem.getRate());
        mRateText.setError(null);
    }

    /**
     * Валидация формы. Для перехвата в унаследованных классах
     */
    public boolean validate() {
        return mRateText.validate();
    }

    public View getView() {
        return mItemView;
    }

    private class RateTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Every text change is written straight into the item, so the model tracks the field
            // even before validate is called.
            mItem.setRate(FormatUtils.parsePercent(s.toString()));
        }
    }

    public interface OnRemoveListener<T> {
        void onRemove(T rate);
    }
}
