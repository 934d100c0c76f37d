/*
 * Maps Variable entities to the VARIABLE table, keyed by a Long _id that SQLite assigns when none
 * is set. A unique index on NAME and CONTEXT keeps one value per name in each context. bindValues
 * writes slots 1 to 4, updateKeyAfterInsert stores the new row id on the entity, and readEntity
 * reads the four columns starting at the cursor offset. The order of the Properties ordinals, the
 * columns, the bind indexes and the cursor positions must match.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class VariableDao extends org.greenrobot.greendao.AbstractDao<Variable, Long> {

    public static final String TABLENAME = "VARIABLE";

    /**
     * Properties of entity Variable.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property value = new org.greenrobot.greendao.Property(1, String.class, "value", false, "VALUE");
        public final static org.greenrobot.greendao.Property name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        /**
         * The property is called scope, but its column is CONTEXT and the entity field is context.
         */
        public final static org.greenrobot.greendao.Property scope = new org.greenrobot.greendao.Property(3, String.class, "scope", false, "CONTEXT");
    }

    public VariableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VARIABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"CONTEXT\" TEXT NOT NULL );"); // 3: context

        // Built after the table so that the index has something to cover. With ifNotExists true,
        // an existing index is left as is. A second row with the same NAME and CONTEXT is rejected
        // on a plain insert.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VARIABLE_NAME_CONTEXT ON VARIABLE" + " (\"NAME\",\"CONTEXT\");");
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Variable entity) {
        stmt.clearBindings();

        // When id is null, slot 1 stays NULL after clearing, so SQLite assigns the row id.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // value, name and context go to NOT NULL columns without a null check, so each must be set
        // before writing.
        stmt.bindString(2, entity.value);
        stmt.bindString(3, entity.name);
        stmt.bindString(4, entity.context);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Variable entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.value);
        stmt.bindString(3, entity.name);
        stmt.bindString(4, entity.context);
    }

    @Override
    protected final Long updateKeyAfterInsert(Variable entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(Variable entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final Variable readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 3 give id, value, name and context; only id is checked with
        // isNull.
        Variable entity = new Variable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // value
                cursor.getString(offset + 2), // name
                cursor.getString(offset + 3));
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final void readEntity(Cursor cursor, Variable entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.value = cursor.getString(offset + 1);
        entity.name = cursor.getString(offset + 2);
        entity.context = cursor.getString(offset + 3);
    }

    @Override
    public final boolean hasKey(Variable entity) {
        // Returns false for an entity that has not been inserted yet, because its id is still
        // null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
