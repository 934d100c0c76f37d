/*
 * Maps StringResource entities to the STRING_RESOURCE table, keyed by a Long _id that SQLite
 * assigns on insert when the entity has none. A unique index on STRING_ID and LOCALIZATION allows
 * at most one value per pair. bindValues writes the four fields into slots 1 to 4.
 * updateKeyAfterInsert copies the new row id back into the entity, and readEntity reads the four
 * columns starting at the cursor offset.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class StringResourceDao extends org.greenrobot.greendao.AbstractDao<StringResource, Long> {

    public static final String TABLENAME = "STRING_RESOURCE";

    /**
     * Properties of entity StringResource.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is _id, declared as INTEGER PRIMARY KEY, which in SQLite is the table's
         * rowid.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property value = new org.greenrobot.greendao.Property(1, String.class, "value", false, "VALUE");
        /**
         * The property is named key, but its column is STRING_ID and the entity field it fills is
         * stringId; queries go by the column name.
         */
        public final static org.greenrobot.greendao.Property key = new org.greenrobot.greendao.Property(2, String.class, "key", false, "STRING_ID");
        public final static org.greenrobot.greendao.Property locale = new org.greenrobot.greendao.Property(3, String.class, "locale", false, "LOCALIZATION");
    }

    public StringResourceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STRING_RESOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"STRING_ID\" TEXT NOT NULL ," + // 2: stringId
                "\"LOCALIZATION\" TEXT NOT NULL );"); // 3: localization

        // The index is created only after the table it covers. It shares the IF NOT EXISTS choice,
        // so a repeat call with ifNotExists true does not fail. A plain insert of a second row
        // with an existing STRING_ID and LOCALIZATION pair fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_STRING_RESOURCE_STRING_ID_LOCALIZATION ON STRING_RESOURCE" +
                " (\"STRING_ID\",\"LOCALIZATION\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRING_RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, StringResource entity) {
        stmt.clearBindings();

        // A null id leaves slot 1 as NULL after clearing, and SQLite then picks a new row id for
        // the INTEGER PRIMARY KEY.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // value, stringId and localization are bound without null checks and their columns are NOT
        // NULL, so all three must be set.
        stmt.bindString(2, entity.value);
        stmt.bindString(3, entity.stringId);
        stmt.bindString(4, entity.localization);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StringResource entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.value);
        stmt.bindString(3, entity.stringId);
        stmt.bindString(4, entity.localization);
    }

    @Override
    protected final Long updateKeyAfterInsert(StringResource entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(StringResource entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final StringResource readEntity(Cursor cursor, int offset) {
        // With offset 0, the id is read from column 0 and becomes null only if that column is
        // NULL; the three text fields come from columns 1 to 3.
        StringResource entity = new StringResource( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // value
                cursor.getString(offset + 2), // stringId
                cursor.getString(offset + 3));
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final void readEntity(Cursor cursor, StringResource entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.value = cursor.getString(offset + 1);
        entity.stringId = cursor.getString(offset + 2);
        entity.localization = cursor.getString(offset + 3);
    }

    @Override
    public final boolean hasKey(StringResource entity) {
        // An entity not yet inserted has a null id, so this returns false for it; the entity
        // itself must not be null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
