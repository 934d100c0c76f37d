/*
 * Posts single commands to the API server through OkHttp and performs the server's answering
 * command list on the main thread. Each public send method builds its command with the private
 * command helper and passes it to sendCommand. sendCommand keeps the call in
 * AppRegistry.inputController.pendingList until the call is answered or fails. clear cancels and
 * forgets every pending call.
 */
package com.telbero.android.lib.controller;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.stack.SessionController;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's requests to the API server (AppConfig.apiUrl). A request is a command list in
 * JSON, [{"c": name, "p": {parameters}}]; the server answers with a command list, which is
 * performed without a calling web view.
 */
public final class RequestDispatcher implements SessionController {

    /**
     * OkHttp encodes the request body string with the charset named here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String tag = getClass().getSimpleName();

    public void sendFullWalletResponse(String cardNumber, String cvn, int expirationMonth, int expirationYear) {
        // The card fields go in as JSON strings and the month and year as JSON numbers.
        sendCommand(command("fullWalletResponse", "cardNumber", cardNumber, "cvn", cvn,
                "expirationMonth", expirationMonth, "expirationYear", expirationYear));
    }

    public void sendMaskedWalletUpdate(String email, String shippingAddress, String billingAddress,
            String[] paymentDescriptions, String googleTransactionId) {
        // The payment descriptions become a JSON array in the same order, and a null array leaves
        // the key out.
        sendCommand(command("maskedWalletUpdate", "email", email, "shippingAddress", shippingAddress,
                "billingAddress", billingAddress,
                "paymentDescriptions", paymentDescriptions != null ? new JSONArray(Arrays.asList(paymentDescriptions)) : null,
                "googleTransactionId", googleTransactionId));
    }

    public void requestPushMessage(String notificationId, String link) {
        sendCommand(command("pushMessageRequest", "notificationId", notificationId, "link", link));
    }

    /**
     * Posts one command to the server and performs the commands of its answer.
     */
    public void sendCommand(JSONObject command) {
        // HttpUrl.parse returns null for anything that is not an http or https URL. A missing
        // apiUrl and a malformed one therefore both end here, and the command is dropped after an
        // error report.
        HttpUrl url = AppConfig.apiUrl != null ? HttpUrl.parse(AppConfig.apiUrl) : null;
        if (url == null) {
            ErrorLogger.report(tag, "No valid API url set, the command is not sent: " + command);
            return;
        }
        // The single command is wrapped in an array, e.g.
        // [{"c":"pushMessageRequest","p":{"notificationId":"7"}}].
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, new JSONArray().put(command).toString())).build();
        final Call call = AppRegistry.inputController.httpClient.newCall(request);
        // The call is added before it is enqueued, so clear can cancel it while it is in flight.
        // Both callbacks remove it again.
        AppRegistry.inputController.pendingList.add(call);
        Logger.debug(tag, "send to server: " + command);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                AppRegistry.inputController.pendingList.remove(call);
                ErrorLogger.report(tag, "Request to the server failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call answeredCall, Response response) throws IOException {
                AppRegistry.inputController.pendingList.remove(call);
                // The whole body is read first so that the error report can include it. string()
                // also closes the response body.
                String answer = response.body().string();
                if (!response.isSuccessful()) {
                    ErrorLogger.report(tag, "The server answered " + response.code() + ": " + answer);
                    return;
                }
                final List<Map<String, Object>> commands;
                try {
                    // Gson maps each command object to a map. JSON that does not fit a list of
                    // objects throws a JsonSyntaxException, which is a RuntimeException and is
                    // caught below.
                    commands = new Gson().fromJson(answer, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    ErrorLogger.report(tag, "The server answered no command list: " + answer);
                    return;
                }
                // OkHttp runs callbacks on its own threads, so the commands are posted to the main
                // looper, where views may be touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SGCommandHandler.getInstance().performCommands(commands, null);
                    }
                });
            }
        });
    }

    /**
     * Cancels the requests not answered yet.
     */
    @Override
    public void clear() {
        List<Call> pendingList = AppRegistry.inputController.pendingList;
        // Cancelling and emptying happen under the list's own lock. Cancelled calls that were
        // enqueued reach onFailure, which removes them and reports an error.
        synchronized (pendingList) {
            for (Call call : pendingList) {
                call.cancel();
            }
            pendingList.clear();
        }
    }

    /**
     * A null value leaves its key out, because JSONObject.put removes a key when given null.
     */
    private static JSONObject command(String name, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        JSONObject command = new JSONObject();
        try {
            // Arguments alternate key and value and must come in an even count, e.g. ("link",
            // link) makes one pair.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            command.put("c", name);
            command.put("p", params);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so the send methods need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return command;
    }
}
