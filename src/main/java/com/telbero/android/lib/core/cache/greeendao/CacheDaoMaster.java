package com.telbero.android.lib.core.cache.greeendao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

public final class CacheDaoMaster extends org.b.a.b_2 {

    private static String TAG = "SGDaoMaster";

    public CacheDaoMaster(SQLiteDatabase db) {
        this(new org.b.a.a.d(db));
    }

    private CacheDaoMaster(org.b.a.a.a_2 db) {
        // Schema version 9; it must match the version passed in CacheDbOpenHelper.
        super(db, 9);

        // Each DAO class is registered here; a table created in createTables but not registered
        // has no DAO in the session.
        a(ResourceDao.class);
        a(PageDao.class);
        a(DataResponseDao.class);
        a(WebStorageDao.class);
        a(VariableDao.class);
        a(StringResourceDao.class);
    }

    // Create tables:
    public static void createAllTables(org.b.a.a.a_2 db, boolean ifNotExists) {
        // The variable table is created unconditionally (ifNotExists false) and before the others;
        // the ifNotExists argument is ignored here.
        VariableDao.createTable(db, false);
        Log.w("SG", "db1");
        // The remaining tables are created without IF NOT EXISTS, so calling this on a database
        // that already has them fails.
        createTables(db, false);
    }

    public static void createTables(org.b.a.a.a_2 db, boolean ifNotExists) {
        ResourceDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
        DataResponseDao.createTable(db, ifNotExists);
        WebStorageDao.createTable(db, ifNotExists);
        StringResourceDao.createTable(db, ifNotExists);
    }

    // Drop tables (the variable table is kept):
    public static void dropAllTables(org.b.a.a.a_2 db, boolean ifExists) {
        ResourceDao.dropTable(db, true);
        PageDao.dropTable(db, true);
        DataResponseDao.dropTable(db, true);
        WebStorageDao.dropTable(db, true);
        StringResourceDao.dropTable(db, true);
    }

    // Manage sessions:
    public final DaoSession a() {
        return new DaoSession(a, org.b.a.b.d.Session, c);
    }
}
