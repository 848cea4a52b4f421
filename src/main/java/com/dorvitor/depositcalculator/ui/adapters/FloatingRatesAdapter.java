/*
 * Keeps a plain ViewGroup in step with a list of floating rates, with no AdapterView involved.
 * Each item gets an inflated view whose tag is its holder, and a view's index in the container
 * equals its item's index in the list. Subclasses supply the layout and holder. The constructor
 * clears the container and inserts a view per item; callers that add to the list then call
 * notifyItemInserted with the new index, and a holder's remove action comes back through onRemove.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitor.depositcalculator.data.models.BaseFloatingRate;
import com.dorvitor.depositcalculator.ui.adapters.holders.FloatingRateViewHolder;

import java.util.ArrayList;

public abstract class FloatingRatesAdapter<T extends BaseFloatingRate> implements FloatingRateViewHolder.OnRemoveListener<T> {

    protected final LayoutInflater mInflater;
    protected final ViewGroup mContainer;
    /**
     * The caller's list is kept as is, so the caller's additions and the removals made here act on
     * the same list.
     */
    protected final ArrayList<T> mItems;

    public FloatingRatesAdapter(ArrayList<T> items, Context ctx, ViewGroup container) {
        mItems = items;
        mInflater = LayoutInflater.from(ctx);
        mContainer = container;
        // Clearing first keeps every child index equal to its item's list index.
        mContainer.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            notifyItemInserted(i);
        }
    }

    protected FloatingRateViewHolder createViewHolder(ViewGroup container, T item) {
        View v = mInflater.inflate(getItemViewResId(), container, false);
        FloatingRateViewHolder<T> holder = instantiateViewHolder(v);
        holder.bind(item);
        v.setTag(holder);
        return holder;
    }

    protected abstract FloatingRateViewHolder<T> instantiateViewHolder(View view);

    protected abstract int getItemViewResId();

    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onRemove(T item) {
        // The index is read before removal so that the matching child view goes too; indexOf and
        // remove both use equals, so the first equal item is the one removed.
        int pos = mItems.indexOf(item);
        mItems.remove(item);
        notifyItemRemoved(pos);
    }

    private void notifyItemRemoved(int position) {
        mContainer.removeViewAt(position);
    }

    public void notifyItemInserted(int position) {
        View view = createViewHolder(mContainer, mItems.get(position)).getView();
        mContainer.addView(view, position);
        // Focus moves to the newly inserted row.
        view.requestFocus();
    }

    /**
     * Finds the holder through the tag set in createViewHolder, so position must match a child of
     * the container.
     */
    public void validateItem(int position) {
        ((FloatingRateViewHolder) mContainer.getChildAt(position).getTag()).validate();
    }
}
