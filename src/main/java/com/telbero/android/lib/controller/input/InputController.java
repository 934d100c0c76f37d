package com.telbero.android.lib.controller.input;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP client. Cookies the servers set are kept in the cookie store, from which the web
 * views take them; calls not answered yet wait in the pending list.
 */
public final class InputController {

    public final CookieStore cookieStore = new CookieStore();
    /**
     * Every call of this client saves and sends its cookies through cookieStore.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().cookieJar(cookieStore).build();
    /**
     * Synchronized because calls are added and removed from other threads; iterating it still
     * needs a lock on the list.
     */
    public final List<Call> pendingList = Collections.synchronizedList(new ArrayList<Call>());
}
