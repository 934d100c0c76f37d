package com.telbero.android.lib.controller.utils;

import b.am;
import b.an;
import b.ao;
import b.aq;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;

import java.io.IOException;

final class HttpPostRunnable implements Runnable {

    final String url;
    final String params;
    final String body;

    HttpPostRunnable(String url, String params, String body) {
        this.url = url;
        this.params = params;
        this.body = body;
    }

    @Override
    public final void run() {
        String targetUrl = url;
        // Query parameters are appended with "?" only when they are not blank, so the URL must not
        // already have a query.
        if ((params != null) && (params.trim().length() > 0)) {
            targetUrl += "?" + params;
        }
        Logger.info("SGHttpUtils", targetUrl);

        // Construct the POST request with the required header info
        ao rb = ao.a(HttpUtils.OCTET_STREAM, body.getBytes());
        am request = new an().a(targetUrl).b("Content-Type", "application/octet-stream").b(
                "Charset", "UTF-8").a("POST", rb).a();

        aq response = null;
        try {
            response = AppRegistry.inputController.httpClient.a(request).a();
            // This branch tells a success status apart from a failure status, since no IOException
            // is thrown for an HTTP error status.
            if (response.a()) {
                Logger.info("SGHttpUtils", "Request to " + url + " is successful.");
            } else {
                Logger.error("SGHttpUtils", "Request to " + url + " failed.");
            }
        } catch (IOException e) {
            Logger.error("SGHttpUtils",
                    "error while performing httpPostRequest: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                // The response body is always closed in the finally block when a response was
                // received.
                response.e_3.close();
            }
        }
    }
}
