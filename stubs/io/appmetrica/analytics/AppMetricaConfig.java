/*
 * Stand-in for the analytics service's configuration (see AppMetrica in this folder).
 */
package io.appmetrica.analytics;

/**
 * Holds only the API key passed to newConfigBuilder; its builder takes no other settings.
 */
public final class AppMetricaConfig {

    private final String mApiKey;

    private AppMetricaConfig(String apiKey) {
        mApiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {

        private final String mApiKey;

        private Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(mApiKey);
        }
    }
}
