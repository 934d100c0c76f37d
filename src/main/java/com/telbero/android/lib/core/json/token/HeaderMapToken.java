package com.telbero.android.lib.core.json.token;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson type of stored response headers, a map of names to values.
 */
public final class HeaderMapToken {

    /**
     * The anonymous subclass keeps Map<String, String> at runtime for Gson.
     */
    public final Type type = new TypeToken<Map<String, String>>() {
    }.getType();
}
