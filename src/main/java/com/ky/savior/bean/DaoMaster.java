/*
 * Ties the schema together: it fixes schema version 4, and each DaoMaster wraps an open database
 * and registers the six DAO classes, whose configs newSession hands to a DaoSession. OpenHelper
 * creates every table when the database file is first made, and DevOpenHelper handles any version
 * change by dropping all six tables and recreating them, so stored rows are lost. newDevSession
 * chains these steps: helper, writable database, master, then session.
 */
package com.ky.savior.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes a database opened through DevOpenHelper run onUpgrade, which wipes
     * all stored rows.
     */
    public static final int SCHEMA_VERSION = 4;

    /**
     *     删除所有表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of failing the
        // whole drop.
        CompanyInfoBeanDao.dropTable(db, ifExists); // 删除表
        DeviceBeanDao.dropTable(db, ifExists); // 删除表
        GroupBeanDao.dropTable(db, ifExists); // 删除表
        GroupDeviceBeanDao.dropTable(db, ifExists); // 删除表
        ProductBeanDao.dropTable(db, ifExists); // 删除表
        ProductTypeBeanDao.dropTable(db, ifExists); // 删除表
    }

    /**
     * 创建所有表     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate passes false because a brand-new database has none of these tables.
        CompanyInfoBeanDao.createTable(db, ifNotExists); // 创建表
        DeviceBeanDao.createTable(db, ifNotExists); // 创建表
        GroupBeanDao.createTable(db, ifNotExists); // 创建表
        GroupDeviceBeanDao.createTable(db, ifNotExists); // 创建表
        ProductBeanDao.createTable(db, ifNotExists); // 创建表
        ProductTypeBeanDao.createTable(db, ifNotExists); // 创建表
    }

    /**
     * 通过DevOpenHelper打开数据库并返回DaoSession
     */
    public static DaoSession newDevSession(Context context, String name) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, name);
        // Opening the writable database runs onCreate or onUpgrade as needed before the session is
        // built on it.
        Database database = helper.getWritableDb();
        return new DaoMaster(database).newSession();
    }


    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's Database interface so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class registered here gets an entry in daoConfigMap; DaoSession looks up all
        // six, so a class left out here would give it a null config.
        registerDaoClass(CompanyInfoBeanDao.class);
        registerDaoClass(DeviceBeanDao.class);
        registerDaoClass(GroupBeanDao.class);
        registerDaoClass(GroupDeviceBeanDao.class);
        registerDaoClass(ProductBeanDao.class);
        registerDaoClass(ProductTypeBeanDao.class);
    }

    public DaoSession newSession() {
        // The default session caches entities per session; the overload below lets the caller
        // choose another IdentityScopeType.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false); // 创建表
        }
    }


    /**
     * 升级时删除所有表并重新创建，原先的数据将丢失
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with ifExists true, then onCreate rebuilds them from scratch.
            dropAllTables(db, true); // 删除所有的表，原先的数据将丢失
            onCreate(db);// 创建数据库
        }
    }

}
