package com.telbero.android.lib.core.cache.greeendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the cache database. A new schema version drops and re-creates every cache table; the
 * VARIABLE table and its rows are kept.
 */
public final class CacheDbHelper extends CacheDbOpenHelper {

    public CacheDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory) {
        super(context, dbName, factory);
    }

    @Override
    public void onCreate(Database db) {
        // ifNotExists is false because a new database has no tables yet.
        CacheDaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // createTables, not onCreate: createAllTables would create VARIABLE a second time.
        CacheDaoMaster.dropAllTables(db, true);
        // ifNotExists can stay false because dropAllTables has just removed these tables.
        CacheDaoMaster.createTables(db, false);
    }
}
