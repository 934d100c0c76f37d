/*
 * Runnable that inserts or replaces a resource row for GreenDaoCacheStore.putEntry. It reuses the
 * unexpired resource under the key or builds a new one, then fixes its expiry and copies the
 * response metadata. It encodes the body through CacheCodec and writes the row with
 * insertOrReplace inside the caller's transaction.
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.lib.util.CacheCodec;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;

final class SaveResourceTask
        implements Runnable {
    final GreenDaoCacheStore outer;
    final String key;
    final CacheEntry entry;

    SaveResourceTask(GreenDaoCacheStore outer, String key, CacheEntry entry) {
        this.outer = outer;
        this.key = key;
        this.entry = entry;
    }

    @Override
    public final void run() {
        Resource resource = GreenDaoCacheStore.findResource(key);
        if (resource == null) {
            resource = new Resource();
        }

        resource.cacheKey = key;

        long ttl = entry.validUntil;
        long currTime = System.currentTimeMillis();
        // A validUntil before now is taken as a millisecond offset: 60,000 at now=1,000,000
        // becomes 1,060,000, while 2,000,000 stays as an absolute time.
        if (ttl < currTime) {
            ttl = ttl + currTime;
        }

        resource.validUntil = ttl;
        resource.mimeType = entry.mimeType;
        resource.encoding = entry.encoding;
        resource.responseHeaders = entry.responseHeaders;
        resource.statusCode = entry.statusCode;
        resource.reasonPhrase = entry.reasonPhrase;
        // The old dataUrl, null for a new row, is handed to the codec together with the body
        // bytes.
        resource.dataUrl = CacheCodec.encode(entry.data, resource.dataUrl);

        GreenDaoCacheStore.daoSession.resourceDao.insertOrReplace(resource);
    }
}
