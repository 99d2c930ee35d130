/*
 * Opens the greenDAO database and, on a schema version change, only runs table creation with IF
 * NOT EXISTS, so existing tables and rows survive. Columns added to an already existing table are
 * not created by this path.
 */
package com.ky.savior.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级时不删除已有的表（DevOpenHelper 会删掉所有设备），只创建缺少的表
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Logs the version change before the tables are created.
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating missing tables");
        // IF NOT EXISTS leaves existing tables and their rows untouched.
        DaoMaster.createAllTables(db, true);
    }
}
