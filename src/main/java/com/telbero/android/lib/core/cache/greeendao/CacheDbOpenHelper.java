/*
 * Abstract greenDAO open helper for the cache database that fixes the schema version at 9,
 * matching CacheDaoMaster; subclasses pass in the context, database name and cursor factory.
 */
package com.telbero.android.lib.core.cache.greeendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class CacheDbOpenHelper extends DatabaseOpenHelper
{

    public CacheDbOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory)
    {
        super(context, dbName, factory, 9);
    }
}
