/*
 * Builds the Retrofit Endpoints implementation. An OkHttp client with fixed timeouts and a Gson
 * converter from GsonFactory are combined in a RestAdapter, which then generates the proxy. Api
 * calls configureEndpoints once, from its static field initializer.
 */
package com.dorvitor.depositcalculator.data.net;

import com.dorvitor.depositcalculator.utils.GsonFactory;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class EndpointsConfigurator {

    private static final String HOST = "https://deposit-service.example/api";

    /**
     * Both values are in seconds: a connection attempt fails after 30 seconds, and a read fails
     * after waiting 120 seconds without data.
     */
    public static final int TIMEOUT_CONNECTION = 30;
    public static final int TIMEOUT_READ = 120;

    public static Endpoints configureEndpoints() {
        Client httpClient = configureHttpClient();
        Converter converter = configureJsonConverter();
        // FULL logging writes the headers and bodies of every request and response to the log.
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(httpClient)
                .setConverter(converter)
                // The "api.host" system property points the app at another server, such as the stub in stubs/.
                .setEndpoint(System.getProperty("api.host", HOST))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        // Returns a generated proxy whose methods make the HTTP calls described by the annotations
        // on Endpoints.
        return adapter.create(Endpoints.class);
    }

    private static Client configureHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        return new OkClient(client);
    }

    private static Converter configureJsonConverter() {
        return new GsonConverter(GsonFactory.create());
    }
}
