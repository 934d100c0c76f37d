/*
 * A row of the RESOURCE table. It has the fields of a CacheEntry, except that the body bytes give
 * way to dataUrl, which getDataUrl exposes for HasDataUrl.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "RESOURCE".
 */
public class Resource implements HasDataUrl {

    public String cacheKey;
    public String mimeType;
    public String encoding;
    /**
     * The headers as a JSON object string, the form CacheEntry keeps and HeaderMapToken's map type
     * describes.
     */
    public String responseHeaders;
    public int statusCode;
    public String reasonPhrase;
    public long validUntil;
    public String dataUrl;

    /**
     * Leaves every field at its default: null references, statusCode 0 and validUntil 0.
     */
    public Resource() {
    }

    public Resource(String cacheKey, String mimeType, String encoding, String responseHeaders, int statusCode,
                    String reasonPhrase, long validUntil, String dataUrl) {
        this.cacheKey = cacheKey;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.responseHeaders = responseHeaders;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.validUntil = validUntil;
        this.dataUrl = dataUrl;
    }

    @Override
    public final String getDataUrl() {
        return dataUrl;
    }
}
