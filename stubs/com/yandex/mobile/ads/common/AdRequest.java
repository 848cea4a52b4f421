/*
 * Stand-in for the ad service's ad request: built and handed to BannerAdView.loadAd.
 */
package com.yandex.mobile.ads.common;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
