/*
 * Plain entity for one PAGE row, whose public fields PageDao reads and writes directly, with
 * dataUrl also exposed through HasDataUrl.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "PAGE".
 */
public class Page implements HasDataUrl {

    public String cacheKey;
    public String baseUrl;
    public String dataUrl;
    public String bucket;
    public long validUntil;

    public Page() {
    }

    /**
     * The argument order matches the PAGE column order.
     */
    public Page(String cacheKey, String baseUrl, String dataUrl, String bucket, long validUntil) {
        this.cacheKey = cacheKey;
        this.baseUrl = baseUrl;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.validUntil = validUntil;
    }

    @Override
    public final String getDataUrl() {
        return dataUrl;
    }
}
