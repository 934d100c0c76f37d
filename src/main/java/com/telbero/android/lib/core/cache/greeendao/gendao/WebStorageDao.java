/*
 * Maps WebStorage entities to the WEB_STORAGE table: a text value under a caller-chosen cacheKey,
 * with two long timestamps, created and validUntil. bindValues writes the four fields into slots 1
 * to 4. readEntity builds or refills an entity from cursor columns offset to offset plus 3.
 * Because the key is a plain string, inserts never change it. Ordinals, column order, bind indexes
 * and cursor positions must change together.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "WEB_STORAGE".
 */
public class WebStorageDao extends org.greenrobot.greendao.AbstractDao<WebStorage, String> {

    public static final String TABLENAME = "WEB_STORAGE";

    /**
     * Properties of entity WebStorage.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static org.greenrobot.greendao.Property value = new org.greenrobot.greendao.Property(1, String.class, "value", false, "VALUE");
        /**
         * created and validUntil are primitive longs, so both are stored on every write, and an
         * unset field is saved as 0.
         */
        public final static org.greenrobot.greendao.Property created = new org.greenrobot.greendao.Property(2, long.class, "created", false, "CREATED");
        public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(3, long.class, "validUntil", false, "VALID_UNTIL");
    }

    public WebStorageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if WEB_STORAGE already exists; with ifNotExists
        // true it is skipped instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_STORAGE\" (" + //
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: cacheKey
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"CREATED\" INTEGER NOT NULL ," + // 2: created
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 3: validUntil
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_STORAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, WebStorage entity) {
        // Clearing first means a null cacheKey leaves slot 1 as SQL NULL rather than the previous
        // entity's key.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        // value is bound without a null check to a NOT NULL column, so it must be set.
        stmt.bindString(2, entity.value);
        stmt.bindLong(3, entity.created);
        stmt.bindLong(4, entity.validUntil);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebStorage entity) {
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        stmt.bindString(2, entity.value);
        stmt.bindLong(3, entity.created);
        stmt.bindLong(4, entity.validUntil);
    }

    @Override
    protected final String updateKeyAfterInsert(WebStorage entity, long rowId) {
        return entity.cacheKey;
    }

    @Override
    public final String getKey(WebStorage entity) {
        if (entity != null) {
            return entity.cacheKey;
        } else {
            return null;
        }
    }

    @Override
    public final WebStorage readEntity(Cursor cursor, int offset) {
        // With offset 0, cacheKey comes from column 0, value from column 1, created from column 2
        // and validUntil from column 3. Only cacheKey is checked with isNull.
        WebStorage entity = new WebStorage( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cacheKey
                cursor.getString(offset + 1), // value
                cursor.getLong(offset + 2), // created
                cursor.getLong(offset + 3) // validUntil
        );
        return entity;
    }

    @Override
    public final String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final void readEntity(Cursor cursor, WebStorage entity, int offset) {
        entity.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.value = cursor.getString(offset + 1);
        entity.created = cursor.getLong(offset + 2);
        entity.validUntil = cursor.getLong(offset + 3);
    }

    @Override
    public final boolean hasKey(WebStorage entity) {
        // Unlike getKey, this needs a non-null entity and reports whether cacheKey is set.
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
