/*
 * Stand-in for the ad service's banner view (the ad service can't be had here). It shows nothing,
 * loads no ad: loadAd reports a failed load, and a click on the view is reported as an ad click.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {

    private String mAdUnitId;
    private BannerAdSize mAdSize;
    private BannerAdEventListener mListener;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        mAdSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    public void loadAd(AdRequest request) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(new AdRequestError("No ad service for unit " + mAdUnitId));
        }
    }

    @Override
    public boolean performClick() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
        return super.performClick();
    }
}
