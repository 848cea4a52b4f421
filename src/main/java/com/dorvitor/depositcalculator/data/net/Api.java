/*
 * Static front for the remote rate and holiday service, passing each call to one Endpoints proxy
 * built when the class is initialized. Every method holds the same lock, so across all threads
 * only one request runs at a time. Each call blocks its thread until the response has been parsed.
 */
package com.dorvitor.depositcalculator.data.net;

import com.dorvitor.depositcalculator.data.net.models.CurrencyRateModel;
import com.dorvitor.depositcalculator.data.net.models.HolidayModel;
import com.dorvitor.depositcalculator.data.net.models.RefinancialRateModel;
import com.dorvitor.depositcalculator.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class Api {

    private static final Object lock = new Object();
    private static Endpoints sApi = EndpointsConfigurator.configureEndpoints();

    private Api() {}

    public static List<CurrencyRateModel> getCurrencyRates() {
        synchronized (lock) {
            return sApi.getCurrencyRates();
        }
    }

    public static List<CurrencyRateModel> getCurrencyRates(Date date) {
        synchronized (lock) {
            // DateUtils.formatDate turns the Date into text, which is sent as the "fromdate" query
            // parameter.
            return sApi.getCurrencyRates(DateUtils.formatDate(date));
        }
    }

    public static List<RefinancialRateModel> getRefinancialRates() {
        synchronized (lock) {
            return sApi.getRefinancialRates();
        }
    }

    public static List<HolidayModel> getHolidays() {
        synchronized (lock) {
            return sApi.getHolidays();
        }
    }
}
