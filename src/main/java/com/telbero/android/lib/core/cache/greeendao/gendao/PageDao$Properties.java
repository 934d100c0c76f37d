package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Properties of entity Page.<br/>
 * Can be used for referencing column names.
 */
public class PageDao$Properties {

    /**
     * The ordinals and column names must match PageDao's column order; the flag true marks
     * cacheKey as the primary key.
     */
    public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
    public final static org.greenrobot.greendao.Property baseUrl = new org.greenrobot.greendao.Property(1, String.class, "baseUrl", false, "BASE_URL");
    public final static org.greenrobot.greendao.Property dataUrl = new org.greenrobot.greendao.Property(2, String.class, "dataUrl", false, "DATA_URL");
    public final static org.greenrobot.greendao.Property bucket = new org.greenrobot.greendao.Property(3, String.class, "bucket", false, "BUCKET");
    /**
     * validUntil is a primitive long, so it can never be null and is always bound.
     */
    public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(4, long.class, "validUntil", false, "VALID_UNTIL");
}
