/*
 * Maps ProductBean objects to rows of the PRODUCT_BEAN SQLite table and back for greenDAO. The
 * Properties ordinals fix the column order, and createTable, both bindValues overloads and both
 * readEntity methods follow it: a bind position is the ordinal plus one, and a cursor column is
 * offset plus the ordinal. After an insert the new row id is written back into the entity, so
 * later updates and deletes find the row by its key.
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
 * DAO for table "PRODUCT_BEAN".
 */
public class ProductBeanDao extends AbstractDao<ProductBean, Long> {

    public static final String TABLENAME = "PRODUCT_BEAN";

    /**
     * Properties of entity ProductBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to the SQLite column _id; the ordinals of all six properties must match
         * the column order created below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, int.class, "parentId", false, "PARENT_ID");
        public final static Property LargeType = new Property(2, int.class, "largeType", false, "LARGE_TYPE");
        public final static Property ProductType = new Property(3, int.class, "productType", false, "PRODUCT_TYPE");
        public final static Property ProductName = new Property(4, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductPhoto = new Property(5, int.class, "productPhoto", false, "PRODUCT_PHOTO");
    }


    public ProductBeanDao(DaoConfig config) {
        super(config);
    }

    public ProductBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentId
                "\"LARGE_TYPE\" INTEGER NOT NULL ," + // 2: largeType
                "\"PRODUCT_TYPE\" INTEGER NOT NULL ," + // 3: productType
                "\"PRODUCT_NAME\" TEXT," + // 4: productName
                "\"PRODUCT_PHOTO\" INTEGER NOT NULL );"); // 5: productPhoto
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductBean entity) {
        // Statements are reused across rows, so old bindings are cleared first; a column skipped
        // below for a null value is then bound as NULL instead of keeping the previous row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so on insert the AUTOINCREMENT column gets its value from
        // SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getLargeType());
        stmt.bindLong(4, entity.getProductType());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(5, productName);
        }
        stmt.bindLong(6, entity.getProductPhoto());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the raw Android statement type; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getLargeType());
        stmt.bindLong(4, entity.getProductType());

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(5, productName);
        }
        stmt.bindLong(6, entity.getProductPhoto());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductBean readEntity(Cursor cursor, int offset) {
        // Reads the six columns in ordinal order. A row at offset 0 holding 5, 0, 2, 7, a name and
        // a photo id gives id 5, parentId 0, largeType 2 and productType 7. Only id and
        // productName can come back null, because the other columns are NOT NULL.
        ProductBean entity = new ProductBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // parentId
                cursor.getInt(offset + 2), // largeType
                cursor.getInt(offset + 3), // productType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productName
                cursor.getInt(offset + 5) // productPhoto
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductBean entity, int offset) {
        // Fills an existing object in place instead of creating one, using the same column mapping
        // as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getInt(offset + 1));
        entity.setLargeType(cursor.getInt(offset + 2));
        entity.setProductType(cursor.getInt(offset + 3));
        entity.setProductName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductPhoto(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductBean entity, long rowId) {
        // Stores the row id SQLite assigned, so an entity inserted with a null id now has its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls write existing rows of this table.
        return true;
    }

}
