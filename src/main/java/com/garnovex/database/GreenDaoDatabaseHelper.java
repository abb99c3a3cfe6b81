/*
 * Opens the greenDAO database: on a fresh file it creates every table, and on an older schema it
 * runs step-by-step upgrades selected by the stored version number.
 */
package com.garnovex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class GreenDaoDatabaseHelper extends  DaoMaster.OpenHelper{

    public static final int SCHEMA_VERSION = 5;


    public GreenDaoDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    public GreenDaoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
        // Passing true creates each table with IF NOT EXISTS, so tables that already exist are
        // left untouched.
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // The checks are separate ifs rather than else-ifs, so an old database runs every later
        // step too; oldVersion 3, for example, creates both the SurfaceFeatureItem2 and
        // CassRecentlyUsedItem tables.
        if(oldVersion<=1)
        {
            onCreate(db);
        }
        if(oldVersion<=2)
        {
            MigrationHelper.migrate(db,BaseStationItemDao.class);
        }
        if(oldVersion<=3)
        {
            SurfaceFeatureItem2Dao.createTable(db,true);
        }
        if (oldVersion <= 4) {
            CassRecentlyUsedItemDao.createTable(db, true);
        }
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
