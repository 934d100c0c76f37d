package com.telbero.android.lib.controller.data;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.controller.logging.ErrorLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches data for a page and hands the answer to the data controller. A request with a body is
 * posted, one without is a GET.
 */
public final class DataRequestController {

    public String tag = getClass().getSimpleName();

    /**
     * @param stamp "uniqueId:serial" of the asking web view and its request
     */
    public void sendRequest(final String stamp, String src, String body, String bodyContentType) {
        Request.Builder request = new Request.Builder().url(src);
        // Only a null body makes a GET; an empty string is still posted. A body without a content
        // type is sent as text/plain.
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse(bodyContentType != null ? bodyContentType : "text/plain"), body));
        }
        AppRegistry.inputController.httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call answers with status 0 and no body, so the asking page still gets a
                // response for its stamp.
                ErrorLogger.report(tag, "The data request " + stamp + " failed: " + e.getMessage());
                respond(stamp, 0, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string here, on OkHttp's callback thread, before
                // it moves to the UI thread.
                respond(stamp, response.code(), response.body().string(), response.header("Content-Type"));
            }
        });
    }

    /** The answer reaches the page on the UI thread. */
    private void respond(final String stamp, final int status, final String body, final String bodyContentType) {
        // OkHttp calls back off the main thread; the web views must be touched on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppRegistry.getCurrentActivity().controllers.dataController.handleResponse(stamp, status, body, bodyContentType);
            }
        });
    }
}
