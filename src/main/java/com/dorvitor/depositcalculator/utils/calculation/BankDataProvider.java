/*
 * Supplies bank reference data by date to the calculator: currency exchange rates and refinancing
 * rates, as single values or as changes over a period.
 */
package com.dorvitor.depositcalculator.utils.calculation;

import com.dorvitor.depositcalculator.utils.calculation.containers.RefinancingRate;
import com.dorvitor.depositcalculator.utils.calculation.exceptions.InternalException;

import java.util.Currency;
import java.util.Date;
import java.util.List;

public interface BankDataProvider {
    /**
     * Calculator multiplies deposit-currency amounts by this value to get rubles, and a failed
     * lookup arrives as InternalException.
     */
    float getCurrency(Currency currency, Date date) throws InternalException;

    RefinancingRate getRefinancingRate(Date clearDate);

    Date isCbChange(float rate, Date cb_date, Date date);

    // gets all refinancing changes in period
    List<RefinancingRate> getRefinancingRateChanges(Date start, Date end);

    RefinancingRate getMaxRefinancingRateByYear(int year);
}
