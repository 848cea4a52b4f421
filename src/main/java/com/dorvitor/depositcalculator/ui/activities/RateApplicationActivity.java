/*
 * A prompt that asks whether to rate the app; MainActivity opens it once enough launches have
 * passed. Yes opens the store page and resets the launch count. No stops future prompts. Later
 * resets the count so the next prompt waits for more launches. A tap on the overlay just closes
 * the prompt. Every click ends with finish.
 */
package com.dorvitor.depositcalculator.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorvitor.depositcalculator.data.ApplicationReview;

import ru.lanbenia.vkladov.R;

public class RateApplicationActivity extends BaseActivity implements View.OnClickListener {

    //Views
    protected View mOverlay;
    protected View mYesButton;
    protected View mNoButton;
    protected View mLaterButton;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RateApplicationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_application);

        mOverlay = findViewById(R.id.overlay);
        mYesButton = findViewById(R.id.btn_yes);
        mNoButton = findViewById(R.id.btn_no);
        mLaterButton = findViewById(R.id.btn_later);

        mYesButton.setOnClickListener(this);
        mNoButton.setOnClickListener(this);
        mLaterButton.setOnClickListener(this);
        mOverlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                openApplicationPage();
                break;
                
            case R.id.btn_no:
                ApplicationReview.setDontAskForReview();
                break;
                
            case R.id.btn_later:
                ApplicationReview.resetAppLaunchesCount();
                break;
            default:
                break;
        }
        finish();
    }

    private void openApplicationPage() {
        // The redirect is marked and the count reset before the store is opened, so both are
        // recorded even when no app can handle the link.
        ApplicationReview.setRedirectedForReview();
        ApplicationReview.resetAppLaunchesCount();

        Intent appPageIntent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme asks a store app on the device to open this package's details page.
        appPageIntent.setData(Uri.parse("market://details?id=ru.lanbenia.vkladov"));
        try {
            startActivity(appPageIntent);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens market: links; the prompt just closes.
        }
    }
}
