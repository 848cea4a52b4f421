/*
 * Hosts two pages, the income and taxes schedules, in a ViewPager with a tab strip bound to it,
 * and sets the action bar title when attached. The pager adapter hands out one lazily created
 * instance per page. It also records whichever instance the child fragment manager actually
 * attaches, so scrollToCurrentPayment reaches the income page that is on screen. The offscreen
 * limit keeps both pages alive at the same time.
 */
package com.dorvitor.depositcalculator.ui.fragments.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.ui.fragments.BaseFragment;
import com.dorvitor.depositcalculator.utils.Log;

import ru.lanbenia.vkladov.R;

/**
 * Page with payment schedule
 */
public class ScheduleFragment extends BaseFragment {

    private static final String TAG = Log.getNormalizedTag(ScheduleFragment.class);

    protected PagerSlidingTabStrip mTabs;
    protected ViewPager mViewPager;

    /**
     * These caches live only as long as this fragment instance; after a recreation they start null
     * and are filled again through instantiateItem.
     */
    private Fragment mIncomeFragment;
    private Fragment mTaxesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Initialize the ViewPager and set an adapter
        SchedulePagerAdapter adapter = new SchedulePagerAdapter(getChildFragmentManager());
        // With a limit equal to the page count of 2, neither page is destroyed while the other is
        // shown, so both schedules keep their views and adapters.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);

        // Bind the tabs to the ViewPager
        mTabs.setViewPager(mViewPager);

        // Raises the tab strip to the toolbar elevation from resources; ViewCompat applies it only
        // on platform versions that support elevation.
        ViewCompat.setElevation(mTabs, getResources().getDimension(R.dimen.elevation_toolbar));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string.title_fragment_schedule));
    }

    /**
     * Has no effect if the income page has not been created yet or is not added, so calling it
     * before the pager has built its pages does nothing.
     */
    public void scrollToCurrentPayment() {
        Fragment incomeFragment = getIncomeFragment();
        if (incomeFragment != null && incomeFragment.isAdded()) {
            ((ScheduleIncomeFragment)incomeFragment).scrollToCurrentPayment();
        }
    }

    public class SchedulePagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled when the adapter is constructed, using the outer fragment's getString, so the
         * adapter must be created while this fragment is attached. The array length is also the
         * page count, and getPageTitle throws for any index outside it.
         */
        private String[] mTabTitles = {
                getString(R.string.title_tab_schedule_income),
                getString(R.string.title_tab_schedule_taxes)
        };

        public SchedulePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child fragment manager holds no
            // fragment for the page; any position other than 0 and 1 throws.
            switch (position) {
                case 0:
                    return getIncomeFragment();
                case 1:
                    return getTaxesFragment();
                default:
                    throw new IllegalArgumentException("There are only two tabs here");
            }
        }

        @Override
        public int getCount() {
            return mTabTitles.length;
        }

        /**
         * A page that the fragment manager restores, after a recreation, does not pass through
         * getItem; the cached instances are taken from here so that they are the displayed ones.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position 0 is income and every other position is taxes, which holds as long as the
            // count stays at two.
            if (position == 0) {
                mIncomeFragment = fragment;
            } else {
                mTaxesFragment = fragment;
            }
            return fragment;
        }
    }

    /* Fragments */

    private Fragment getIncomeFragment() {
        if (mIncomeFragment == null) {
            mIncomeFragment = Fragment.instantiate(getActivity(), ScheduleIncomeFragment.class.getName());
        }
        return mIncomeFragment;
    }

    private Fragment getTaxesFragment() {
        if (mTaxesFragment == null) {
            mTaxesFragment = Fragment.instantiate(getActivity(), ScheduleTaxesFragment.class.getName());
        }
        return mTaxesFragment;
    }
}
