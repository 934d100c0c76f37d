/*
 * Maps Resource entities to the RESOURCE table, keyed by a caller-supplied cacheKey string. The
 * table stores the mime type, encoding, response headers, status code, reason phrase, expiry time
 * and data URL. bindValues fills statement slots 1 to 8 in column order, and readEntity reads the
 * same eight columns back from the cursor starting at offset. Apart from the key, every column is
 * NOT NULL and bound without a null check. The Properties ordinals, createTable columns, bind
 * indexes and cursor positions must be changed together.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "RESOURCE".
 */
public class ResourceDao extends org.greenrobot.greendao.AbstractDao<Resource, String> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Properties of entity Resource.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property cacheKey = new org.greenrobot.greendao.Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public final static org.greenrobot.greendao.Property mimeType = new org.greenrobot.greendao.Property(1, String.class, "mimeType", false, "MIME_TYPE");
        public final static org.greenrobot.greendao.Property encoding = new org.greenrobot.greendao.Property(2, String.class, "encoding", false, "ENCODING");
        public final static org.greenrobot.greendao.Property responseHeaders = new org.greenrobot.greendao.Property(3, String.class, "responseHeaders", false, "RESPONSE_HEADERS");
        /**
         * statusCode is a primitive int, so it can never be null and reads back as a plain number.
         */
        public final static org.greenrobot.greendao.Property statusCode = new org.greenrobot.greendao.Property(4, int.class, "statusCode", false, "STATUS_CODE");
        public final static org.greenrobot.greendao.Property reasonPhrase = new org.greenrobot.greendao.Property(5, String.class, "reasonPhrase", false, "REASON_PHRASE");
        public final static org.greenrobot.greendao.Property validUntil = new org.greenrobot.greendao.Property(6, long.class, "validUntil", false, "VALID_UNTIL");
        /**
         * dataUrl is the last column, at ordinal 7, after validUntil; it is not grouped with the
         * other text fields.
         */
        public final static org.greenrobot.greendao.Property dataUrl = new org.greenrobot.greendao.Property(7, String.class, "dataUrl", false, "DATA_URL");
    }

    public ResourceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When ifNotExists is true, the IF NOT EXISTS prefix lets this run again on an existing
        // database without an error.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE\" (" + //
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: cacheKey
                "\"MIME_TYPE\" TEXT NOT NULL ," + // 1: mimeType
                "\"ENCODING\" TEXT NOT NULL ," + // 2: encoding
                "\"RESPONSE_HEADERS\" TEXT NOT NULL ," + // 3: responseHeaders
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 4: statusCode
                "\"REASON_PHRASE\" TEXT NOT NULL ," + // 5: reasonPhrase
                "\"VALID_UNTIL\" INTEGER NOT NULL ," + // 6: validUntil
                "\"DATA_URL\" TEXT NOT NULL );"); // 7: dataUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Resource entity) {
        // Clearing resets all eight slots, so a null cacheKey leaves slot 1 as SQL NULL instead of
        // a stale value.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        // Slots 2 to 8 are bound without null checks, so mimeType, encoding, responseHeaders,
        // reasonPhrase and dataUrl must all be set; their columns reject NULL.
        stmt.bindString(2, entity.mimeType);
        stmt.bindString(3, entity.encoding);
        stmt.bindString(4, entity.responseHeaders);
        // statusCode is bound as a long because statements bind integers only through bindLong.
        stmt.bindLong(5, entity.statusCode);
        stmt.bindString(6, entity.reasonPhrase);
        stmt.bindLong(7, entity.validUntil);
        stmt.bindString(8, entity.dataUrl);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Resource entity) {
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        stmt.bindString(2, entity.mimeType);
        stmt.bindString(3, entity.encoding);
        stmt.bindString(4, entity.responseHeaders);
        stmt.bindLong(5, entity.statusCode);
        stmt.bindString(6, entity.reasonPhrase);
        stmt.bindLong(7, entity.validUntil);
        stmt.bindString(8, entity.dataUrl);
    }

    @Override
    protected final String updateKeyAfterInsert(Resource entity, long rowId) {
        return entity.cacheKey;
    }

    @Override
    public final String getKey(Resource entity) {
        if (entity != null) {
            return entity.cacheKey;
        } else {
            return null;
        }
    }

    @Override
    public final Resource readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal; with offset 0, statusCode comes
        // from column 4 and dataUrl from column 7. Only cacheKey is checked with isNull.
        Resource entity = new Resource( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cacheKey
                cursor.getString(offset + 1), // mimeType
                cursor.getString(offset + 2), // encoding
                cursor.getString(offset + 3), // responseHeaders
                cursor.getInt(offset + 4), // statusCode
                cursor.getString(offset + 5), // reasonPhrase
                cursor.getLong(offset + 6), // validUntil
                cursor.getString(offset + 7) // dataUrl
        );
        return entity;
    }

    @Override
    public final String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final void readEntity(Cursor cursor, Resource entity, int offset) {
        entity.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.mimeType = cursor.getString(offset + 1);
        entity.encoding = cursor.getString(offset + 2);
        entity.responseHeaders = cursor.getString(offset + 3);
        entity.statusCode = cursor.getInt(offset + 4);
        entity.reasonPhrase = cursor.getString(offset + 5);
        entity.validUntil = cursor.getLong(offset + 6);
        entity.dataUrl = cursor.getString(offset + 7);
    }

    @Override
    public final boolean hasKey(Resource entity) {
        // Expects a non-null entity; a Resource with no cacheKey counts as having no key.
        return entity.cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
