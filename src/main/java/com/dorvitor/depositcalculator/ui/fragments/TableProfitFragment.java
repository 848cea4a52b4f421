/*
 * Shows a list of monthly profit totals in chronological order. The list comes from the activity's
 * intent extras on first creation and from the saved state afterwards. It is sorted in place
 * before the view binds it to a TotalPaymentsAdaper.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.ui.adapters.TotalPaymentsAdaper;
import com.dorvitor.depositcalculator.utils.model.TotalProfitByMonth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.lanbenia.vkladov.R;

public class TableProfitFragment extends Fragment
{
	private static final String OUT_STATE_ITEMS = "out_state_items";
	protected ArrayList<TotalProfitByMonth> mMonthProfitPays;
	TotalPaymentsAdaper mAdapter;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			mMonthProfitPays = savedInstanceState.getParcelableArrayList(OUT_STATE_ITEMS);
		}
		else
		{
			// Precondition: the launching intent must carry the TOTAL_PROFITS list.
			mMonthProfitPays = getActivity().getIntent().getExtras()
					.getParcelableArrayList(Const.Extra.TOTAL_PROFITS);
		}
		Collections.sort(mMonthProfitPays, new Comparator<TotalProfitByMonth>()
		{
			@Override public int compare(TotalProfitByMonth lhs, TotalProfitByMonth rhs)
			{
				// The key counts months overall. For example, year 5 month 11 gives 71 and year 6
				// month 0 gives 72, so a year change orders correctly.
				double x1 = lhs.getPayMonth() + (lhs.getPayYear() * 12);
				double x2 = rhs.getPayMonth() + (rhs.getPayYear() * 12);
				return Double.compare(x1, x2);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_table_profit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.table_total_profits);
		// The adapter is built from the sorted list and kept in mAdapter.
		listView.setAdapter(mAdapter = new TotalPaymentsAdaper(getContext(), mMonthProfitPays));
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list saved here is already sorted, so sorting it again on restore leaves its order
		// unchanged.
		outState.putParcelableArrayList(OUT_STATE_ITEMS, mMonthProfitPays);
	}
}
