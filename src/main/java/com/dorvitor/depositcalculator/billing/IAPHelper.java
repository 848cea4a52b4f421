/*
 * Wraps the Play Billing client to sell the single licence product and track whether the licence
 * is owned. The constructor builds the client and connects. On a successful setup it queries owned
 * in-app purchases, then the licence's product details, and both answers come back asynchronously:
 * purchases to listener_getAll_purchases, details to onProductDetailsResponse. launchBillingFLow
 * starts a purchase whose outcome reaches getPurchaseUpdatedListener, which acknowledges new
 * purchases through acknowledgePurchase. All these paths write the shared mLicenseBought flag.
 * Callers read the flag with isLicenseBought and can carry it across activity recreation with
 * onSaveInstanceState and restoreState.
 */
package com.dorvitor.depositcalculator.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.utils.Log;

import io.appmetrica.analytics.AppMetrica;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Implements ProductDetailsResponseListener so that it can pass itself as the callback to
 * queryProductDetailsAsync.
 */
public class IAPHelper implements ProductDetailsResponseListener {

    private String TAG = "IAPHelper";

    /**
     * Bundle key under which mLicenseBought is saved and restored.
     */
    private static final String OUT_STATE_LICENSE_BOUGHT = "OUT_STATE_LICENSE_BOUGHT";
    private Context context;

    /**
     * Receives the product-details map, each purchase handed to acknowledgePurchase, and the raw
     * list of owned purchases.
     */
    public interface IAPHelperListener {
        void onSkuListResponse(HashMap<String, ProductDetails> skuDetails);

        void onPurchaseCompleted(Purchase purchase);

        void onPurchasehistoryResponse(List<Purchase> purchases);
    }

    private IAPHelperListener IAPHelperListener;


    /**
     * For every purchase that contains SKU_LICENSE and has a valid signature, sets the flag true
     * when its state is PURCHASED (acknowledging it first if needed) and false otherwise, so the
     * last matching purchase decides. An empty list or a list without the licence leaves the flag
     * unchanged.
     */
    PurchasesResponseListener listener_getAll_purchases = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

            for (Purchase purchase : list) {

                if (purchase.getSkus().contains(Const.Product.SKU_LICENSE) && isSignatureValid(purchase)) {
                    Log.d("purchase", "onQueryPurchasesResponse: found purcahse with code sku");
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase);
                            Log.d("purchase", "onQueryPurchasesResponse: we have PURCHASED purchase");
                            // Set at once, before the acknowledgment result is known;
                            // acknowledgePurchase sets it again when the acknowledgment succeeds.
                            mLicenseBought = true;
                        }

                    }
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            mLicenseBought = true;
                            Log.d("purchase", "onQueryPurchasesResponse: we have ASKED and PURCHASED ITEM");
                        }

                    }
                    // A licence purchase in any state other than PURCHASED, such as pending,
                    // clears the flag.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        mLicenseBought = false;
                    }


                }
            }
            // Forwards the full list, including purchases of other products and those whose
            // signature failed.
            if (IAPHelperListener != null)
                IAPHelperListener.onPurchasehistoryResponse(list);
        }
    };
    private BillingClient mBillingClient;

    public IAPHelper(Context context, IAPHelper.IAPHelperListener IAPHelperListener) {

        this.context = context;
        this.IAPHelperListener = IAPHelperListener;

        // enablePendingPurchases lets Play deliver pending purchases, and every purchase result
        // from a billing flow goes to getPurchaseUpdatedListener.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(getPurchaseUpdatedListener)

                .build();
        // startConnection runs only when the client reports not ready; when it runs, the first
        // queries wait for onBillingSetupFinished.
        if (!mBillingClient.isReady()) {
            android.util.Log.d("purchase", "BillingClient: Start connection...");
            startConnection();
        } else {
            android.util.Log.d("prurchase", "Billing started when init");
        }
    }

    /**
     * Builds a map from product id to details, and if two entries share an id the later one wins.
     * A non-OK code or a null list never calls the listener, so the app keeps its previous map.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (productDetailsList != null) {
                final HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<String, ProductDetails>();
                for (ProductDetails productDetails : productDetailsList) {

                    skuDetailsHashMap.put(productDetails.getProductId(), productDetails);

                }
                if (IAPHelperListener != null) {
                    IAPHelperListener.onSkuListResponse(skuDetailsHashMap);
                }

            }

        }

    }


    public void setIAPHelperListener(IAPHelper.IAPHelperListener IAPHelperListener) {
        this.IAPHelperListener = IAPHelperListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null bundle leaves the flag as it is; a bundle without the key yields false,
     * Bundle.getBoolean's default.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mLicenseBought = savedInstanceState.getBoolean(OUT_STATE_LICENSE_BOUGHT);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(OUT_STATE_LICENSE_BOUGHT, mLicenseBought);
    }

    /**
     * Kept only in memory; the only way it survives activity recreation is through
     * onSaveInstanceState and restoreState, and after a process restart it is rebuilt by the
     * purchase query.
     */
    private boolean mLicenseBought = false;

    public boolean isLicenseBought() {
        return mLicenseBought;
    }


    /**
     * Asks for details of the licence id only, as an in-app product; the answer arrives in
     * onProductDetailsResponse.
     */
    public void queryOneTimeProductDetails() {
        android.util.Log.d(TAG, "queryOneTimeProductDetails");
        QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder =
                QueryProductDetailsParams.newBuilder();
        queryProductDetailsParamsBuilder.setProductList(
                CollectionUtils.listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Const.Product.SKU_LICENSE)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()));
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(),this);
    }

    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int cleintReady = billingResult.getResponseCode();
                android.util.Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // Response code 0 is BillingResponseCode.OK; any other code is sent to AppMetrica
                // as an event, and no queries run.
                if (cleintReady == 0) {

                    getPurchasedItems();
                    queryOneTimeProductDetails();

                } else {
                    AppMetrica.reportEvent("ERROR_WHEN_BILLING_STARTED", String.valueOf(billingResult.getResponseCode()));
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; the connection is not restarted here, so while isReady is false,
                // getPurchasedItems and launchBillingFLow return without doing anything.
                android.util.Log.d(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * When the client isn't ready this only logs, and no listener callback follows.
     */
    public void getPurchasedItems() {
        if (mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, listener_getAll_purchases);
            android.util.Log.d("purchase", "getPurchasedItems when billing ready: Run Async get all Purchases");
        } else

        {
            android.util.Log.d("purchase", "getPurchasedItems:Billing is not ready ");
        }
    }


    /**
     * Does nothing when the client isn't ready; the outcome of a launched flow arrives in
     * getPurchaseUpdatedListener.
     */
    public void launchBillingFLow(ProductDetails productDetails, Activity activity) {
        if (mBillingClient.isReady()) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        }

    }


    /**
     * Handles billing-flow results. On OK it skips purchases with a bad signature, acknowledges
     * new PURCHASED ones, and for already acknowledged ones sets the flag and shows a toast. It
     * does not check the product id, so any valid purchase sets the flag.
     */
    private PurchasesUpdatedListener getPurchaseUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            android.util.Log.d("purchase", Boolean.toString(list == null));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (!isSignatureValid(purchase)) {
                        continue;
                    }
                    //если не подтвержден, подтверждаем
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {

                        acknowledgePurchase(purchase);

                    }

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            mLicenseBought = true;
                            android.util.Log.d("purchase", "Loading Purchases has success purchase");
                            Toast.makeText(context, "Покупка произведена успешно", Toast.LENGTH_SHORT).show();
                        }

                    }

                }


            }
            // Code 7 is ITEM_ALREADY_OWNED: reloading owned purchases lets
            // listener_getAll_purchases restore the flag.
            if (billingResult.getResponseCode() == 7 && list != null) {

                getPurchasedItems();
                Toast.makeText(context, "Покупка восстановлена, вы уже покупали этот товар", Toast.LENGTH_SHORT).show();


            }
            // Code 1 is USER_CANCELED; only a toast and a log follow, and the flag is left as it
            // was.
            if (billingResult.getResponseCode() == 1) {
                Toast.makeText(context, "Покупка отменена вами. Попробуйте снова", Toast.LENGTH_SHORT).show();
                android.util.Log.d("purchase", "User cancel buy request");
            }

        }
    };

    /**
     * Sends an acknowledgment only for PURCHASED purchases. On an OK reply it sets the flag and
     * shows a toast through the main looper, so the Toast is always created on the UI thread. The
     * listener's onPurchaseCompleted is called for every purchase passed in, whatever its state,
     * before the acknowledgment reply arrives.
     */
    public void acknowledgePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();


            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        android.util.Log.d("purchase", "acknowledgePurchase: " + billingResult.getResponseCode());
                        return;
                    }

                    mLicenseBought = true;
                    android.util.Log.d("purchase", "acknowledgePurchase:Purchase Acknowledged");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String msg = context.getResources().getString(R.string.buying_success);
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        if (IAPHelperListener != null) {
            IAPHelperListener.onPurchaseCompleted(purchase);
        }
    }


    /**
     * Creates a new Configuration on each call and checks the purchase's original JSON against its
     * signature with the configured key; on false, callers ignore the purchase.
     */
    private boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(
                new Configuration(context).getPublicKey(), purchase.getOriginalJson(), purchase.getSignature()
        );
    }


    /**
     * Ends the connection and drops the client only when it is ready; otherwise the client
     * reference is kept.
     */
    public void endConnection() {
        if (mBillingClient != null) {
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }
}
