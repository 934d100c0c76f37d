/*
 * Sets up the greenDAO schema for the cache database at version 9 and registers six DAO classes,
 * whose configs every session from newSession receives. Static helpers build and remove tables:
 * createAllTables makes the variable table and then, through createTables, the five cache tables.
 * dropAllTables removes only those five tables. Sessions default to session identity scope unless
 * a caller asks for another.
 */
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

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class CacheDaoMaster extends AbstractDaoMaster {

    private static String TAG = "SGDaoMaster";

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase so the private constructor
     * works against the Database abstraction.
     */
    public CacheDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    private CacheDaoMaster(Database db) {
        // Schema version 9 matches the version CacheDbOpenHelper passes to its open helper; each
        // DAO registered below becomes a config that newSession hands to the session.
        super(db, 9);

        registerDaoClass(ResourceDao.class);
        registerDaoClass(PageDao.class);
        registerDaoClass(DataResponseDao.class);
        registerDaoClass(WebStorageDao.class);
        registerDaoClass(VariableDao.class);
        registerDaoClass(StringResourceDao.class);
    }

    // Create tables:
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The variable table is created here with ifNotExists false, and createTables then adds
        // the five cache tables.
        VariableDao.createTable(db, false);
        Log.w("SG", "db1");
        createTables(db, false);
    }

    public static void createTables(Database db, boolean ifNotExists) {
        // Creates the five cache tables but not the variable table, the same set that
        // dropAllTables removes.
        ResourceDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
        DataResponseDao.createTable(db, ifNotExists);
        WebStorageDao.createTable(db, ifNotExists);
        StringResourceDao.createTable(db, ifNotExists);
    }

    // Drop tables (the variable table is kept):
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each drop passes true, so a table that is already gone is skipped rather than raising an
        // error.
        ResourceDao.dropTable(db, true);
        PageDao.dropTable(db, true);
        DataResponseDao.dropTable(db, true);
        WebStorageDao.dropTable(db, true);
        StringResourceDao.dropTable(db, true);
    }

    // Manage sessions:
    public final DaoSession newSession() {
        // With session identity scope, one session hands back the same entity object for the same
        // row until its cache is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
