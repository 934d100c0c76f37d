package com.telbero.android.lib.controller.webview;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The Gson type of a command list sent through the JavaScript bridge.
 */
final class CommandListToken {

    final Type type;

    CommandListToken() {
        // The anonymous subclass keeps the generic argument, so Gson can build a list of maps
        // rather than a raw list.
        this.type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
    }
}
