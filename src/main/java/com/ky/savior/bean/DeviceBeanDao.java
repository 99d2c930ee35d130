/*
 * Maps DeviceBean objects to the DEVICE_BEAN table for greenDAO, which calls bindValues to write
 * an entity on insert or update and readEntity to build or refresh one from a query row. The
 * column order is fixed in four places that must agree: the Properties ordinals, the createTable
 * column list, the bind indices and the cursor offsets. In each case a bind index is the ordinal
 * plus 1 and a cursor column is offset plus the ordinal. Only _id, DEVICE_NAME, DEVICE_MAC and
 * GROUP_ID may be NULL; every int field maps to a NOT NULL column. createTable must have run
 * before any query or insert through this DAO.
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
 * DAO for table "DEVICE_BEAN".
 */
public class DeviceBeanDao extends AbstractDao<DeviceBean, Long> {

    /**
     * Name used both in the schema SQL and by greenDAO when it builds queries.
     */
    public static final String TABLENAME = "DEVICE_BEAN";

    /**
     * Properties of entity DeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key "_id", so it is always read at the cursor offset itself and
         * bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceName = new Property(1, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceType = new Property(2, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceSubType = new Property(3, int.class, "deviceSubType", false, "DEVICE_SUB_TYPE");
        public final static Property DeviceMac = new Property(4, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property NtcType = new Property(5, int.class, "ntcType", false, "NTC_TYPE");
        public final static Property Mode = new Property(6, int.class, "mode", false, "MODE");
        public final static Property CurrentTemp = new Property(7, int.class, "CurrentTemp", false, "CURRENT_TEMP");
        public final static Property SetTemp = new Property(8, int.class, "SetTemp", false, "SET_TEMP");
        public final static Property ElectricQuantity = new Property(9, int.class, "electricQuantity", false, "ELECTRIC_QUANTITY");
        public final static Property HeatGear = new Property(10, int.class, "heatGear", false, "HEAT_GEAR");
        public final static Property LastHeatGear = new Property(11, int.class, "lastHeatGear", false, "LAST_HEAT_GEAR");
        public final static Property TimingTime = new Property(12, int.class, "timingTime", false, "TIMING_TIME");
        public final static Property SortId = new Property(13, int.class, "sortId", false, "SORT_ID");
        /**
         * Stored as a nullable INTEGER because the entity field is a Long; a null groupId reads
         * back as null rather than 0.
         */
        public final static Property GroupId = new Property(14, Long.class, "groupId", false, "GROUP_ID");
        public final static Property LinkId = new Property(15, int.class, "linkId", false, "LINK_ID");
    }


    /**
     * Used without a session, for example by DaoMaster when it only needs table access.
     */
    public DeviceBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant allows the entity to be attached to and cached by that session.
     */
    public DeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, re-running creation on an existing table leaves it and its rows unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column's position here must match its Properties ordinal, because the cursor reads
        // columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_NAME\" TEXT," + // 1: deviceName
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 2: deviceType
                "\"DEVICE_SUB_TYPE\" INTEGER NOT NULL ," + // 3: deviceSubType
                "\"DEVICE_MAC\" TEXT," + // 4: deviceMac
                "\"NTC_TYPE\" INTEGER NOT NULL ," + // 5: ntcType
                "\"MODE\" INTEGER NOT NULL ," + // 6: mode
                "\"CURRENT_TEMP\" INTEGER NOT NULL ," + // 7: CurrentTemp
                "\"SET_TEMP\" INTEGER NOT NULL ," + // 8: SetTemp
                "\"ELECTRIC_QUANTITY\" INTEGER NOT NULL ," + // 9: electricQuantity
                "\"HEAT_GEAR\" INTEGER NOT NULL ," + // 10: heatGear
                "\"LAST_HEAT_GEAR\" INTEGER NOT NULL ," + // 11: lastHeatGear
                "\"TIMING_TIME\" INTEGER NOT NULL ," + // 12: timingTime
                "\"SORT_ID\" INTEGER NOT NULL ," + // 13: sortId
                "\"GROUP_ID\" INTEGER," + // 14: groupId
                "\"LINK_ID\" INTEGER NOT NULL );"); // 15: linkId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceBean entity) {
        // The statement is reused between entities, so without clearing, a null name, MAC or
        // groupId would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving index 1 unbound when id is null stores NULL, letting AUTOINCREMENT assign a
            // new id.
            stmt.bindLong(1, id);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        // Primitive ints are always bound, which is why their columns can be NOT NULL.
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceSubType());

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(5, deviceMac);
        }
        stmt.bindLong(6, entity.getNtcType());
        stmt.bindLong(7, entity.getMode());
        stmt.bindLong(8, entity.getCurrentTemp());
        stmt.bindLong(9, entity.getSetTemp());
        stmt.bindLong(10, entity.getElectricQuantity());
        stmt.bindLong(11, entity.getHeatGear());
        stmt.bindLong(12, entity.getLastHeatGear());
        stmt.bindLong(13, entity.getTimingTime());
        stmt.bindLong(14, entity.getSortId());

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(15, groupId);
        }
        // Index 16 is the last column, ordinal 15.
        stmt.bindLong(16, entity.getLinkId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceBean entity) {
        // Same layout as the DatabaseStatement overload; the two must be changed together or
        // inserts through the two paths would differ.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }
        stmt.bindLong(3, entity.getDeviceType());
        stmt.bindLong(4, entity.getDeviceSubType());

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(5, deviceMac);
        }
        stmt.bindLong(6, entity.getNtcType());
        stmt.bindLong(7, entity.getMode());
        stmt.bindLong(8, entity.getCurrentTemp());
        stmt.bindLong(9, entity.getSetTemp());
        stmt.bindLong(10, entity.getElectricQuantity());
        stmt.bindLong(11, entity.getHeatGear());
        stmt.bindLong(12, entity.getLastHeatGear());
        stmt.bindLong(13, entity.getTimingTime());
        stmt.bindLong(14, entity.getSortId());

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(15, groupId);
        }
        stmt.bindLong(16, entity.getLinkId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, letting greenDAO check its identity cache before building a
        // whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceBean readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider row, such as a joined
        // query; arguments follow the constructor's parameter order, which matches the column
        // order.
        DeviceBean entity = new DeviceBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceName
                cursor.getInt(offset + 2), // deviceType
                cursor.getInt(offset + 3), // deviceSubType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceMac
                cursor.getInt(offset + 5), // ntcType
                cursor.getInt(offset + 6), // mode
                cursor.getInt(offset + 7), // CurrentTemp
                cursor.getInt(offset + 8), // SetTemp
                cursor.getInt(offset + 9), // electricQuantity
                cursor.getInt(offset + 10), // heatGear
                cursor.getInt(offset + 11), // lastHeatGear
                cursor.getInt(offset + 12), // timingTime
                cursor.getInt(offset + 13), // sortId
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // groupId
                cursor.getInt(offset + 15) // linkId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceBean entity, int offset) {
        // Refreshes an existing object in place, so references already held elsewhere see the
        // reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceType(cursor.getInt(offset + 2));
        entity.setDeviceSubType(cursor.getInt(offset + 3));
        entity.setDeviceMac(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNtcType(cursor.getInt(offset + 5));
        entity.setMode(cursor.getInt(offset + 6));
        entity.setCurrentTemp(cursor.getInt(offset + 7));
        entity.setSetTemp(cursor.getInt(offset + 8));
        entity.setElectricQuantity(cursor.getInt(offset + 9));
        entity.setHeatGear(cursor.getInt(offset + 10));
        entity.setLastHeatGear(cursor.getInt(offset + 11));
        entity.setTimingTime(cursor.getInt(offset + 12));
        entity.setSortId(cursor.getInt(offset + 13));
        entity.setGroupId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setLinkId(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceBean entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's rowid from the insert is the new id,
        // written back so the entity can later be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceBean entity) {
        // A null id means the entity was never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() calls on this entity type.
        return true;
    }

}
