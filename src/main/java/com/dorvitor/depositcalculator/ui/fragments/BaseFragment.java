/*
 * Holds the shared behaviour of fragments shown inside MainActivity. When its view is created it
 * takes the current Deposit and CalculationResult from the activity and loads a banner ad unless
 * the licence has been bought. Subclasses copy their widgets into mDeposit in readInputFields,
 * which runs on stop and on state saving. recalculate, setDeposit and setCalculationResult pass
 * the shared state back to the activity, and onDestroyView releases the banner.
 */
package com.dorvitor.depositcalculator.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvitor.depositcalculator.DepositCalculatorApp;
import com.dorvitor.depositcalculator.data.CalculationResult;
import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.ui.activities.BaseActivity;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.utils.Log;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import io.appmetrica.analytics.AppMetrica;

import java.util.Date;

import ru.lanbenia.vkladov.R;

/**
 * Base class for fragments hosted by MainActivity.
 *
 */
public class BaseFragment extends Fragment {

    private static final String TAG = Log.getNormalizedTag(BaseFragment.class);
    private static final String BLOCK_ID_DEBUG = "demo-banner-yandex";
    /**
     * loadAds passes this id to every banner request.
     */
    private static final String BLOCK_ID_RELEASE = "YOUR_AD_UNIT_ID";
    /**
     * The same Deposit object the activity returns; subclasses change it in place from their input
     * fields.
     */
    protected Deposit mDeposit;
    protected CalculationResult mCalculationResult;
    private BannerAdView mBannerAdView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A resource id of 0 means the fragment has no menu, so nothing is inflated.
        if (getMenuResourceId() != 0) {
            inflater.inflate(getMenuResourceId(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) getActivity();
        mDeposit = activity.getDeposit();
        mCalculationResult = activity.getCalculationResult();


        loadAds(view);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Copies the widgets into mDeposit before the fragment leaves the screen, so edits are not
        // lost when switching fragments.
        readInputFields();
    }

    /**
     * Does nothing by default; subclasses override it to copy their widgets into mDeposit.
     */
    protected void readInputFields() {
        // nothing  to read here
    }

    /**
     * Sends mDeposit to the activity as it stands, so an override should read its input fields
     * before calling this.
     */
    protected void recalculate() {
        ((MainActivity) getActivity()).recalculate(mDeposit);
    }

    /**
     * Updates both the local reference and the activity, so every fragment that later reads from
     * the activity sees the new deposit.
     */
    protected void setDeposit(Deposit newDeposit) {
        mDeposit = newDeposit;
        ((MainActivity) getActivity()).setDeposit(mDeposit);
    }

    public void showCalculationResult(CalculationResult result) {
        // default behaviour is to do nothing
    }

    /**
     * The result is always kept locally, and it is passed to the activity only while the fragment
     * is attached, because getActivity is null otherwise.
     */
    public void setCalculationResult(CalculationResult result) {
        this.mCalculationResult = result;
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setCalculationResult(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also reads the fields when state is saved, which can happen without onStop running
        // first.
        readInputFields();
    }

    protected ProgressDialog getProgressDialog() {
        return ((BaseActivity) getActivity()).getProgressDialog();
    }

    /**
     * Should be overridden if fragment has menu items;
     *
     * @return Id of menu resource
     */
    protected int getMenuResourceId() {
        return 0;
    }

    /**
     * Returns false by default; subclasses that use an action mode can report it here.
     */
    public boolean isActionModeActivated() {
        return false;
    }

    /**
     * Just shortcut for BaseActivity showDialog method
     */
    protected void showDialog(String message) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached or the host is not a BaseActivity.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(message);
        }
    }

    /**
     * Returns early when the licence is bought, leaving mBannerAdView null. Otherwise a banner is
     * set up only if the layout contains banner_ad_view.
     */
    protected void loadAds(View view) {

        DepositCalculatorApp depositCalculatorApp = (DepositCalculatorApp) getActivity().getApplication();
        if (depositCalculatorApp.getmIapHelper().isLicenseBought()) {
            return;
        }

        mBannerAdView = (BannerAdView) view.findViewById(R.id.banner_ad_view);
        if (mBannerAdView != null) {
            // Converts pixels to dp. For example, 1920 px at density 3.0 gives 640 dp, so the
            // banner height below is 160.
            int screenHeightDp = (int) (getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().density);

            int screenWidthDp = (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);
            // getWidth is 0 until the view has been laid out, which is usual during onViewCreated,
            // so the screen width in dp is used in its place.
            int currentWidthDp = mBannerAdView.getWidth();
            if (currentWidthDp == 0) {
                currentWidthDp = screenWidthDp;
            }
            // The inline banner may take at most a quarter of the screen height.
            int currentHeightDp = screenHeightDp / 4;
            mBannerAdView.setAdUnitId(BLOCK_ID_RELEASE);
            mBannerAdView.setEnabled(true);

            mBannerAdView.setAdSize(BannerAdSize.inlineSize(getContext(), currentWidthDp, currentHeightDp));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    AppMetrica.reportEvent("ADS_PRESSED", new Date().toString());

                }

                @Override
                public void onLeftApplication() {
                    // Called when user is about to leave application (e.g., to go to the browser), as a result of clicking on the ad.
                }

                @Override
                public void onReturnedToApplication() {
                    // Called when user has finished interacting with the opened browser and returned back to the app.
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                }
            });
            mBannerAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner and its listener, which holds this fragment, go with the view.
        if (mBannerAdView != null) {
            // Destroying the banner releases it, and clearing the field keeps a later
            // onDestroyView from destroying it a second time.
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
    }


}
