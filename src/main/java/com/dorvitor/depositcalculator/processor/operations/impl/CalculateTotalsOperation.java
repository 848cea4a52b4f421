/*
 * Computes totals for all open deposits and emits them as a map from currency code to
 * DepositsTotal, in which every entry holds the same grand total expressed in that currency.
 * perform loads open deposits and adds each deposit's current balance and after-tax end profit
 * into the bucket for its currency. It then fetches today's rate for each non-ruble currency,
 * folds all buckets into one ruble total, and divides that total by each rate. A failed
 * calculation for any single deposit aborts the whole run.
 */
package com.dorvitor.depositcalculator.processor.operations.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.exceptions.CalculateTotalsException;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositsTotal;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.calculation.CalculationUtils;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseBankDataProvider;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

public class CalculateTotalsOperation extends BaseOperation<HashMap<String, DepositsTotal>> {

    private static final String TAG = Log.getNormalizedTag(CalculateTotalsOperation.class);

    private static final String RUB = "RUB";
    private static final String EUR = "EUR";
    private static final String USD = "USD";

    /**
     * Currency codes read from the R.array.array_currency resource. Every loop in this class walks
     * this array, so it sets both the buckets and the keys of the emitted map.
     */
    private String[] mAvailableCurrencies;

    public CalculateTotalsOperation(Context context) {
        super(context);
        mAvailableCurrencies = context.getResources().getStringArray(R.array.array_currency);
    }

    @Override
    protected void perform() throws Throwable {
        Log.d(TAG, "CalculateTotalsOperation perform running");
        ContentResolver contentResolver = mContext.getContentResolver();
        // Only rows with is_closed = 0 are loaded, so closed deposits add nothing to any total.
        List<Deposit> deposits = getCurrenciesByDepositIDs(contentResolver);
        Date current = DateUtils.getToday();

        HashMap<String, DepositsTotal> totalsByCurrency = new HashMap<String, DepositsTotal>();

        // Each configured currency gets a zero bucket up front. Currencies with no deposits still
        // appear, and accumulateTotalsByCurrency can add into an entry it finds by lookup.
        for (String currency : mAvailableCurrencies) {
            totalsByCurrency.put(currency, new DepositsTotal());
        }

        totalsByCurrency = accumulateTotalsByCurrency(deposits, current, totalsByCurrency);

        DatabaseBankDataProvider currenciesDataProvider = new DatabaseBankDataProvider(contentResolver);

        // current exchange rates
        HashMap<String, Float> exchangeRates = new HashMap<String, Float>();
        for (String currencyCode : mAvailableCurrencies) {
            // Rubles are the base unit with an implicit rate of 1, so no rate is fetched for RUB.
            // Each fetched rate is later multiplied by a foreign amount to give rubles.
            if (!currencyCode.equalsIgnoreCase(RUB)) {
                Currency currency = Currency.getInstance(currencyCode);
                float rate = currenciesDataProvider.getCurrency(currency, current);
                Log.d(TAG, currencyCode + " rate: " + rate);
                exchangeRates.put(currencyCode, rate);
            }
        }

        // Example: a RUB bucket balance of 1000 and a USD bucket balance of 10 at a USD rate of 90
        // give a ruble balance of 1000 + 10 * 90 = 1900. End profit is converted the same way.
        DepositsTotal rubDepositsTotal = getRubleTotal(totalsByCurrency, exchangeRates);

        HashMap<String, DepositsTotal> result = new HashMap<String, DepositsTotal>();
        result.put(RUB, rubDepositsTotal);

        // re-calculate total sums by currency
        for (String currencyCode : mAvailableCurrencies) {
            // Each non-ruble entry is replaced by the ruble grand total divided by its rate. With
            // the numbers above, USD becomes 1900 / 90 ≈ 21.11, not the 10 held in USD deposits.
            if (!currencyCode.equalsIgnoreCase(RUB)) {
                DepositsTotal depositsTotalByCurrency = getCurrencyTotal(rubDepositsTotal, exchangeRates.get(currencyCode));
                result.put(currencyCode, depositsTotalByCurrency);
            }
        }

        // A single onNext is emitted here; BaseOperation sends onCompleted after perform returns.
        sendResult(result);
    }

    /**
     * Получение валют вкладов по идентификаторам
     *
     * @return валюты счетов
     */
    private List<Deposit> getCurrenciesByDepositIDs(ContentResolver contentResolver) {
        List<Deposit> deposits = new ArrayList<Deposit>();
        // Builds one Deposit per row from the first row to the last. When nothing matches,
        // moveToFirst is false and an empty list is returned.
        Cursor cursor = contentResolver.query(Contract.Deposits.CONTENT_URI, null, "is_closed = 0", null,
                null);
        if (cursor.moveToFirst()) {
            do {
                Deposit deposit = new Deposit(cursor);
                deposits.add(deposit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deposits;
    }

    /**
     * Посчитать текущие балансы и начисления по каждому вкладу, и распределить их по валютам.
     *
     * @param deposits           список вкладов
     * @param currentDate        дата когда нужно посчитать текущие балансы
     * @param totalsByCurrencies словарь со статистикой всех счетов разбитый по валютам
     */
    private HashMap<String, DepositsTotal> accumulateTotalsByCurrency(List<Deposit> deposits, Date currentDate,
                                                                      HashMap<String, DepositsTotal> totalsByCurrencies) throws CalculateTotalsException {
        double currentDepositBalance;
        double currentDepositProfit;
        DepositsTotal currentDepositsTotal;
        String currentCurrencyCode;
        for (Deposit deposit : deposits) {
            try {
                // The balance is evaluated at currentDate from the cached CalculationResult
                // together with the deposit's balance operations. The profit is the after-tax
                // total from the same result.
                CalculationResult result = CalculationCache.getCalculationResult(mContext, deposit.getId());
                currentDepositBalance = CalculationUtils.getBalanceByDate(currentDate, deposit, result,
                        EntitiesHelper.getBalanceOperations(mContext, deposit.getId()));
                currentDepositProfit = result.getTotal().getProfitAfterTaxSubtraction();
            } catch (Exception e) {
                // Any failure for one deposit is wrapped together with that deposit and rethrown,
                // which stops the loop. The subscriber gets the error and no partial totals.
                throw new CalculateTotalsException(deposit, e);
            }
            currentCurrencyCode = deposit.getCurrency().getCurrencyCode();
            // The bucket is looked up by the deposit's ISO currency code, so that code has to be
            // one of mAvailableCurrencies.
            currentDepositsTotal = totalsByCurrencies.get(currentCurrencyCode);

            Log.d(TAG, "current balance for [" + deposit.getId() + "]" + deposit.getName() + " (" + currentCurrencyCode
                    + "): " + currentDepositBalance);
            Log.d(TAG, "end profit for [" + deposit.getId() + "]" + deposit.getName() + " (" + currentCurrencyCode + "): "
                    + currentDepositProfit);

            // Buckets are changed in place, so the map returned below is the same instance that
            // was passed in.
            currentDepositsTotal.setCurrentBalance(currentDepositsTotal.getCurrentBalance() + currentDepositBalance);
            currentDepositsTotal.setEndProfit(currentDepositsTotal.getEndProfit() + currentDepositProfit);
        }
        return totalsByCurrencies;
    }

    private DepositsTotal getRubleTotal(HashMap<String, DepositsTotal> totalsByCurrencies,
                                        HashMap<String, Float> exchangeRates) {
        // Starts from the RUB bucket as it stands, then adds every other bucket multiplied by its
        // rate.
        double rubBalanceSum = totalsByCurrencies.get(RUB).getCurrentBalance();
        double rubEndProfitSum = totalsByCurrencies.get(RUB).getEndProfit();
        for (String currencyCode : mAvailableCurrencies) {
            if (!currencyCode.equalsIgnoreCase(RUB)) {
                rubBalanceSum += (totalsByCurrencies.get(currencyCode).getCurrentBalance() * exchangeRates
                        .get(currencyCode));
                rubEndProfitSum += (totalsByCurrencies.get(currencyCode).getEndProfit() * exchangeRates
                        .get(currencyCode));
            }
        }
        return new DepositsTotal(rubBalanceSum, rubEndProfitSum);
    }

    private DepositsTotal getCurrencyTotal(DepositsTotal rubDepositsTotal, float exchangeRateToThisCurrency) {
        DepositsTotal depositsTotal = new DepositsTotal();

        // Reverses the ruble conversion: dividing ruble amounts by the rubles-per-unit rate gives
        // amounts in the target currency.
        depositsTotal.setCurrentBalance(rubDepositsTotal.getCurrentBalance() / exchangeRateToThisCurrency);
        depositsTotal.setEndProfit(rubDepositsTotal.getEndProfit() / exchangeRateToThisCurrency);

        return depositsTotal;
    }
}
