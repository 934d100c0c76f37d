package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "WEB_STORAGE". created is the store time in ms; validUntil 0 means the
 * entry never expires.
 */
public class WebStorage {

    public String cacheKey;
    public String value;
    public long created;
    /**
     * An absolute time in ms, unlike WebStorageItem.validSeconds, which is a duration.
     */
    public long validUntil;

    public WebStorage() {
    }

    public WebStorage(String cacheKey, String value, long created, long validUntil) {
        this.cacheKey = cacheKey;
        this.value = value;
        this.created = created;
        this.validUntil = validUntil;
    }
}
