/*
 * Keeps one lazily built OkHttpClient per process, with a 20-second connect timeout and 60-second
 * read and write timeouts. Every HttpUtils instance shares this client.
 */
package com.cybelor.dealer.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static volatile HttpClientHolder instance;
    private OkHttpClient client;

    private HttpClientHolder() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking on the volatile field builds the holder only once even when threads
     * race.
     */
    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getClient() {
        return getInstance().client;
    }

}
