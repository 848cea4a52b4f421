/*
 * Stand-in for the analytics service. The served library refuses the app's placeholder API key
 * ("Invalid ApiKey") as soon as the app starts, and no real key can be had here, so this stand-in
 * takes its place: it sends nothing and writes each reported event to the log.
 */
package io.appmetrica.analytics;

import android.content.Context;
import android.util.Log;

public final class AppMetrica {

    private static final String TAG = "AppMetrica";

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        Log.i(TAG, "activated");
    }

    public static void reportEvent(String eventName, String value) {
        Log.i(TAG, eventName + ": " + value);
    }
}
