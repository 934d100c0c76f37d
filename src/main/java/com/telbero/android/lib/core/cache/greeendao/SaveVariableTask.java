/*
 * Runnable that builds a new Variable row from a CacheVariable, copying its scope into the row's
 * context, and writes it with insertOrReplaceInTx. GreenDaoCacheStore.putVariable runs it in a
 * session transaction after turning a null scope into "null".
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.lib.core.cache.CacheVariable;
import com.telbero.android.lib.core.cache.greeendao.gendao.Variable;

final class SaveVariableTask
        implements Runnable {
    final GreenDaoCacheStore outer;
    final CacheVariable variable;

    SaveVariableTask(GreenDaoCacheStore outer, CacheVariable variable) {
        this.outer = outer;
        this.variable = variable;
    }

    @Override
    public final void run() {
        // Unlike the resource and page tasks, this one does not look up an existing row first.
        Variable row = new Variable();
        row.name = variable.name;
        row.context = variable.scope;
        row.value = variable.value;
        GreenDaoCacheStore.daoSession.variableDao.insertOrReplaceInTx(new Variable[]{row});
    }
}
