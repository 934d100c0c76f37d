package com.telbero.android.lib.core.cache;

/**
 * A cached HTTP resource. validUntil 0 means the resource is not cached; a value below the
 * current time is a duration in ms from now, a larger one an absolute time in ms.
 */
public final class CacheEntry {
    public String mimeType;
    public String encoding;
    /**
     * The response headers as a JSON object string.
     */
    public String responseHeaders;
    public int statusCode;
    public String reasonPhrase;
    public byte[] data;
    /**
     * For example, 60000 reads as one minute from now, while a value near
     * System.currentTimeMillis() reads as a point in time.
     */
    public long validUntil;

    public CacheEntry(String mimeType, String encoding, String responseHeaders, int statusCode,
                      String reasonPhrase, byte[] data, long validUntil) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.responseHeaders = responseHeaders;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.data = data;
        this.validUntil = validUntil;
    }
}
