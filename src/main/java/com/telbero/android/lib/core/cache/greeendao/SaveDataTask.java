/*
 * Runnable that inserts or replaces a page row for GreenDaoCacheStore.putData. It reuses the
 * unexpired page under the key if there is one, sets the base URL, bucket and expiry, and encodes
 * the text through CacheCodec. It then writes the row with insertOrReplace inside the caller's
 * transaction.
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.lib.util.CacheCodec;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;

import java.util.concurrent.TimeUnit;

final class SaveDataTask
        implements Runnable {
    final GreenDaoCacheStore outer;
    final String key;
    final CacheData data;

    SaveDataTask(GreenDaoCacheStore outer, String key, CacheData data) {
        this.outer = outer;
        this.key = key;
        this.data = data;
    }

    @Override
    public final void run() {
        Page page = GreenDaoCacheStore.findPage(key);
        if (page == null) {
            page = new Page();
        }

        page.cacheKey = key;
        page.baseUrl = data.baseUrl;
        page.bucket = data.bucket;
        long ttl = data.ttl;
        // ttl is in seconds: 30 at now=1,000,000 ms gives validUntil 1,030,000. A negative ttl
        // gives a past time, so findPage never returns the row.
        page.validUntil = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(ttl);
        // The previous dataUrl, null for a new page, goes to the codec along with the bytes in the
        // platform default charset, which matches the decoding in getData.
        page.dataUrl = CacheCodec.encode(data.data.getBytes(), page.dataUrl);

        GreenDaoCacheStore.daoSession.pageDao.insertOrReplace(page);
    }
}
