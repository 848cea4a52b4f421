/*
 * Shows deposit totals for three currencies as pages of a ViewPager, one page per currency code.
 * instantiateItem inflates a page, wraps it in a holder, binds it from the current totals map and
 * records it by code. setTotals later rebinds every recorded holder, so pages already on screen
 * show new numbers without being recreated. The pager uses the holder object as the page key, and
 * isViewFromObject maps it back to its view.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorvitor.depositcalculator.data.models.DepositsTotal;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import ru.lanbenia.vkladov.R;

public class DepositTotalAdapter extends PagerAdapter {

    /**
     * Array order fixes page positions: 0 is RUB, 1 is USD, 2 is EUR. Each entry is also passed to
     * Currency.getInstance, so it must be an ISO 4217 code.
     */
    private String[] KEYS = new String[] {"RUB", "USD", "EUR"};

    private LayoutInflater mInflater;

    private HashMap<String, DepositsTotal> mTotals;

    /**
     * Holders keyed by currency code. A page created again for the same position replaces the
     * earlier entry, and destroyItem leaves the entry in place.
     */
    private HashMap<String, DepositsTotalViewHolder> mHolders;

    protected class DepositsTotalViewHolder {

        protected TextView mTotalProfitSoFar;
        protected TextView mTotalEndProfit;

        private View mView;

        /**
         * Currency of the device's default locale; formatCurrency gets true as its third argument
         * only for currencies other than this one.
         */
        private Currency mDefaultCurrency;

        public DepositsTotalViewHolder(View view) {
            mView = view;
            mTotalProfitSoFar = (TextView) view.findViewById(R.id.tv_deposits_earned_so_far);
            mTotalEndProfit = (TextView) view.findViewById(R.id.tv_deposits_profit_at_the_end);
            mDefaultCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault()).getCurrency();
        }

        public View getView() {
            return mView;
        }

        public void bind(DepositsTotal total, Currency currency) {
            // Tests the adapter's map rather than the total passed in: after setTotals(null), both
            // fields are cleared to empty text.
            if (mTotals != null) {
                mTotalProfitSoFar.setText(FormatUtils.formatCurrency(total.getCurrentBalance(), currency, !isDefaultCurrency(currency)));
                mTotalEndProfit.setText(FormatUtils.formatCurrency(total.getEndProfit(), currency, !isDefaultCurrency(currency)));
            } else {
                mTotalProfitSoFar.setText("");
                mTotalEndProfit.setText("");
            }
        }

        private boolean isDefaultCurrency(Currency currency) {
            // Compares currency codes without regard to case, and reports false when the default
            // locale gives no currency.
            return mDefaultCurrency != null && mDefaultCurrency.getCurrencyCode().equalsIgnoreCase(currency.getCurrencyCode());
        }
    }

    public DepositTotalAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mHolders = new HashMap<>();
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // o is the holder returned by instantiateItem, so the match is by identity with that
        // holder's view.
        return view == ((DepositsTotalViewHolder) o).getView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.pager_item_deposits_total, container, false);
        DepositsTotalViewHolder holder = new DepositsTotalViewHolder(view);
        String key = KEYS[position];
        // Until setTotals has run, a new page keeps the text from its layout.
        if (mTotals != null) {
            holder.bind(mTotals.get(key), Currency.getInstance(key));
        }
        // Registered even when it was not bound, so a later setTotals still reaches this page.
        mHolders.put(key, holder);
        container.addView(view);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the container; its holder stays in mHolders.
        container.removeView(((DepositsTotalViewHolder) object).getView());
    }

    public void setTotals(HashMap<String, DepositsTotal> totals) {
        mTotals = totals;
        // Only pages created so far are rebound here; pages created later are bound from mTotals
        // in instantiateItem.
        for (String key : mHolders.keySet()) {
            if (totals != null) {
                mHolders.get(key).bind(totals.get(key), Currency.getInstance(key));
            } else {
                mHolders.get(key).bind(null, null);
            }
        }
    }
}
