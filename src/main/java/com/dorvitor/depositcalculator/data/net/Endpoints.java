/*
 * Retrofit interface for the four GET requests of the remote service. Paths are resolved against
 * the endpoint set in EndpointsConfigurator. Each method returns the parsed JSON list directly, so
 * every call runs synchronously on the calling thread.
 */
package com.dorvitor.depositcalculator.data.net;

import com.dorvitor.depositcalculator.data.net.models.CurrencyRateModel;
import com.dorvitor.depositcalculator.data.net.models.HolidayModel;
import com.dorvitor.depositcalculator.data.net.models.RefinancialRateModel;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public interface Endpoints {
    @GET("/getcourses.php")
    List<CurrencyRateModel> getCurrencyRates();

    @GET("/getcourses.php")
    List<CurrencyRateModel> getCurrencyRates(@Query("fromdate") String fromDate);

    @GET("/getcbrates.php")
    List<RefinancialRateModel> getRefinancialRates();

    @GET("/getholidays.php")
    List<HolidayModel> getHolidays();
}
