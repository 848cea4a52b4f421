/*
 * Shows a fixed list of navigation text items inside a DrawerLayout and reports taps to the host
 * activity. A tap goes through onClick, then navigate, then selectItem, which highlights the
 * current item, closes the drawer and calls NavigationDrawerCallbacks with the position. The host
 * must call setUp after this fragment is in its layout; onConfigurationChanged and
 * onOptionsItemSelected use the toggle that setUp creates. The drawer opens by itself until the
 * user opens it by hand, and that flag is stored in the default SharedPreferences. Positions that
 * BaseNavDrawerActivity marks as special are reported but never become the current selection.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.KeyboardUtils;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = Log.getNormalizedTag(NavigationDrawerFragment.class);
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * The order of these ids defines the positions: an item's index here is the value passed to
	 * the callbacks, stored in the saved state and compared in isSpecialScreen.
	 */
	int[] textViewIds = {R.id.tv_nav_drawer_calculation, R.id.tv_nav_drawer_operations, R.id.tv_nav_drawer_schedule,
			R.id.tv_nav_drawer_additional_parameters, R.id.tv_nav_drawer_my_account, R.id.tv_nav_drawer_deposits_list, R.id.tv_nav_drawer_compare_deposits, R.id.tv_nav_drawer_currency_rates, R.id.tv_nav_drawer_holidays, R.id.tv_nav_drawer_refinancial_rates, R.id.tv_nav_drawer_settings, R.id.tv_nav_drawer_support, R.id.tv_nav_drawer_new_features};

	protected List<TextView> mSelectionItems;
	private NavigationDrawerCallbacks mCallbacks;
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	/**
	 * Index into mSelectionItems. It only ever holds a non-special position, so the highlight
	 * stays on the last ordinary screen.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * When true, setUp skips the first-run auto-open, so the drawer does not pop open again on
	 * recreation.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	public NavigationDrawerFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Read here so that setUp, which runs later, can decide whether to auto-open the drawer.
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null)
		{
			// getInt falls back to 0 when the key is absent.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
		else
		{
			// On a fresh start, this reports position 0 to the host. The views and the drawer do
			// not exist yet, so only the callback (set in onAttach, which runs first) takes
			// effect.
			selectItem(mCurrentSelectedPosition);
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{

		// Rebuilt on every view creation, so the list always refers to the current layout's views.
		mSelectionItems = new ArrayList<>();

		View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		for (int i = 0; i < textViewIds.length; i++)
		{
			TextView tv = (TextView) v.findViewById(textViewIds[i]);
			mSelectionItems.add(tv);
		}

		for (TextView tv : mSelectionItems)
		{
			tv.setOnClickListener(this);
			// The item's index is its position; special items keep the typeface given by the
			// layout.
			if (!isSpecialScreen(mSelectionItems.indexOf(tv)))
			{
				FontUtils.setMediumTypeface(tv);
			}
		}

		// Applies the highlight to the saved position, since the colors from the layout do not
		// reflect it.
		mSelectionItems.get(mCurrentSelectedPosition).setTextColor(getResources().getColor(R.color
				.primary_dark));
		return v;
	}



	public boolean isDrawerOpen()
	{
		// Returns false until setUp has provided the layout and container.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout)
	{
		// Precondition: the activity's view tree must already contain fragmentId. getActionBar
		// yields a bar only for a BaseNavDrawerActivity host.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),
				mDrawerLayout,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		)
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				// The drawer can finish closing after the fragment is detached, when getActivity
				// would be null.
				if (!isAdded())
				{
					return;
				}
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				if (!isAdded())
				{
					return;
				}

				KeyboardUtils.hideKeyboard(NavigationDrawerFragment.this.getActivity());
				if (!mUserLearnedDrawer)
				{
					// The user manually opened the drawer; store this flag to prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
				}
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
		// per the navigation drawer design guidelines.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState)
		{
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				// syncState aligns the toggle's indicator with the drawer's actual open or closed
				// state once the layout has settled.
				mDrawerToggle.syncState();
			}
		});

		// Registering the toggle is what makes the onDrawerOpened and onDrawerClosed overrides
		// above run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void selectItem(int position)
	{
		// A special position is still reported to the host below, but it does not move the
		// highlight.
		if (!isSpecialScreen(position))
		{
			mCurrentSelectedPosition = position;
		}

		if (mSelectionItems != null)
		{
			invalidateItemColors();
		}

		if (mDrawerLayout != null)
		{
			// The drawer is closed before the host is notified.
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null)
		{
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The rethrown exception states the contract that the host activity broke.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so that selectItem never calls into a detached activity.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Log.d(TAG, "onSaveInstanceState: " + mCurrentSelectedPosition);
		super.onSaveInstanceState(outState);
		// Only the position is saved; the learned flag lives in preferences.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Relies on setUp having created mDrawerToggle.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle consumes the home button press to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private ActionBar getActionBar()
	{
		ActionBar result = null;
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseNavDrawerActivity)
		{
			result = ((BaseNavDrawerActivity) activity).getSupportActionBar();
		}

		return result;
	}

	@Override
	public void onClick(View v)
	{
		// Listeners are set only on items in mSelectionItems, so indexOf finds the tapped view's
		// position.
		navigate(mSelectionItems.indexOf(v));
	}

	protected void invalidateItemColors()
	{
		// Items at special positions that are not current keep their color untouched.
		for (int i = 0; i < mSelectionItems.size(); i++)
		{
			TextView textView = mSelectionItems.get(i);
			if (i == mCurrentSelectedPosition)
			{
				textView.setTextColor(getResources().getColor(R.color.primary_dark));
			}
			else if (!isSpecialScreen(i))
			{
				textView.setTextColor(getResources().getColor(R.color.text_primary));
			}
		}
	}

	public void navigate(int position)
	{
		// For example, with current 2, tapping 2 does nothing, and tapping an ordinary 5 sets
		// current to 5 and selects it. Tapping a special 12 leaves current at 2, so it is reported
		// again on every tap.
		int previousCurrentSelectedItemPosition = mCurrentSelectedPosition;
		if (!isSpecialScreen(position))
		{
			mCurrentSelectedPosition = position;
		}
		// select item only if it different from previous selection
		if (previousCurrentSelectedItemPosition != position)
		{
			selectItem(position);
		}
	}

	protected boolean isSpecialScreen(int i)
	{
		// Returns false when the host is not a BaseNavDrawerActivity, including when getActivity
		// is null after detach.
		FragmentActivity activity = getActivity();

		boolean special = false;

		if (activity instanceof BaseNavDrawerActivity)
		{
			special = ((BaseNavDrawerActivity) activity).isSpecialScreen(i);
		}

		return special;
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks
	{
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
