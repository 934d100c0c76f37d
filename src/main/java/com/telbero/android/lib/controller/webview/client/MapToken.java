package com.telbero.android.lib.controller.webview.client;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The Gson type of the command collection an sgcmd: URL carries.
 */
final class MapToken {

    final Type type;

    MapToken() {
        // The anonymous subclass keeps the generic arguments at runtime, which Gson needs for the
        // map type.
        this.type = new TypeToken<Map<String, Object>>() {
        }.getType();
    }
}
