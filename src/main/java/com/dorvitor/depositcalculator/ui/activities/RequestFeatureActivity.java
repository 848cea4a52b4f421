/*
 * Screen shown when a feature is requested: it shows the feature title passed as an intent extra
 * and the price of the "license" one-time product, and starts a purchase when the buy button is
 * pressed. The billing helper and the product details map both come from the DepositCalculatorApp
 * application object, so their state is shared with the rest of the app. When the map is empty it
 * asks the helper to query product details and shows a toast. In that case the price view keeps
 * its layout text.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.ProductDetails;
import com.dorvitor.depositcalculator.DepositCalculatorApp;
import com.dorvitor.depositcalculator.billing.IAPHelper;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.lanbenia.vkladov.R;

public class RequestFeatureActivity extends BaseActivity {

    /**
     * Extra key under which launch stores the feature title that onCreate reads back.
     */
    private static final String REQUEST_FEATURE_KEY = "ru.lanbenia.vkladovREQUEST_FEATURE";

    public static void launch(Context context, String feature) {
        Intent intent = new Intent(context, RequestFeatureActivity.class);
        intent.putExtra(REQUEST_FEATURE_KEY, feature);
        context.startActivity(intent);
    }

    DepositCalculatorApp this_app;
    IAPHelper mIapHelper;

    Button mBuyButton;
    TextView mFeatureTitle;
    TextView license_price;

    private List<String> skuList = Arrays.asList(
            "license"
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this_app = (DepositCalculatorApp) getApplication();
        mIapHelper =  this_app.getmIapHelper();

        setTitle(R.string.feature_request_title);

        setContentView(R.layout.request_feature_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBuyButton=findViewById(R.id.buy_button);
        mBuyButton.setOnClickListener(buy_full);

        mFeatureTitle = findViewById(R.id.you_are_try_function);

        Intent intent = getIntent();

        String featureTitle=intent.getStringExtra(REQUEST_FEATURE_KEY);
        mFeatureTitle.setText(featureTitle);

        license_price=findViewById(R.id.forever_version_price);
        // A non-empty map is taken to hold the "license" entry; its one-time offer supplies a
        // price that is already formatted for display.
        if (!this_app.getSkuDetailsHashMap().isEmpty()) {
            ProductDetails productDetails = ((DepositCalculatorApp) getApplication()).getSkuDetailsHashMap().get("license");
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            license_price.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
        else {
            // The query is only started here; nothing on this screen refreshes the price once
            // details arrive.
            mIapHelper.queryOneTimeProductDetails();
            Toast.makeText(getApplicationContext(), R.string.play_store_unavailable, Toast.LENGTH_LONG).show();
        }

    }

    View.OnClickListener buy_full = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            runBuyProcess();
        }
    };

    private void runBuyProcess() {
        // The map is read again at click time, so details that arrived after onCreate can still be
        // used.
        ProductDetails productDetails = ((DepositCalculatorApp) getApplication()).getSkuDetailsHashMap().get("license");
        // The activity is passed so the billing flow can be shown over this screen.
        mIapHelper.launchBillingFLow(productDetails, RequestFeatureActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes the screen, with no result.
        finish();
        return true;
    }
}
