/*
 * Runnable that deletes expired cache content in four passes. Resources, data responses and pages
 * whose validUntil is before the current time go first, then web storage whose validUntil lies
 * between 1 and now. The first three passes remove each row's cache file through
 * GreenDaoCacheStore.deleteCacheFiles before deleting the rows; web storage has no file step.
 * GreenDaoCacheStore.purgeExpired runs it in one session transaction, and each pass reads the
 * clock on its own.
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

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
            QueryBuilder queryBuilder = resourceDao.queryBuilder();
            // Deletes the backing files of the rows whose validUntil has passed, then the rows.
            queryBuilder.where(ResourceDao.Properties.validUntil.lt(Long.valueOf(System.currentTimeMillis())));
            List resources = queryBuilder.build().list();
            GreenDaoCacheStore.deleteCacheFiles(resources);
            resourceDao.deleteInTx(resources);
        }

        // Delete expired data
        {
            DataResponseDao dataResponseDao = GreenDaoCacheStore.daoSession.dataResponseDao;
            QueryBuilder queryBuilder = dataResponseDao.queryBuilder();
            // A row whose validUntil equals the current millisecond is kept, because the test is
            // strictly less than.
            queryBuilder.where(DataResponseDao.Properties.validUntil.lt(Long.valueOf(System.currentTimeMillis())));
            List dataResponses = queryBuilder.build().list();
            GreenDaoCacheStore.deleteCacheFiles(dataResponses);
            dataResponseDao.deleteInTx(dataResponses);
        }

        // Delete expired pages
        {
            PageDao pageDao = GreenDaoCacheStore.daoSession.pageDao;
            QueryBuilder queryBuilder = pageDao.queryBuilder();
            queryBuilder.where(PageDao.Properties.validUntil.lt(Long.valueOf(System.currentTimeMillis())));
            List pages = queryBuilder.build().list();
            GreenDaoCacheStore.deleteCacheFiles(pages);
            pageDao.deleteInTx(pages);
        }

        // Delete expired web storage
        {
            WebStorageDao webStorageDao = GreenDaoCacheStore.daoSession.webStorageDao;
            QueryBuilder queryBuilder = webStorageDao.queryBuilder();
            // The lower bound 1 keeps rows with validUntil 0, which stand for items that never
            // expire: 0 stays, while 5 or any time up to now is deleted.
            Object[] bounds = {1, System.currentTimeMillis()};
            // The raw BETWEEN condition binds the two bounds in order, and SQL includes both ends.
            queryBuilder.where(new WhereCondition.PropertyCondition(WebStorageDao.Properties.validUntil, " BETWEEN ? AND ?", bounds));
            List storages = queryBuilder.build().list();
            webStorageDao.deleteInTx(storages);
        }
    }
}
