/*
 * Defines the greenDAO schema of four network-settings tables and builds sessions on it. Each
 * table is created or dropped through its own DAO's static helpers. A DaoMaster wraps an open
 * Database, and newSession returns a DaoSession with one DAO per table, all sharing the
 * configurations registered here.
 */
package com.garnovex.gnss.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the network-settings database (garnovex_net_setting.db).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes DevOpenHelper run onUpgrade on an existing database, which drops
     * every table together with its saved rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        NetGeneralItemsDao.createTable(db, ifNotExists);
        NetMobileItemsDao.createTable(db, ifNotExists);
        NetBlueItemsDao.createTable(db, ifNotExists);
        NetWifiItemsDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        NetGeneralItemsDao.dropTable(db, ifExists);
        NetMobileItemsDao.dropTable(db, ifExists);
        NetBlueItemsDao.dropTable(db, ifExists);
        NetWifiItemsDao.dropTable(db, ifExists);
    }

    /** Drops and recreates every table on a schema upgrade. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Also reached from onUpgrade after every table has been dropped, so plain CREATE
            // TABLE statements do not collide with old tables.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO registered here gets the DaoConfig that DaoSession clones; a DAO class left out
        // here has no entry in daoConfigMap.
        registerDaoClass(NetGeneralItemsDao.class);
        registerDaoClass(NetMobileItemsDao.class);
        registerDaoClass(NetBlueItemsDao.class);
        registerDaoClass(NetWifiItemsDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
