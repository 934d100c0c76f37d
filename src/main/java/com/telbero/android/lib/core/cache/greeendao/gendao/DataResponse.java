/*
 * A row of the DATA_RESPONSE table. It holds a response's serial, content type, bucket, status and
 * expiry, but no body column. The body is reached through dataUrl, which getDataUrl exposes for
 * HasDataUrl.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "DATA_RESPONSE".
 */
public class DataResponse implements HasDataUrl {

    public String cacheKey;
    public String serial;
    public String bodyContentType;
    public String dataUrl;
    public String bucket;
    /**
     * Boxed, so a row may carry no status, unlike Resource.statusCode, which is a plain int.
     */
    public Integer status;
    public long validUntil;

    public DataResponse(String cacheKey, String serial, String bodyContentType, String dataUrl, String bucket,
                        Integer status, long validUntil) {
        this.cacheKey = cacheKey;
        this.serial = serial;
        this.bodyContentType = bodyContentType;
        this.dataUrl = dataUrl;
        this.bucket = bucket;
        this.status = status;
        this.validUntil = validUntil;
    }

    @Override
    public final String getDataUrl() {
        return dataUrl;
    }
}
