/*
 * Lists deposits in a ListView from an in-memory list copied out of a cursor. getView binds each
 * deposit together with three pieces of state set from outside: computed current balances keyed by
 * deposit id, the ids of selected deposits, and one highlighted id. Each setter replaces its state
 * and calls notifyDataSetChanged, so visible rows are rebound, and fillFromCursor rebuilds the
 * list the same way.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.ui.adapters.holders.DepositHolder;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class DepositsAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds Deposit objects built from the cursor's rows, so the cursor is not read again after
     * fillFromCursor returns.
     */
    private List<Deposit> mDeposits = new ArrayList<>();

    private List<Long> mSelectedItemIds;

    private SparseArray<Double> mCurrentBalances;

    /**
     * Stays 0 until setHighlightedDeposit is called, so until then a deposit whose id is 0 is
     * bound as highlighted.
     */
    private long mHighlightedItemId;

    public DepositsAdapter(Context context) {
        mContext = context;
    }

    public void fillFromCursor(Cursor cursor) {
        // Clearing first means a null or empty cursor leaves the list empty.
        mDeposits.clear();
        // moveToFirst is false for an empty cursor, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Deposit deposit = new Deposit(cursor);
                mDeposits.add(deposit);
            }
            while (cursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeposits.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeposits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the deposits' own ids, so selection and highlight can match rows by id.
        return mDeposits.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Deposit deposit = (Deposit) getItem(position);
        // null when no balances have been set or none exists for this deposit's id.
        Double currBalance = getCurrentBalance(deposit);
        DepositHolder holder;
        // A new view gets a holder stored as its tag; a recycled view reuses the holder it already
        // carries.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_item_deposit, parent, false);
            holder = new DepositHolder(mContext, deposit, currBalance, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DepositHolder) convertView.getTag();
        }

        // Highlight is decided by id: with mHighlightedItemId 5, only the row whose deposit id is
        // 5 is bound as highlighted.
        holder.bindData(deposit, mContext, deposit.getId() == mHighlightedItemId, currBalance);

        // Selection is applied on every call, after bindData, because a recycled view may still
        // show the previous deposit's state.
        if (mSelectedItemIds != null && mSelectedItemIds.contains(deposit.getId())) {
            holder.select(mContext);
        } else {
            holder.deselect(mContext);
        }

        return convertView;
    }

    private Double getCurrentBalance(Deposit deposit) {
        // SparseArray keys are ints, so the long id is cast; get returns null for an id with no
        // entry.
        return mCurrentBalances != null ? mCurrentBalances.get((int) deposit.getId()) : null;
    }

    public void setSelectedItemIds(List<Long> selectedItemIds) {
        mSelectedItemIds = selectedItemIds;
        notifyDataSetChanged();
    }

    public void setHighlightedDeposit(long itemId) {
        mHighlightedItemId = itemId;
        notifyDataSetChanged();
    }

    public void setDepositsCalculationResultInfo(SparseArray<Double> currBalances) {
        mCurrentBalances = currBalances;
        notifyDataSetChanged();
    }
}
