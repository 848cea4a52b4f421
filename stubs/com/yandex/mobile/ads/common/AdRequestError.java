/*
 * Stand-in for the ad service's load error: what BannerAdView.loadAd reports here.
 */
package com.yandex.mobile.ads.common;

public class AdRequestError {

    private final String mDescription;

    public AdRequestError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
