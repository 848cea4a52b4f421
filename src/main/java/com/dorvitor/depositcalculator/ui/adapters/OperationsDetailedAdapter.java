/*
 * Shows balance operations from a cursor as table rows with alternating shading and per-row
 * selection. Each row reports its own select and deselect to this adapter, which keeps the
 * selected operation ids and, after every change, hands the whole set as an array to an optional
 * listener. setSelectedItemIds replaces that set and rebinds, so rows show a selection supplied
 * from outside.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.ui.widgets.OperationDetailedRow;
import com.dorvitor.depositcalculator.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationsDetailedAdapter extends CursorAdapter implements OperationDetailedRow.OnItemSelectListener {

    /**
     * Read as three entries, the widths of each row's three columns, so the array needs at least
     * three.
     */
    private final int[] mColumnWidths;
    /**
     * Keyed by operation id rather than by view, so selection outlives row recycling and cursor
     * changes.
     */
    private List<Long> mSelectedItemIds;

    public interface OnSelectedItemsChangeListener {
        void onSelectedItemsChanged(long[] ids);
    }

    private OnSelectedItemsChangeListener mOnSelectedItemsChangeListener;

    public OperationsDetailedAdapter(Context context, Cursor c, int[] columnWidths) {
        super(context, c, true);
        mColumnWidths = columnWidths;
        mSelectedItemIds = new ArrayList<>();
    }

    @Override
    public View newView (Context context, Cursor cursor, ViewGroup parent) {
        // Parity of the cursor position drives the alternating style: positions 0, 2, 4 are even
        // and 1, 3 are odd.
        boolean odd = (cursor.getPosition() % 2) != 0;
        BalanceOperation operation = new BalanceOperation(cursor);
        boolean selected = mSelectedItemIds.contains(operation.getId());
        OperationDetailedRow row = new OperationDetailedRow(context, operation, odd, selected);
        row.setColumnWidths(mColumnWidths[0], mColumnWidths[1], mColumnWidths[2]);
        row.setOnItemSelectListener(this);
        return row;
    }

    @Override
    public void bindView (View view, Context context, Cursor cursor) {
        OperationDetailedRow row = (OperationDetailedRow) view;
        boolean odd = (cursor.getPosition() % 2) != 0;
        BalanceOperation operation = new BalanceOperation(cursor);
        boolean selected = mSelectedItemIds.contains(operation.getId());
        // A recycled row may now stand at a different position, so parity and selection are
        // computed again for it.
        row.bindData(operation, odd, selected);
    }

    @Override
    public void onItemSelected(OperationDetailedRow item) {
        mSelectedItemIds.add(item.getOperation().getId());
        if (mOnSelectedItemsChangeListener != null) {
            // The listener receives a copy of the full current selection as an array, not just the
            // id that changed.
            mOnSelectedItemsChangeListener.onSelectedItemsChanged(ArrayUtils.asArray(mSelectedItemIds));
        }
    }

    @Override
    public void onItemDeselected(OperationDetailedRow item) {
        // Removes the entry equal to this id rather than an index; only its first occurrence is
        // removed.
        mSelectedItemIds.remove(Long.valueOf(item.getOperation().getId()));
        if (mOnSelectedItemsChangeListener != null) {
            mOnSelectedItemsChangeListener.onSelectedItemsChanged(ArrayUtils.asArray(mSelectedItemIds));
        }
    }

    public void setSelectedItemIds(List<Long> itemIds) {
        // The given list becomes the selection itself, so later select and deselect calls edit it
        // in place.
        mSelectedItemIds = itemIds;
        notifyDataSetChanged();
    }

    public void setOnSelectedItemsChangeListener(OnSelectedItemsChangeListener onSelectedItemsChangeListener) {
        mOnSelectedItemsChangeListener = onSelectedItemsChangeListener;
    }

}
