package com.telbero.android.lib.core.cache;

import java.util.List;

/**
 * The activity's view of the cache store: variables, web storage, clearing, and the cached page
 * of a refreshed sg command.
 */
public interface PageCache {

    void putVariable(CacheVariable cacheVariable);

    void removeVariable(String key);

    /**
     * A validSeconds of 0 stores an entry that never expires.
     */
    void putWebStorage(String key, WebStorageItem webStorage);

    /**
     * sessionId is not part of the key; it comes back as the serial of the response.
     */
    WebStorageItem getWebStorage(String key, String sessionId);

    void removeWebStorage(String key);

    void removeKeys(List<String> removeKeys, List<String> bucketKeys);

    void clearAll(boolean deleteCustomVariables);

    /**
     * Drops what is cached under the given sg command, so that running it again loads it anew.
     */
    void update(String sgCommand);
}
