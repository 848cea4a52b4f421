/*
 * Lists the current deposit's balance operations from the content provider and lets the user add,
 * edit or bulk-delete them. A CursorLoader queries by deposit id, and each result builds a new
 * OperationsDetailedAdapter that shares mSelectedItemIds. Adding and editing run in activities
 * started for result; a good result reloads the list and calls recalculate. The adapter reports
 * selection changes to onSelectedItemsChanged, which starts the contextual action mode when the
 * selection becomes non-empty and finishes it when empty. Delete runs from that mode. The fragment
 * also edits the deposit's minimum balance after withdrawal, shown by setDeposit and read back by
 * readInputFields.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.DepositCalculatorApp;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.BaseNavDrawerActivity;
import com.dorvitor.depositcalculator.ui.activities.RequestFeatureActivity;
import com.dorvitor.depositcalculator.ui.adapters.OperationsDetailedAdapter;
import com.dorvitor.depositcalculator.ui.widgets.FormattedEditText;
import com.dorvitor.depositcalculator.ui.widgets.OperationDetailedRow;
import com.dorvitor.depositcalculator.utils.ArrayUtils;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class OperationsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
																AdapterView.OnItemLongClickListener,
																LoaderManager.LoaderCallbacks<Cursor>,
																ActionMode.Callback, OperationsDetailedAdapter.OnSelectedItemsChangeListener
{
	/**
	 * Key in the activity-level loader manager used by setupLoader and onActivityResult.
	 */
	private static final int LOADER_ID = 40;
	private static final String TAG = Log.getNormalizedTag(OperationsFragment.class);
	private static final String SELECTED_IDS_OUT_STATE = "selected_ids_out_state";
	/**
	 * The two request codes pick between the added and edited snackbar messages in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD_OPERATION = 1275;
	private static final int REQUEST_CODE_EDIT_OPERATION = 1646;

	protected FormattedEditText mMinimumAmountText;
	protected ListView mTableContent;
	protected TextView mDocumentNumberHeader;
	protected TextView mDateHeader;
	protected TextView mAmountHeader;

	// store selected items
	private List<Long> mSelectedItemIds;
	// action mode instance to use contextual action bar
	private ActionMode mActionMode;

	@Override public void onAttach(Activity activity)
	{
		// The cast requires a BaseNavDrawerActivity host and throws ClassCastException otherwise.
		super.onAttach(activity);
		((BaseNavDrawerActivity) activity).setActionbarTitle(getString(R.string
																			   .title_fragment_operations));
	}

	@Override protected int getMenuResourceId()
	{
		return R.menu.operations;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_operations, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		mTableContent = (ListView) view.findViewById(R.id.table_content);
		mDocumentNumberHeader = (TextView) view.findViewById(R.id.tv_doc_number_header);
		mDateHeader = (TextView) view.findViewById(R.id.tv_date_header);
		mAmountHeader = (TextView) view.findViewById(R.id.tv_amount_header);
		mMinimumAmountText = (FormattedEditText) view.findViewById(R.id.et_minimum_amount);

		FontUtils.setMediumTypeface(mDocumentNumberHeader);
		FontUtils.setMediumTypeface(mDateHeader);
		FontUtils.setMediumTypeface(mAmountHeader);

		// Loading starts 64 ms later. setupLoader checks isAdded, so nothing happens if the
		// fragment was removed meanwhile.
		new Handler().postDelayed(new Runnable()
		{
			@Override public void run()
			{
				setupLoader();
			}
		}, 64);

		// Restoring a non-empty selection reopens the action mode through onSelectedItemsChanged
		// before the list is loaded.
		restoreSelectedItemIds(savedInstanceState);

		mTableContent.setOnItemClickListener(this);
		mTableContent.setOnItemLongClickListener(this);

		// Fills the minimum amount field from mDeposit, which the base class holds.
		setDeposit(mDeposit);
	}

	protected void restoreSelectedItemIds(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			mSelectedItemIds = ArrayUtils.asList(savedInstanceState.getLongArray
												 (SELECTED_IDS_OUT_STATE));
		}
		else
		{
			mSelectedItemIds = new ArrayList<>();
		}
		onSelectedItemsChanged(ArrayUtils.asArray(mSelectedItemIds));
	}

	private void setupLoader()
	{
		if (isAdded())
		{
			LoaderManager manager = getActivity().getSupportLoaderManager();
			// A loader left in the activity's manager is restarted, so it queries again with this
			// instance as callbacks and the current deposit id.
			Loader loader = manager.getLoader(LOADER_ID);
			if (loader == null)
			{
				manager.initLoader(LOADER_ID, null, this);
			}
			else
			{
				manager.restartLoader(LOADER_ID, null, this);
			}
		}
	}

	@Override protected void setDeposit(Deposit deposit)
	{
		super.setDeposit(deposit);
		mMinimumAmountText.setValue(deposit.getMinimumBalanceAfterWithdrawal());
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLongArray(SELECTED_IDS_OUT_STATE, ArrayUtils.asArray(mSelectedItemIds));
	}

	@Override protected void readInputFields()
	{
		super.readInputFields();
		mDeposit.setMinimumBalanceAfterWithdrawal(FormatUtils.
				parseCurrency(mMinimumAmountText.getText().toString()));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Only this deposit's rows, newest date first; _id DESC orders rows that share a date.
		String selection = "deposit_id = ?";
		String[] selectionArgs = new String[]{String.valueOf(mDeposit.getId())};
		return new CursorLoader(getActivity(), Contract.Operations.CONTENT_URI,
								null, selection, selectionArgs,
								"date DESC, _id DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		Log.d(TAG, "onLoadFinished");
		if (isAdded())
		{
			// Header widths are passed so the rows' columns line up with the headers.
			int[] widths = new int[]{mDocumentNumberHeader.getMeasuredWidth(),
					mDateHeader.getMeasuredWidth(),
					mAmountHeader.getMeasuredWidth()
			};
			OperationsDetailedAdapter adapter = new OperationsDetailedAdapter(getActivity(), data,
																			  widths);
			// The adapter gets the live selection list and reports changes back here.
			adapter.setSelectedItemIds(mSelectedItemIds);
			adapter.setOnSelectedItemsChangeListener(this);
			mTableContent.setAdapter(adapter);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Drops the adapter so the list keeps no reference to the released cursor.
		mTableContent.setAdapter(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_add:
				addOperation();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void addOperation()
	{
		DepositCalculatorApp app = ((DepositCalculatorApp)getActivity().getApplication());

		// Adding requires a bought license. Without it, the purchase screen opens only when SKU
		// details are already loaded, and the method returns in both cases.
		if (!app.getmIapHelper().isLicenseBought())
		{
			if (!app.getSkuDetailsHashMap().isEmpty())
			{
				RequestFeatureActivity.launch(getContext(), getString(R.string.feature_plus_minus));
			}
			return;
		}

		// A deposit id of 0 gets an error snackbar saying the action is unavailable before
		// calculation, and no editor opens.
		if (mDeposit.getId() == 0L)
		{
			Snackbar.with(getActivity().getApplicationContext())
					.textColorResource(R.color.snack_error)
					.type(SnackbarType.MULTI_LINE)
					.text(R.string.error_action_unavailable_before_calculation)
					.show(getActivity());
			return;
		}
		Intent addOperation = new Intent(Const.Action.ADD_OPERATION);
		addOperation.putExtra(Const.Extra.DEPOSIT, mDeposit);

		startActivityForResult(addOperation, REQUEST_CODE_ADD_OPERATION);
	}

	private void editOperation(BalanceOperation operation)
	{
		Intent addOperation = new Intent(Const.Action.EDIT_OPERATION);
		addOperation.putExtra(Const.Extra.OPERATION, operation);
		addOperation.putExtra(Const.Extra.DEPOSIT, mDeposit);
		startActivityForResult(addOperation, REQUEST_CODE_EDIT_OPERATION);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		OperationDetailedRow row = (OperationDetailedRow)view;
		// While the action mode is active, taps toggle selection instead of opening the editor.
		if (mActionMode != null)
		{
			toggleItemSelection(row);
		}
		else
		{
			editOperation(row.getOperation());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		OperationDetailedRow row = (OperationDetailedRow)view;
		toggleItemSelection(row);
		// Returning true consumes the long press, so no click follows.
		return true;
	}

	protected void toggleItemSelection(OperationDetailedRow row)
	{
		row.toggleSelected();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results change nothing. Any request code other than add shows the edited
		// message, and the result intent must carry the operation so its type fills the message.
		if (resultCode == Activity.RESULT_OK)
		{
			int message = REQUEST_CODE_ADD_OPERATION == requestCode ? R.string
					.snack_operation_added : R.string.snack_operation_edited;
			BalanceOperation o = data.getParcelableExtra(Const.Extra.OPERATION);
			String op = getString(o.isRefill() ? R.string.label_refill : R.string.label_withdrawal);

			Snackbar.with(getActivity().getApplicationContext())
					.text(getString(message, op))
					.show(getActivity());

			// Reloads the list and recalculates the deposit after the change.
			getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
			recalculate();
		}
	}

	@Override
	public void onSelectedItemsChanged(long[] operationIds)
	{
		mSelectedItemIds = ArrayUtils.asList(operationIds);
		// A non-empty selection starts the action mode once. An empty one finishes it, which leads
		// to onDestroyActionMode.
		if (operationIds.length != 0)
		{
			if (mActionMode == null)
			{
				mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(this);
			}
		}
		else if (mActionMode != null)
		{
			mActionMode.finish();
		}
	}

	@Override public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		mode.getMenuInflater().inflate(R.menu.operations_action_mode, menu);
		return true;
	}

	@Override public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false tells the mode that the menu was not changed.
		return false;
	}

	@Override public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		if (item.getItemId() == R.id.menu_remove)
		{
			new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getQuantityString(R.plurals
							.message_confirm_delete_operation, mSelectedItemIds.size()))
					.setPositiveButton(R.string.label_button_delete, new DialogInterface
							.OnClickListener()
					{
						@Override public void onClick(DialogInterface dialog, int which)
						{
							// Copies the ids and swaps in a fresh list, so the delete below works
							// on a fixed snapshot of the selection.
							List<Long> items = new ArrayList<>(mSelectedItemIds.size());
							items.addAll(mSelectedItemIds);
							mSelectedItemIds = new ArrayList<>();

							// Deletes through the deposit's operations URI, limited to the copied
							// ids.
							getActivity().getContentResolver().delete(Contract.Operations
																			  .buildUriByDepositId
																					  (mDeposit
																							   .getId
																									   ()),
																	  "_id IN (" + TextUtils
																			  .getLongsCommaSeparated
																					  (items) + ")",
																	  null);
							recalculate();
							// Finishing the mode runs onDestroyActionMode, which clears the
							// selection.
							mActionMode.finish();
						}
					})
					.setNegativeButton(R.string.label_button_cancel, null)
					.show();
			return true;
		}
		return false;
	}

	@Override public void onDestroyActionMode(ActionMode mode)
	{
		mActionMode = null;
		// The emptied list is handed to the current adapter so its selection matches.
		mSelectedItemIds.clear();
		ListAdapter adapter = mTableContent.getAdapter();
		if (adapter != null && adapter instanceof OperationsDetailedAdapter)
		{
			((OperationsDetailedAdapter)adapter).setSelectedItemIds(mSelectedItemIds);
		}
	}

	@Override public boolean isActionModeActivated()
	{
		// True exactly while the contextual action bar is shown.
		return mActionMode != null;
	}

}
