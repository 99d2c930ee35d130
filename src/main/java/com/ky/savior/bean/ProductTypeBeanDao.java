/*
 * Maps ProductTypeBean objects to the two-column PRODUCT_TYPE_BEAN table for greenDAO. The
 * Properties ordinals fix the column order: _id first, then TYPE_NAME. These are bound at
 * positions 1 and 2 and read at offset and offset plus one. Inserting an entity with a null id
 * lets SQLite choose the key, which is then copied back into the entity.
 */
package com.ky.savior.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_TYPE_BEAN".
 */
public class ProductTypeBeanDao extends AbstractDao<ProductTypeBean, Long> {

    public static final String TABLENAME = "PRODUCT_TYPE_BEAN";

    /**
     * Properties of entity ProductTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must stay in step with the column order in createTable and in the bind
         * and read methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
    }


    public ProductTypeBeanDao(DaoConfig config) {
        super(config);
    }

    public ProductTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE_NAME has no NOT NULL constraint, so a type without a name is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_TYPE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE_NAME\" TEXT);"); // 1: typeName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_TYPE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductTypeBean entity) {
        // Clearing first keeps a skipped null id or name from inheriting the previous row's
        // binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
    }

    /**
     * Mirror of the overload above for the raw Android statement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductTypeBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductTypeBean readEntity(Cursor cursor, int offset) {
        // A row holding 3 and a name at offset 0 gives id 3 with that name; NULL cells come back
        // as null.
        ProductTypeBean entity = new ProductTypeBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // typeName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductTypeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductTypeBean entity, long rowId) {
        // Copies the SQLite row id into the entity so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductTypeBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductTypeBean entity) {
        // Reports whether the entity carries a key; an unsaved entity built with a null id returns
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
