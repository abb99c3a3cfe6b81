/*
 * Describes a greenDAO schema at version 5 covering five tables and gives the usual ways to open
 * it. createAllTables and dropAllTables call the static createTable or dropTable of each of the
 * five DAO classes, and the open helpers call them from onCreate and onUpgrade. The constructor
 * registers the same five DAO classes, which fills daoConfigMap. newSession hands that map to
 * CassDaoSession, which looks up each DAO's config there, so a DAO added to one of these lists
 * must be added to all of them.
 */
package com.garnovex.cassdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class CassDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes the helper run onUpgrade
     * on databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CASS_WORKDEFDao.createTable(db, ifNotExists);
        SYS_COLORDao.createTable(db, ifNotExists);
        SYS_SYMBOLDao.createTable(db, ifNotExists);
        SYS_SYMBOLASSISTDao.createTable(db, ifNotExists);
        SYS_WORKDEFDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CASS_WORKDEFDao.dropTable(db, ifExists);
        SYS_COLORDao.dropTable(db, ifExists);
        SYS_SYMBOLDao.dropTable(db, ifExists);
        SYS_SYMBOLASSISTDao.dropTable(db, ifExists);
        SYS_WORKDEFDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, so this fails if a table already exists; the
            // platform helper calls onCreate only for a database with no version set yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DropAllOpenHelper extends OpenHelper {
        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and rebuilt empty, so all stored rows are lost on an upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public CassDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public CassDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CASS_WORKDEFDao.class);
        registerDaoClass(SYS_COLORDao.class);
        registerDaoClass(SYS_SYMBOLDao.class);
        registerDaoClass(SYS_SYMBOLASSISTDao.class);
        registerDaoClass(SYS_WORKDEFDao.class);
    }
    
    public CassDaoSession newSession() {
        return new CassDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public CassDaoSession newSession(IdentityScopeType type) {
        return new CassDaoSession(db, type, daoConfigMap);
    }
    
}
