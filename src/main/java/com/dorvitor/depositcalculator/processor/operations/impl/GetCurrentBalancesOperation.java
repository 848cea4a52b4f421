/*
 * Builds a summary over the stored deposits: each deposit's balance as of today, profit totals per
 * year, and payments grouped by calendar month. perform walks the deposit cursor and takes each
 * deposit's CalculationResult from CalculationCache, which is cleared first when recalculation was
 * requested. It passes the payments to writeOrNewProfit, adds the yearly profits into a shared
 * sparse array, and computes the balance with CalculationUtils. The three collections are sent
 * together in one Result after the loop; with no deposits an empty balance array and null totals
 * are sent instead.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.RateType;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.containers.Payment;
import com.dorvitor.depositcalculator.utils.model.TotalProfitByMonth;
import com.dorvitor.depositcalculator.utils.model.YearProfit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GetCurrentBalancesOperation extends BaseOperation<GetCurrentBalancesOperation.Result> {
	private static final String TAG = Log.getNormalizedTag(GetCurrentBalancesOperation.class);

	/**
	 * When true, cached calculation results are discarded before the loop, so each deposit in this
	 * pass is computed afresh.
	 */
	private boolean mRecalculate;

	public GetCurrentBalancesOperation(Context context, boolean recalculate) {
		super(context);
		mRecalculate = recalculate;
	}

	/**
	 * Looks linearly through profits for the entry with the payment's month and year, adds the
	 * after-tax profit to its total and attaches the payment; if none matches, it appends a new
	 * entry, so each month/year pair occurs once. Example: payments of 100 and 50 in the same
	 * month of the same year give one entry totalling 150.
	 */
	private TotalProfitByMonth writeOrNewProfit(ArrayList<TotalProfitByMonth> profits, Payment p, String deposit_name) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(p.getDate());
		p.setmDeposit_name(deposit_name);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		int payMonth = cal.get(Calendar.MONTH);
		int payYear = cal.get(Calendar.YEAR);
		for (TotalProfitByMonth tp : profits) {
			if (tp.getPayMonth() == payMonth && tp.getPayYear() == payYear) {
				tp.setTotalForPay(tp.getTotalForPay() + p.getProfitAfterTaxSubtraction());
				tp.addPayForList(deposit_name, p);
				return tp;
			}
		}
		TotalProfitByMonth tp = new TotalProfitByMonth(payMonth, payYear, p.getProfitAfterTaxSubtraction());
		tp.addPayForList(deposit_name, p);
		profits.add(tp);

		return tp;
	}

	@Override
	protected void perform() throws Throwable {
		// get a list of all deposits
		Cursor cursor = mContext.getContentResolver().query(Contract.Deposits.CONTENT_URI, null, null, null, null);

		ArrayList<TotalProfitByMonth> total_by_month = new ArrayList<>();
		try {
			if (cursor.moveToFirst()) {

				Date today = DateUtils.getToday();
				// build a sparse array to contain (deposit_id -> balance) pairs
				SparseArray<Double> map = new SparseArray<>();
				SparseArray<Double> profits_by_year = new SparseArray<>();
				// Clearing before the first getCalculationResult call makes every deposit in this
				// run go through a new calculation.
				if (mRecalculate)
					CalculationCache.clear();
				do {
					Deposit deposit = new Deposit(cursor);
					List<BalanceOperation> operations = EntitiesHelper.getBalanceOperations(mContext, deposit.getId());
					// An exception for one deposit is printed and the loop moves on to the next
					// one; that deposit gets no balance entry, but any payments or yearly profits
					// already added for it stay in the totals.
					try {
						// get calculation from cache
						CalculationResult result = CalculationCache.getCalculationResult(mContext, deposit.getId());
						List<YearProfit> yearProfits = result.getTotal_profit_by_year();
						List<Payment> payments = result.getPayments();

						for (Payment p : payments) {
							p.setmDeposit_name(deposit.getName());
							writeOrNewProfit(total_by_month, p, deposit.getName());
						}
						// Yearly profits are summed for every non-fixed rate type, and for
						// fixed-rate deposits only when the fixed rate is above 1. A missing year
						// is first seeded with 0.0 so the addition has a value to build on.
						if (deposit.getRateType() != RateType.FIXED) {
							for (YearProfit yearProfit : yearProfits) {
								if (profits_by_year.indexOfKey(yearProfit.getYear()) < 0) {
									profits_by_year.put(yearProfit.getYear(), 0.0);
								}
								profits_by_year.put(yearProfit.getYear(), profits_by_year.get(yearProfit.getYear()) + yearProfit.getProfit());
							}
						} else {
							if (deposit.getRateFixed() > 1) {
								for (YearProfit yearProfit : yearProfits) {
									if (profits_by_year.indexOfKey(yearProfit.getYear()) < 0) {
										profits_by_year.put(yearProfit.getYear(), 0.0);
									}
									profits_by_year.put(yearProfit.getYear(), profits_by_year.get(yearProfit.getYear()) + yearProfit.getProfit());
								}

							}
						}
						// The id is cast to int because SparseArray keys are ints; the balance is
						// taken at today's date from the cached result and the deposit's balance
						// operations.
						map.put((int) deposit.getId(), CalculationUtils.getBalanceByDate(today, deposit, result, operations));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (cursor.moveToNext());
				// Sent once for all deposits; return skips the empty-result path, and the finally
				// block still closes the cursor.
				sendResult(new Result(map, profits_by_year, total_by_month));
				return;
			}
		} finally {
			cursor.close();
		}
		// no deposits found, so send empty result
		sendResult(new Result(new SparseArray<>(), null, null));
	}

	/**
	 * Non-static inner class, so each Result keeps a reference to the operation that created it.
	 */
	public class Result {
		private SparseArray<Double> mCurrentBalances;
		private SparseArray<Double> mProfits_by_year;
		private ArrayList<TotalProfitByMonth> mTotal_by_month;

		public Result(SparseArray<Double> currentBalances, SparseArray<Double> profits_by_year, ArrayList<TotalProfitByMonth> total_by_month) {
			mCurrentBalances = currentBalances;
			mProfits_by_year = profits_by_year;
			mTotal_by_month = total_by_month;
		}

		public ArrayList<TotalProfitByMonth> getmTotal_by_month() {
			return mTotal_by_month;
		}

		public SparseArray<Double> getCurrentBalances() {
			return mCurrentBalances;
		}

		public SparseArray<Double> getmProfits_by_year() {
			return mProfits_by_year;
		}
	}


}
