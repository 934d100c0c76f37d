/*
 * Request header map with one entry: the client's base referrer under the key Referrer, read when
 * the map is built.
 */
package com.telbero.android.lib.controller.webview.client;

import java.util.HashMap;

final class ReferrerHeaders extends HashMap<String, String> {
    final SGWebViewClient client;

    ReferrerHeaders(SGWebViewClient client) {
        this.client = client;
        put("Referrer", client.baseReferrer);
    }
}
