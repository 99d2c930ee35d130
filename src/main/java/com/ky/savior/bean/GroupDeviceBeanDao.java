/*
 * Maps GroupDeviceBean to the GROUP_DEVICE_BEAN table for greenDAO, storing only id, groupId,
 * sortId, connectionStatu and viewState. The device list on the bean is transient, so it is
 * neither written nor read here, and every loaded card comes back with a null list until the
 * caller fills it. bindValues writes an entity on insert or update and readEntity builds or
 * refreshes one from a cursor row; in both, a bind index is the ordinal plus 1 and a cursor column
 * is offset plus the ordinal. Only _id and GROUP_ID may be NULL.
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
 * DAO for table "GROUP_DEVICE_BEAN".
 */
public class GroupDeviceBeanDao extends AbstractDao<GroupDeviceBean, Long> {

    public static final String TABLENAME = "GROUP_DEVICE_BEAN";

    /**
     * Properties of entity GroupDeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key "_id", read at the cursor offset itself.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable because the field is a Long; a null here reads back as null, not 0.
         */
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property SortId = new Property(2, int.class, "sortId", false, "SORT_ID");
        public final static Property ConnectionStatu = new Property(3, int.class, "connectionStatu", false, "CONNECTION_STATU");
        public final static Property ViewState = new Property(4, int.class, "viewState", false, "VIEW_STATE");
    }


    public GroupDeviceBeanDao(DaoConfig config) {
        super(config);
    }

    public GroupDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // true leaves an existing table and its rows untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the cursor offsets used below.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_DEVICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupId
                "\"SORT_ID\" INTEGER NOT NULL ," + // 2: sortId
                "\"CONNECTION_STATU\" INTEGER NOT NULL ," + // 3: connectionStatu
                "\"VIEW_STATE\" INTEGER NOT NULL );"); // 4: viewState
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupDeviceBean entity) {
        // The statement is reused, so clearing prevents a previous card's groupId from remaining
        // bound when this card's groupId is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound stores NULL so AUTOINCREMENT assigns one.
            stmt.bindLong(1, id);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
        // The int fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getSortId());
        stmt.bindLong(4, entity.getConnectionStatu());
        stmt.bindLong(5, entity.getViewState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupDeviceBean entity) {
        // Same layout as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
        stmt.bindLong(3, entity.getSortId());
        stmt.bindLong(4, entity.getConnectionStatu());
        stmt.bindLong(5, entity.getViewState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupDeviceBean readEntity(Cursor cursor, int offset) {
        // Builds the card without its device list, since that field has no column.
        GroupDeviceBean entity = new GroupDeviceBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
                cursor.getInt(offset + 2), // sortId
                cursor.getInt(offset + 3), // connectionStatu
                cursor.getInt(offset + 4) // viewState
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupDeviceBean entity, int offset) {
        // Refreshes the stored fields in place and leaves any device list already set on the
        // object as it is.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSortId(cursor.getInt(offset + 2));
        entity.setConnectionStatu(cursor.getInt(offset + 3));
        entity.setViewState(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupDeviceBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite rowid is the _id, so the new id is written back to
        // the card.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupDeviceBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupDeviceBean entity) {
        // A null id marks a card that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on cards, for example after sortId or viewState changes.
        return true;
    }

}
