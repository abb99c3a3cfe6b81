/*
 * Lets the platform open the named database at CassDaoMaster.SCHEMA_VERSION and create both tables
 * on first use.
 */
package com.garnovex.cassdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens Cass.db and creates the tables that are missing.
 */
public class CassDatabaseOpenHelper extends DatabaseOpenHelper {

    public CassDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, CassDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        CassDaoMaster.createAllTables(db, true);
    }

    /**
     * Upgrading only adds tables that are absent; existing tables, their columns and their rows
     * are left as they are.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        CassDaoMaster.createAllTables(db, true);
    }
}
