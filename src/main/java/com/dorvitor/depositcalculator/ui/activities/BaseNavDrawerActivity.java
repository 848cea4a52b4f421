/*
 * The drawer fragment reports picks through onNavigationDrawerItemSelected. Positions 7 to 11
 * start another activity or a browser and leave the current fragment in place. Any other position
 * gets a fragment from createFragment, which replaces the content of container_fragments.
 * mCurrentFragment tracks the fragment shown: after recreation it is read back from the fragment
 * manager. When the language changes while the screen is stopped, it is replaced by a new instance
 * of the same class. navigate passes positions on to the drawer fragment that onCreate set up.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvitor.depositcalculator.ui.fragments.BaseFragment;
import com.dorvitor.depositcalculator.ui.fragments.CalculationAdditionalParamsFragment;
import com.dorvitor.depositcalculator.ui.fragments.CalculationFragment;
import com.dorvitor.depositcalculator.ui.fragments.CompareDepositsFragment;
import com.dorvitor.depositcalculator.ui.fragments.DepositDetailsFragment;
import com.dorvitor.depositcalculator.ui.fragments.DepositsListFragment;
import com.dorvitor.depositcalculator.ui.fragments.NavigationDrawerFragment;
import com.dorvitor.depositcalculator.ui.fragments.OperationsFragment;
import com.dorvitor.depositcalculator.ui.fragments.VoteFragment;
import com.dorvitor.depositcalculator.ui.fragments.schedule.ScheduleFragment;

import ru.lanbenia.vkladov.BuildConfig;
import ru.lanbenia.vkladov.R;

/**
 * Activity with the navigation drawer. Drawer positions follow NavigationDrawerFragment.textViewIds:
 * the regular ones show a fragment in container_fragments, the special ones (7 to 11) open another
 * screen.
 */
public abstract class BaseNavDrawerActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * isSpecialScreen uses these bounds, and they match the cases that return early in
     * onNavigationDrawerItemSelected, so the two must change together.
     */
    private static final int FIRST_SPECIAL_SCREEN = 7;
    private static final int LAST_SPECIAL_SCREEN = 11;

    protected BaseFragment mCurrentFragment;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_main must hold the toolbar, drawer_layout, the navigation_drawer fragment and
        // container_fragments.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // After recreation the fragment manager has already restored the shown fragment, so only
        // the field is taken from it; on a fresh start mCurrentFragment stays null until an item
        // is selected.
        if (savedInstanceState != null) {
            mCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container_fragments);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Each special position returns early, so the shown fragment and mCurrentFragment stay as
        // they were; for example, position 9 opens the refinancing rates screen and keeps the
        // current fragment behind it.
        switch (position) {
            case 7:
                startActivity(new Intent(this, CurrencyRatesActivity.class));
                return;
            case 8:
                HolidaysActivity.launch(this);
                return;
            case 9:
                RefinancialRatesActivity.launch(this);
                return;
            case 10:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case 11:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.SUPPORT_URL)));
                return;
        }
        mCurrentFragment = createFragment(position);
        // the fragments' option menus (getMenuResourceId) are shown
        mCurrentFragment.setHasOptionsMenu(true);
        // replace removes whatever fragment the container held; commit schedules the transaction
        // instead of running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragments, mCurrentFragment)
                .commit();
    }

    /**
     * The stopped fragment's fields hold text in the old language's formats, which the new ones
     * can't read back. A new fragment of the same screen shows the activity's data in the new
     * formats.
     */
    @Override
    protected void onLocaleChangedWhileStopped() {
        // The fragment factory builds the new instance by class name through a no-argument
        // constructor, so every fragment class shown here needs one.
        mCurrentFragment = (BaseFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), mCurrentFragment.getClass().getName());
        mCurrentFragment.setHasOptionsMenu(true);
        // The stopped screen has already saved its state, so a plain commit would throw
        // IllegalStateException; this variant runs the replace at once and accepts that it is not
        // in the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragments, mCurrentFragment)
                .commitNowAllowingStateLoss();
    }

    private BaseFragment createFragment(int position) {
        switch (position) {
            case 1:
                return new OperationsFragment();
            case 2:
                return new ScheduleFragment();
            case 3:
                return new CalculationAdditionalParamsFragment();
            case 4:
                return new DepositDetailsFragment();
            case 5:
                return new DepositsListFragment();
            case 6:
                return new CompareDepositsFragment();
            case 12:
                return new VoteFragment();
            // Any position without its own case, such as 0 or 13, gets the calculation fragment.
            default:
                return new CalculationFragment();
        }
    }

    public void navigate(int position) {
        mNavigationDrawerFragment.navigate(position);
    }

    /**
     * For example, 7 and 11 count as special, while 6 and 12 do not.
     */
    public boolean isSpecialScreen(int position) {
        return position >= FIRST_SPECIAL_SCREEN && position <= LAST_SPECIAL_SCREEN;
    }

    public void setActionbarTitle(String title) {
        // getSupportActionBar can return null, so the title is set only when there is a bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
