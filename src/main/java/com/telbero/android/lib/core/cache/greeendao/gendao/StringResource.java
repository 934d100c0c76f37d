/*
 * A row of the STRING_RESOURCE table: the text of one stringId in one localization, the pair
 * CacheApi.getStringResource takes as locale and key.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * Entity mapped to table "STRING_RESOURCE".
 */
public class StringResource {

    public Long id;
    public String value;
    public String stringId;
    public String localization;

    public StringResource(Long id, String value, String stringId, String localization) {
        this.id = id;
        this.value = value;
        this.stringId = stringId;
        this.localization = localization;
    }
}
