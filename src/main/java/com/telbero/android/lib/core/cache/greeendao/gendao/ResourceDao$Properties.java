package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Properties of entity Resource.<br/>
 * Can be used for referencing column names.
 */
public class ResourceDao$Properties {

    /**
     * Ordinals match ResourceDao's column order, from 0 to 7; only cacheKey is flagged as the
     * primary key.
     */
    public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
    public final static org.greenrobot.greendao.Property mimeType = new org.greenrobot.greendao.Property(1, String.class, "mimeType", false, "MIME_TYPE");
    public final static org.greenrobot.greendao.Property encoding = new org.greenrobot.greendao.Property(2, String.class, "encoding", false, "ENCODING");
    public final static org.greenrobot.greendao.Property responseHeaders = new org.greenrobot.greendao.Property(3, String.class, "responseHeaders", false, "RESPONSE_HEADERS");
    /**
     * statusCode is a primitive int, so it can never be null and is always bound.
     */
    public final static org.greenrobot.greendao.Property statusCode = new org.greenrobot.greendao.Property(4, int.class, "statusCode", false, "STATUS_CODE");
    public final static org.greenrobot.greendao.Property reasonPhrase = new org.greenrobot.greendao.Property(5, String.class, "reasonPhrase", false, "REASON_PHRASE");
    public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(6, long.class, "validUntil", false, "VALID_UNTIL");
    /**
     * dataUrl is the last column, at ordinal 7, after validUntil, not beside the other text
     * columns.
     */
    public final static org.greenrobot.greendao.Property dataUrl = new org.greenrobot.greendao.Property(7, String.class, "dataUrl", false, "DATA_URL");
}
