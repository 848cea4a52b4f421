/*
 * Provides the two ViewPager2 pages of the profit screen, a table and a graph. It also keeps
 * string resource ids for their tab titles in the same order as the pages.
 */
package com.dorvitor.depositcalculator.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvitor.depositcalculator.ui.fragments.GraphProfitFragment;
import com.dorvitor.depositcalculator.ui.fragments.TableProfitFragment;

import ru.lanbenia.vkladov.R;

public class ProfitTableAdapter extends FragmentStateAdapter {

    /**
     * Index equals page position; getTabTitle returns the resource id, not the text.
     */
    public static int[] titles = {R.string.table_tab, R.string.graph_tab};

    public ProfitTableAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public int getTabTitle(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        // getItemCount is 2, so the pager asks only for positions 0 and 1.
        switch (position) {
            case 0: fragment = new TableProfitFragment(); break;
            case 1: fragment = new GraphProfitFragment(); break;
            case 2: fragment = null; break;
            default: fragment = new TableProfitFragment();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
