package com.telbero.android.lib.core.network.http.client;

import com.telbero.android.app.AppRegistry;

import okhttp3.OkHttpClient;

/**
 * Stops the network work of the app's HTTP client when the app's activity ends.
 */
public final class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return instance;
    }

    /**
     * Cancels the running calls and closes the idle connections; the client stays usable.
     */
    public void shutdown() {
        OkHttpClient client = AppRegistry.inputController.httpClient;
        // Running and queued calls are failed with an IOException in their callbacks.
        client.dispatcher().cancelAll();
        // Only idle pooled connections are closed; connections in use stay open.
        client.connectionPool().evictAll();
    }
}
