/*
 * Maps DataResponse entities to the DATA_RESPONSE table, keyed by a text cache key. Writes go
 * through bindValues, which copies the entity fields into statement slots 1 to 7. Reads go through
 * readEntity, which pulls the same seven columns back from a cursor starting at a given offset.
 * The Properties ordinals, the column order in createTable, the bind indexes (ordinal plus one)
 * and the cursor positions (offset plus ordinal) must stay aligned. Adding or reordering a column
 * means changing all four together.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class DataResponseDao extends org.greenrobot.greendao.AbstractDao<DataResponse, String> {

    public static final String TABLENAME = "DATA_RESPONSE";

    /**
     * Properties of entity DataResponse.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static org.greenrobot.greendao.Property serial = new org.greenrobot.greendao.Property(1, String.class, "serial", false, "SERIAL");
        public final static org.greenrobot.greendao.Property bodyContentType = new org.greenrobot.greendao.Property(2, String.class, "bodyContentType", false, "BODY_CONTENT_TYPE");
        public final static org.greenrobot.greendao.Property dataUrl = new org.greenrobot.greendao.Property(3, String.class, "dataUrl", false, "DATA_URL");
        public final static org.greenrobot.greendao.Property bucket = new org.greenrobot.greendao.Property(4, String.class, "bucket", false, "BUCKET");
        /**
         * STATUS is nullable in the table, so the property is Integer rather than int, and a
         * missing status reads back as null instead of 0.
         */
        public final static org.greenrobot.greendao.Property status = new org.greenrobot.greendao.Property(5, Integer.class, "status", false, "STATUS");
        public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(6, long.class, "validUntil", false, "VALID_UNTIL");
    }

    public DataResponseDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which succeeds
        // when the table already exists. With false, it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_RESPONSE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: cacheKey
                "\"SERIAL\" TEXT NOT NULL ," + // 1: serial
                "\"BODY_CONTENT_TYPE\" TEXT NOT NULL ," + // 2: bodyContentType
                "\"DATA_URL\" TEXT NOT NULL ," + // 3: dataUrl
                "\"BUCKET\" TEXT," + // 4: bucket
                "\"STATUS\" INTEGER," + // 5: status
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 6: validUntil
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_RESPONSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, DataResponse entity) {
        // Bindings are cleared first so that a slot skipped below, such as bucket when it is null,
        // binds as SQL NULL. Otherwise it would keep the value from the previous entity.
        stmt.clearBindings();
        
        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        // serial, bodyContentType and dataUrl are bound without a null check, so callers must fill
        // them; their columns are NOT NULL.
        stmt.bindString(2, entity.serial);
        stmt.bindString(3, entity.bodyContentType);
        stmt.bindString(4, entity.dataUrl);
 
        String bucket = entity.bucket;
        if (bucket != null) {
            stmt.bindString(5, bucket);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(6, status);
        }
        // validUntil is a primitive long, so it is always bound; an entity that never set it
        // stores 0.
        stmt.bindLong(7, entity.validUntil);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataResponse entity) {
        // Same mapping as the DatabaseStatement overload, used on the Android SQLiteStatement
        // path. Any column change must be made in both.
        stmt.clearBindings();
 
        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        stmt.bindString(2, entity.serial);
        stmt.bindString(3, entity.bodyContentType);
        stmt.bindString(4, entity.dataUrl);
 
        String bucket = entity.bucket;
        if (bucket != null) {
            stmt.bindString(5, bucket);
        }
 
        Integer status = entity.status;
        if (status != null) {
            stmt.bindLong(6, status);
        }
        stmt.bindLong(7, entity.validUntil);
    }

    @Override
    protected final String updateKeyAfterInsert(DataResponse entity, long rowId) {
        return entity.cacheKey;
    }
    
    @Override
    public final String getKey(DataResponse entity) {
        if (entity != null) {
            return entity.cacheKey;
        } else {
            return null;
        }
    }
    
    @Override
    public final DataResponse readEntity(Cursor cursor, int offset) {
        // offset is the cursor column that holds cacheKey. With offset 0, status is read from
        // column 5 and validUntil from column 6. Nullable columns are checked with isNull so that
        // they come back as null rather than 0.
        DataResponse entity = new DataResponse( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cacheKey
            cursor.getString(offset + 1), // serial
            cursor.getString(offset + 2), // bodyContentType
            cursor.getString(offset + 3), // dataUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bucket
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.getLong(offset + 6) // validUntil
        );
        return entity;
    }
    
    @Override
    public final String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
     }

    @Override
    public final void readEntity(Cursor cursor, DataResponse entity, int offset) {
        entity.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.serial = cursor.getString(offset + 1);
        entity.bodyContentType = cursor.getString(offset + 2);
        entity.dataUrl = cursor.getString(offset + 3);
        entity.bucket = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.status = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.validUntil = cursor.getLong(offset + 6);
    }

    @Override
    public final boolean hasKey(DataResponse entity) {
        // Unlike getKey, this reads the field directly, so the entity must not be null.
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
