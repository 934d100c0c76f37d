/*
 * Runnable that deletes every stored string resource; GreenDaoCacheStore.clearStringResources runs
 * it inside a session transaction.
 */
package com.telbero.android.lib.core.cache.greeendao;

final class ClearStringResourcesTask
        implements Runnable {
    final GreenDaoCacheStore outer;

    ClearStringResourcesTask(GreenDaoCacheStore outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        GreenDaoCacheStore.daoSession.stringResourceDao.deleteAll();
    }
}
