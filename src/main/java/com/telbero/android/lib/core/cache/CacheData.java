package com.telbero.android.lib.core.cache;

/**
 * A cached page: its HTML, the base URL it is shown under and its bucket. ttl is given in
 * seconds when stored; a page read back carries its absolute expiry time in ms there.
 */
public final class CacheData {
    public String data;
    public String baseUrl;
    public String bucket;
    /**
     * Seconds on the way in and absolute ms on the way out, so check which one you hold before
     * comparing it with the clock.
     */
    public long ttl;

    public CacheData(String data, String baseUrl, String bucket, long ttl) {
        this.data = data;
        this.baseUrl = baseUrl;
        this.bucket = bucket;
        this.ttl = ttl;
    }
}
