package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import java.util.List;

import org.b.a.d.g;
import org.b.a.d.k;

final class PurgeExpiredTask
        implements Runnable {
    final GreenDaoCacheStore outer;

    PurgeExpiredTask(GreenDaoCacheStore outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Delete expired resources
        {
            ResourceDao resourceDao = GreenDaoCacheStore.daoSession.resourceDao;
            g queryBuilder = g.a(resourceDao);
            // Deletes rows whose validUntil has passed, then their backing files are marked.
            queryBuilder.a(ResourceDao.Properties.validUntil.c(Long.valueOf(System.currentTimeMillis())));
            List resources = queryBuilder.a().b();
            GreenDaoCacheStore.deleteCacheFiles(resources);
            resourceDao.a(resources);
        }

        // Delete expired data
        {
            DataResponseDao dataResponseDao = GreenDaoCacheStore.daoSession.dataResponseDao;
            g queryBuilder = g.a(dataResponseDao);
            queryBuilder.a(DataResponseDao.Properties.validUntil.c(Long.valueOf(System.currentTimeMillis())));
            List dataResponses = queryBuilder.a().b();
            GreenDaoCacheStore.deleteCacheFiles(dataResponses);
            dataResponseDao.a(dataResponses);
        }

        // Delete expired pages
        {
            PageDao pageDao = GreenDaoCacheStore.daoSession.pageDao;
            g queryBuilder = g.a(pageDao);
            queryBuilder.a(PageDao.Properties.validUntil.c(Long.valueOf(System.currentTimeMillis())));
            List pages = queryBuilder.a().b();
            GreenDaoCacheStore.deleteCacheFiles(pages);
            pageDao.a(pages);
        }

        // Delete expired web storage
        {
            WebStorageDao webStorageDao = GreenDaoCacheStore.daoSession.webStorageDao;
            g queryBuilder = g.a(webStorageDao);
            // The lower bound 1 excludes validUntil 0, which marks web storage that never expires.
            Object[] bounds = {1, System.currentTimeMillis()};
            queryBuilder.a(new k(WebStorageDao.Properties.validUntil, " BETWEEN ? AND ?", bounds));
            List storages = queryBuilder.a().b();
            // Web storage has no backing files, so only rows are deleted.
            webStorageDao.a(storages);
        }
    }
}
