/*
 * Stand-in for the ad service's impression data; the stand-in banner records no impressions.
 */
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
