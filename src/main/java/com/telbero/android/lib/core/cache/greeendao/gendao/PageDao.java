/*
 * Maps Page entities to the PAGE table, using the caller-chosen cacheKey string as the primary
 * key. bindValues writes the five fields into statement slots 1 to 5. readEntity builds or refills
 * a Page from cursor columns offset to offset plus 4. The Properties ordinals, the createTable
 * column order, the bind indexes (ordinal plus one) and the cursor positions must all stay in the
 * same order.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "PAGE".
 */
public class PageDao extends org.greenrobot.greendao.AbstractDao<Page, String> {

    public static final String TABLENAME = "PAGE";

    /**
     * Properties of entity Page.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property marked as the primary key, which is why getKey, readKey and
         * hasKey all work on cacheKey.
         */
        public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static org.greenrobot.greendao.Property baseUrl = new org.greenrobot.greendao.Property(1, String.class, "baseUrl", false, "BASE_URL");
        public final static org.greenrobot.greendao.Property dataUrl = new org.greenrobot.greendao.Property(2, String.class, "dataUrl", false, "DATA_URL");
        public final static org.greenrobot.greendao.Property bucket = new org.greenrobot.greendao.Property(3, String.class, "bucket", false, "BUCKET");
        public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(4, long.class, "validUntil", false, "VALID_UNTIL");
    }

    public PageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if PAGE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE\" (" + //
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: cacheKey
                "\"BASE_URL\" TEXT NOT NULL ," + // 1: baseUrl
                "\"DATA_URL\" TEXT NOT NULL ," + // 2: dataUrl
                "\"BUCKET\" TEXT," + // 3: bucket
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 4: validUntil
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Page entity) {
        // Clearing first makes a skipped slot, such as bucket when it is null, bind as SQL NULL
        // instead of holding the previous entity's value.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        // baseUrl and dataUrl are bound unchecked to NOT NULL columns, so every Page must have
        // both set before it is written.
        stmt.bindString(2, entity.baseUrl);
        stmt.bindString(3, entity.dataUrl);

        String bucket = entity.bucket;
        if (bucket != null) {
            stmt.bindString(4, bucket);
        }
        // Slot 5 equals the validUntil ordinal 4 plus one; this offset-by-one holds for every
        // binding here.
        stmt.bindLong(5, entity.validUntil);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Page entity) {
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        stmt.bindString(2, entity.baseUrl);
        stmt.bindString(3, entity.dataUrl);

        String bucket = entity.bucket;
        if (bucket != null) {
            stmt.bindString(4, bucket);
        }
        stmt.bindLong(5, entity.validUntil);
    }

    @Override
    protected final String updateKeyAfterInsert(Page entity, long rowId) {
        return entity.cacheKey;
    }

    @Override
    public final String getKey(Page entity) {
        if (entity != null) {
            return entity.cacheKey;
        } else {
            return null;
        }
    }

    @Override
    public final Page readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, cacheKey is read from column 2 and validUntil from column 6.
        // Only the nullable cacheKey and bucket columns are checked with isNull.
        Page entity = new Page( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cacheKey
                cursor.getString(offset + 1), // baseUrl
                cursor.getString(offset + 2), // dataUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bucket
                cursor.getLong(offset + 4) // validUntil
        );
        return entity;
    }

    @Override
    public final String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final void readEntity(Cursor cursor, Page entity, int offset) {
        entity.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.baseUrl = cursor.getString(offset + 1);
        entity.dataUrl = cursor.getString(offset + 2);
        entity.bucket = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.validUntil = cursor.getLong(offset + 4);
    }

    @Override
    public final boolean hasKey(Page entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
