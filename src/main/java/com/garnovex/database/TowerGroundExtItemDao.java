/*
 * Maps TowerGroundExtItem objects to the TowerGroundTable SQLite table for greenDAO, keyed by a
 * nullable Long SurveyBaseId. Property ordinal n is bound at statement index n + 1 and read from
 * cursor column offset + n, so createTable, both bindValues overloads and both readEntity methods
 * share one column order. The key and the StartPile and EndPile strings may be NULL and are
 * written only when set. The two distance values are NOT NULL doubles.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TowerGroundTable".
*/
public class TowerGroundExtItemDao extends AbstractDao<TowerGroundExtItem, Long> {

    /**
     * Must match the name hard-coded in createTable and dropTable, which differs from the entity
     * class name.
     */
    public static final String TABLENAME = "TowerGroundTable";

    /**
     * Properties of entity TowerGroundExtItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SurveyBaseId is the primary key at ordinal 0, which is why readKey and readEntity take
         * it from offset + 0.
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        /**
         * StartPile and EndPile are nullable TEXT columns. They are bound only when non-null and
         * read through isNull checks.
         */
        public final static Property StartPile = new Property(1, String.class, "StartPile", false, "StartPile");
        public final static Property EndPile = new Property(2, String.class, "EndPile", false, "EndPile");
        public final static Property SidePileFlatDistance = new Property(3, double.class, "SidePileFlatDistance", false, "SidePileFlatDistance");
        public final static Property SidePileHighDiff = new Property(4, double.class, "SidePileHighDiff", false, "SidePileHighDiff");
    }


    public TowerGroundExtItemDao(DaoConfig config) {
        super(config);
    }
    
    public TowerGroundExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SurveyBaseId is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite fills a NULL key with
        // a row id and may reuse ids freed by deleting the highest rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TowerGroundTable\" (" + //
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"StartPile\" TEXT," + // 1: StartPile
                "\"EndPile\" TEXT," + // 2: EndPile
                "\"SidePileFlatDistance\" REAL NOT NULL ," + // 3: SidePileFlatDistance
                "\"SidePileHighDiff\" REAL NOT NULL );"); // 4: SidePileHighDiff
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TowerGroundTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TowerGroundExtItem entity) {
        // Clearing first keeps a null key or pile name from carrying over a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
 
        String StartPile = entity.getStartPile();
        if (StartPile != null) {
            stmt.bindString(2, StartPile);
        }
 
        String EndPile = entity.getEndPile();
        if (EndPile != null) {
            stmt.bindString(3, EndPile);
        }
        // The two doubles are bound unconditionally, with SidePileHighDiff at index 5 as the last
        // column.
        stmt.bindDouble(4, entity.getSidePileFlatDistance());
        stmt.bindDouble(5, entity.getSidePileHighDiff());
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's Database abstraction, so both
     * methods must be kept in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TowerGroundExtItem entity) {
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
 
        String StartPile = entity.getStartPile();
        if (StartPile != null) {
            stmt.bindString(2, StartPile);
        }
 
        String EndPile = entity.getEndPile();
        if (EndPile != null) {
            stmt.bindString(3, EndPile);
        }
        stmt.bindDouble(4, entity.getSidePileFlatDistance());
        stmt.bindDouble(5, entity.getSidePileHighDiff());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TowerGroundExtItem readEntity(Cursor cursor, int offset) {
        // Argument order follows the ordinals. With offset 3, EndPile (ordinal 2) comes from
        // column 5.
        TowerGroundExtItem entity = new TowerGroundExtItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // StartPile
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // EndPile
            cursor.getDouble(offset + 3), // SidePileFlatDistance
            cursor.getDouble(offset + 4) // SidePileHighDiff
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TowerGroundExtItem entity, int offset) {
        // Refills an existing entity using the same indices and null checks as the constructor
        // path.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartPile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndPile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSidePileFlatDistance(cursor.getDouble(offset + 3));
        entity.setSidePileHighDiff(cursor.getDouble(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TowerGroundExtItem entity, long rowId) {
        // The insert's row id becomes SurveyBaseId, since an INTEGER PRIMARY KEY column is the row
        // id.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TowerGroundExtItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TowerGroundExtItem entity) {
        // Dereferences entity directly, so the entity must be non-null. It returns true once
        // SurveyBaseId is set.
        return entity.getSurveyBaseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true. The entity exposes setters, which updateKeyAfterInsert and the refilling
        // readEntity use.
        return true;
    }
    
}
