package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "RESOURCE".
 */
public class ResourceDao extends org.greenrobot.greendao.AbstractDao<Resource, String> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Keyed by cacheKey; every other column is NOT NULL, and only the key has a null check when
     * bound.
     */
    public ResourceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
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
        // Clearing first makes a null cacheKey bind as NULL rather than as a value left from an
        // earlier use of the statement.
        stmt.clearBindings();

        String cacheKey = entity.cacheKey;
        if (cacheKey != null) {
            stmt.bindString(1, cacheKey);
        }
        // mimeType, encoding, responseHeaders, reasonPhrase and dataUrl are bound with no null
        // check and must be non-null.
        stmt.bindString(2, entity.mimeType);
        stmt.bindString(3, entity.encoding);
        stmt.bindString(4, entity.responseHeaders);
        // statusCode is an int here, but is stored in an INTEGER column and bound as a long.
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
        // dataUrl is the last column, position 7, after validUntil; reading and binding both
        // depend on that order.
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
}
