/*
 * Builds the greenDAO entry point for Cass.db. The constructors register the CASS item DAO and the
 * recently used item DAO under schema version 1, and each newSession call hands the shared config
 * map to a fresh CassDaoSession. createAllTables is the static hook the open helper calls to
 * create both tables.
 */
package com.garnovex.cassdatabase;

import android.database.sqlite.SQLiteDatabase;

import com.garnovex.database.CassRecentlyUsedItemDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of Cass.db (schema version 1): knows its two DAOs.
 */
public class CassDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the superclass and the open helper; raising it makes the open helper run
     * onUpgrade on an existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CassItemDao.createTable(db, ifNotExists);
        CassRecentlyUsedItemDao.createTable(db, ifNotExists);
    }

    public CassDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public CassDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CassItemDao.class);
        registerDaoClass(CassRecentlyUsedItemDao.class);
    }

    /**
     * Uses session identity scope, so within one session the same row read twice gives the same
     * CassItem object.
     */
    public CassDaoSession newSession() {
        return new CassDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public CassDaoSession newSession(IdentityScopeType type) {
        return new CassDaoSession(db, type, daoConfigMap);
    }
}
