/*
 * Sends one blocking POST of body as an octet-stream to url through the app's shared OkHttp client
 * and logs the outcome. HttpUtils.postRequest runs it on a new thread, so no result or error
 * reaches the caller.
 */
package com.telbero.android.lib.controller.utils;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        // params is appended as it is, so it must already be encoded the way encodeParams produces
        // it. For example, url "U" with params "a=1" gives "U?a=1", while null or blank params
        // leave url unchanged.
        if ((params != null) && (params.trim().length() > 0)) {
            targetUrl += "?" + params;
        }
        Logger.info("SGHttpUtils", targetUrl);

        // Construct the POST request with the required header info
        RequestBody requestBody = RequestBody.create(HttpUtils.OCTET_STREAM, body.getBytes());
        Request request = new Request.Builder().url(targetUrl).addHeader("Content-Type", "application/octet-stream").addHeader(
                "Charset", "UTF-8").method("POST", requestBody).build();

        Response response = null;
        try {
            response = AppRegistry.inputController.httpClient.newCall(request).execute();
            // A status outside 200 to 299 is only logged, and the log names url without its query.
            if (response.isSuccessful()) {
                Logger.info("SGHttpUtils", "Request to " + url + " is successful.");
            } else {
                Logger.error("SGHttpUtils", "Request to " + url + " failed.");
            }
        } catch (IOException e) {
            Logger.error("SGHttpUtils",
                    "error while performing httpPostRequest: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The response body is closed after both successful and failed statuses; after an
            // IOException, response is still null and nothing is closed.
            if (response != null) {
                response.body().close();
            }
        }
    }
}
