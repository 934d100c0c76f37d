/*
 * Runnable that empties the cache. It deletes every row of the resource, data response, page, web
 * storage and string resource tables, and deletes the variable rows only when asked. It then
 * deletes the files directly under the app cache directory. GreenDaoCacheStore.clearAll runs it
 * inside one session transaction.
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.app.SGAbstractApplication;

import java.io.File;

final class ClearCacheTask
        implements Runnable {
    final GreenDaoCacheStore outer;
    final boolean clearVariables;

    ClearCacheTask(GreenDaoCacheStore outer, boolean clearVariables) {
        this.outer = outer;
        this.clearVariables = clearVariables;
    }

    @Override
    public final void run() {
        GreenDaoCacheStore.daoSession.resourceDao.deleteAll();
        GreenDaoCacheStore.daoSession.dataResponseDao.deleteAll();
        GreenDaoCacheStore.daoSession.pageDao.deleteAll();
        GreenDaoCacheStore.daoSession.webStorageDao.deleteAll();
        GreenDaoCacheStore.daoSession.stringResourceDao.deleteAll();

        // Variables survive unless the flag is set, just as dropAllTables leaves the variable
        // table in place.
        if (clearVariables) {
            GreenDaoCacheStore.daoSession.variableDao.deleteAll();
        }
        // Files are removed after the rows; File.delete fails on a directory that still holds
        // entries, so such subdirectories stay.
        File cacheDir = SGAbstractApplication.getContext().getCacheDir();
        if (cacheDir.isDirectory()) {
            String[] fileNames = cacheDir.list();
            File file;
            for (int i = 0; i < fileNames.length; i++) {
                file = new File(cacheDir, fileNames[i]);
                file.delete();
            }
        }
    }
}
