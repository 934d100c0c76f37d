package com.telbero.android.lib.controller.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

/**
 * This is utility class containing convenience methods for handling request type operations.
 */
public final class HttpUtils {
    // media type of the posted request bodies
    static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream; charset=utf-8");

    /**
     * Utility method for encoding options
     */
    public static String encodeParams(Map<String, String> data) {
        StringBuilder postData = new StringBuilder();

        // An empty map gives an empty string, and a null map throws.
        if (data.size() <= 0) {
            return "";
        }

        try {
            Set<String> keys = data.keySet();
            if (keys != null) {
                Iterator<String> keysIterator = keys.iterator();

                int i = 0;
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    // Keys and values are URL-encoded as UTF-8, so {"a b":"1"} gives "a+b=1"; a
                    // null value throws.
                    postData.append(URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(data.get(key), "utf-8"));
                    i++;

                    // append & to separate url parameters, except for the last parameter
                    if (i < keys.size()) {
                        postData.append("&");
                    }
                }

                return postData.toString();
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void postRequest(String serviceUrl, String params, String body) {

        // A null or empty URL is skipped without any error, and every other request runs on its
        // own new thread.
        if (serviceUrl != null && !serviceUrl.isEmpty()) {
            Thread t = new Thread(new HttpPostRunnable(serviceUrl, params, body));
            t.start();
        }
    }
}
