/*
 * Starts the app-wide services when the process starts and keeps the Application object in a
 * static field so that get() can reach it from anywhere. onCreate sets up the storage, settings,
 * review and font helpers, then creates an IAPHelper with this object as its listener, then
 * activates AppMetrica. IAPHelper reports the licence's product details asynchronously, and they
 * are kept in skuDetailsHashMap for screens to read. The two purchase callbacks have empty bodies,
 * so purchase state is read from the helper itself.
 */
package com.dorvitor.depositcalculator;

import android.app.Application;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.Settings;
import com.dorvitor.depositcalculator.utils.FontUtils;
import com.dorvitor.depositcalculator.utils.Log;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.HashMap;
import java.util.List;

public class DepositCalculatorApp extends Application implements IAPHelper.IAPHelperListener {


    /**
     * Set in the constructor, which runs before onCreate, so get() returns this instance once
     * Android has built the Application object.
     */
    private static DepositCalculatorApp sInstance;
    private static final String TAG = Log.getNormalizedTag(DepositCalculatorApp.class);


    private IAPHelper mIapHelper;



    public IAPHelper getmIapHelper() {
        return mIapHelper;
    }

    public HashMap<String, ProductDetails> getSkuDetailsHashMap() {
        return skuDetailsHashMap;
    }

    /**
     * Empty until IAPHelper's first successful product-details response, so callers must handle a
     * missing product id.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap  = new HashMap<String, ProductDetails>();

    public DepositCalculatorApp() {
        sInstance = this;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity's onCreate, so these singletons are ready
        // before the first screen uses them.
        Chest.init(this, "calc_release");
        CalculationCache.init(this);
        Settings.init(this);
        ApplicationReview.init(this);
        FontUtils.init(getAssets());
        // IAPHelper begins its billing connection in its constructor, so the product query and the
        // owned-purchase check start here and finish later through the listener callbacks.
        mIapHelper = new IAPHelper(getApplicationContext(), this);
        AppMetrica.activate(this,AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build());
    }

    public static DepositCalculatorApp get() {
        return sInstance;
    }




    @Override
    public void onSkuListResponse(HashMap<String, ProductDetails> skuDetailsHashMap) {
        // Replaces the whole map with the fresh one IAPHelper builds for each response.
        this.skuDetailsHashMap = skuDetailsHashMap;


    }

    @Override
    public void onPurchaseCompleted(Purchase purchases) {


    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchases) {

    }
}
