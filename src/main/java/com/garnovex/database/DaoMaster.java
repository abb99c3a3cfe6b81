/*
 * Sets up the greenDAO schema for one SQLite database: static helpers create or drop the tables of
 * fourteen entity DAOs, and the open helpers call them when Android creates or upgrades the file.
 * A DaoMaster instance wraps an open database, registers each DAO class so greenDAO builds one
 * shared DaoConfig per table, and hands those configs to every DaoSession it creates. The usual
 * order is to open a helper, take its writable Database, build a DaoMaster on it, then call
 * newSession.
 */
package com.garnovex.database;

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
     * Passed to each open helper as the database version; when a stored database has a lower
     * version, for example 4, Android calls onUpgrade(db, 4, 5) before the database is handed
     * back.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each call issues a plain CREATE TABLE, so it fails if the table
        // is already there; pass true to skip tables that exist.
        BaseStationItemDao.createTable(db, ifNotExists);
        CassRecentlyUsedItemDao.createTable(db, ifNotExists);
        EPLineBHExtItemDao.createTable(db, ifNotExists);
        EPLineDHExtItemDao.createTable(db, ifNotExists);
        EPLineSWExtItemDao.createTable(db, ifNotExists);
        GeophysicalProspectExtItemDao.createTable(db, ifNotExists);
        ProcessSurveyItemDao.createTable(db, ifNotExists);
        SurfaceFeatureItemDao.createTable(db, ifNotExists);
        SurfaceFeatureItem2Dao.createTable(db, ifNotExists);
        SurveyBaseItemDao.createTable(db, ifNotExists);
        SurveyExtItemDao.createTable(db, ifNotExists);
        SurveyMapPointItemDao.createTable(db, ifNotExists);
        TiltSurveyItemDao.createTable(db, ifNotExists);
        TowerGroundExtItemDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is missing is skipped rather than raising an error, so
        // a partly built schema can still be cleared.
        BaseStationItemDao.dropTable(db, ifExists);
        CassRecentlyUsedItemDao.dropTable(db, ifExists);
        EPLineBHExtItemDao.dropTable(db, ifExists);
        EPLineDHExtItemDao.dropTable(db, ifExists);
        EPLineSWExtItemDao.dropTable(db, ifExists);
        GeophysicalProspectExtItemDao.dropTable(db, ifExists);
        ProcessSurveyItemDao.dropTable(db, ifExists);
        SurfaceFeatureItemDao.dropTable(db, ifExists);
        SurfaceFeatureItem2Dao.dropTable(db, ifExists);
        SurveyBaseItemDao.dropTable(db, ifExists);
        SurveyExtItemDao.dropTable(db, ifExists);
        SurveyMapPointItemDao.dropTable(db, ifExists);
        TiltSurveyItemDao.dropTable(db, ifExists);
        TowerGroundExtItemDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the version to SCHEMA_VERSION and builds every table on first creation; upgrade
     * handling is left to subclasses such as DevOpenHelper.
     */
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
            // onCreate only runs on a database with no tables yet, so the stricter create without
            // IF NOT EXISTS is used here.
            createAllTables(db, false);
        }
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which is the point where onCreate or onUpgrade
        // runs, so the schema is current before the DaoMaster is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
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
            // Every table is dropped with its rows, then onCreate rebuilds the empty schema at the
            // new version; ifExists is true so tables added only in the newer schema do not make
            // the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database so that the Database-based constructor below can use it.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The superclass stores db and SCHEMA_VERSION; each registerDaoClass call then adds an
        // entry for that DAO class to daoConfigMap, which DaoSession reads by class, so a DAO
        // missing here cannot be used in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BaseStationItemDao.class);
        registerDaoClass(CassRecentlyUsedItemDao.class);
        registerDaoClass(EPLineBHExtItemDao.class);
        registerDaoClass(EPLineDHExtItemDao.class);
        registerDaoClass(EPLineSWExtItemDao.class);
        registerDaoClass(GeophysicalProspectExtItemDao.class);
        registerDaoClass(ProcessSurveyItemDao.class);
        registerDaoClass(SurfaceFeatureItemDao.class);
        registerDaoClass(SurfaceFeatureItem2Dao.class);
        registerDaoClass(SurveyBaseItemDao.class);
        registerDaoClass(SurveyExtItemDao.class);
        registerDaoClass(SurveyMapPointItemDao.class);
        registerDaoClass(TiltSurveyItemDao.class);
        registerDaoClass(TowerGroundExtItemDao.class);
    }

    
    @Override
    public DaoSession newSession() {
        // Session scope makes a session return the same entity object for the same key while its
        // cache holds it.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the caching mode, for example IdentityScopeType.None to get a fresh
        // entity object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
