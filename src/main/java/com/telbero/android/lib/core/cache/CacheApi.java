/*
 * The whole cache store on top of PageCache. It holds HTTP resources as CacheEntry objects and
 * pages as CacheData objects, which CacheController reads under "sg_page:" plus the page name. It
 * also holds scoped variables and localized strings.
 */
package com.telbero.android.lib.core.cache;

import java.util.HashMap;
import java.util.List;

/**
 * The cache store: resources, pages, web storage, variables and string resources.
 */
public interface CacheApi extends PageCache {

    void putEntry(String key, CacheEntry cacheEntry);

    /**
     * CacheController looks resources up here by URL alone, so requests for one URL with different
     * headers share an entry.
     */
    CacheEntry getEntry(String key);

    void putData(String key, CacheData cacheData);

    CacheData getData(String key);

    void putVariables(List<CacheVariable> variables);

    CacheVariable getVariable(String name, String scope);

    HashMap<String, String> getVariables(String scope);

    String getStringResource(String locale, String key);

    void removePage(String key);

    void purgeExpired();

    void clearStringResources();
}
