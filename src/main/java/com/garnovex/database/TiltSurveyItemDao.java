/*
 * Maps TiltSurveyItem objects to rows of the TiltSurveyTable SQLite table for greenDAO, keyed by a
 * nullable Long SurveyBaseId. Property ordinal n is bound at statement index n + 1 and read from
 * cursor column offset + n, so createTable, both bindValues overloads and both readEntity methods
 * must change together. Every column except the key is a NOT NULL primitive, so only the key is
 * null-checked when binding and reading.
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
 * DAO for table "TiltSurveyTable".
*/
public class TiltSurveyItemDao extends AbstractDao<TiltSurveyItem, Long> {

    /**
     * Must match the name hard-coded in createTable and dropTable. It differs from the entity
     * class name.
     */
    public static final String TABLENAME = "TiltSurveyTable";

    /**
     * Properties of entity TiltSurveyItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SurveyBaseId is the primary key at ordinal 0. Every other column is a primitive int or
         * double.
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property TiltMode = new Property(1, int.class, "TiltMode", false, "TiltMode");
        public final static Property Axis = new Property(2, double.class, "Axis", false, "Axis");
        public final static Property Roll = new Property(3, double.class, "Roll", false, "Roll");
        public final static Property Pitch = new Property(4, double.class, "Pitch", false, "Pitch");
        public final static Property Heading = new Property(5, double.class, "Heading", false, "Heading");
        /**
         * The property and column name is eBubbleX, while the entity accessors are getEBubbleX and
         * setEBubbleX.
         */
        public final static Property EBubbleX = new Property(6, double.class, "eBubbleX", false, "eBubbleX");
        public final static Property EBubbleY = new Property(7, double.class, "eBubbleY", false, "eBubbleY");
        public final static Property YawRate = new Property(8, double.class, "YawRate", false, "YawRate");
    }


    public TiltSurveyItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the owning DaoSession to AbstractDao.
     */
    public TiltSurveyItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SurveyBaseId is INTEGER PRIMARY KEY without AUTOINCREMENT. A NULL key still gets a row
        // id from SQLite, but ids freed by deleting the highest rows can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"TiltSurveyTable\" (" + //
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"TiltMode\" INTEGER NOT NULL ," + // 1: TiltMode
                "\"Axis\" REAL NOT NULL ," + // 2: Axis
                "\"Roll\" REAL NOT NULL ," + // 3: Roll
                "\"Pitch\" REAL NOT NULL ," + // 4: Pitch
                "\"Heading\" REAL NOT NULL ," + // 5: Heading
                "\"eBubbleX\" REAL NOT NULL ," + // 6: EBubbleX
                "\"eBubbleY\" REAL NOT NULL ," + // 7: EBubbleY
                "\"YawRate\" REAL NOT NULL );"); // 8: YawRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TiltSurveyTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TiltSurveyItem entity) {
        // Clears earlier bindings so that a null SurveyBaseId reaches SQLite as NULL rather than
        // as a stale value.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        // TiltMode is widened to long for bindLong. The remaining fields bind as doubles at
        // indices 3 to 9.
        stmt.bindLong(2, entity.getTiltMode());
        stmt.bindDouble(3, entity.getAxis());
        stmt.bindDouble(4, entity.getRoll());
        stmt.bindDouble(5, entity.getPitch());
        stmt.bindDouble(6, entity.getHeading());
        stmt.bindDouble(7, entity.getEBubbleX());
        stmt.bindDouble(8, entity.getEBubbleY());
        stmt.bindDouble(9, entity.getYawRate());
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's Database abstraction, so both
     * methods must be kept in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TiltSurveyItem entity) {
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        stmt.bindLong(2, entity.getTiltMode());
        stmt.bindDouble(3, entity.getAxis());
        stmt.bindDouble(4, entity.getRoll());
        stmt.bindDouble(5, entity.getPitch());
        stmt.bindDouble(6, entity.getHeading());
        stmt.bindDouble(7, entity.getEBubbleX());
        stmt.bindDouble(8, entity.getEBubbleY());
        stmt.bindDouble(9, entity.getYawRate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TiltSurveyItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals. With offset 5, YawRate (ordinal 8)
        // comes from column 13.
        TiltSurveyItem entity = new TiltSurveyItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.getInt(offset + 1), // TiltMode
            cursor.getDouble(offset + 2), // Axis
            cursor.getDouble(offset + 3), // Roll
            cursor.getDouble(offset + 4), // Pitch
            cursor.getDouble(offset + 5), // Heading
            cursor.getDouble(offset + 6), // EBubbleX
            cursor.getDouble(offset + 7), // EBubbleY
            cursor.getDouble(offset + 8) // YawRate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TiltSurveyItem entity, int offset) {
        // Refills an existing entity using the same indices as the constructor path.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTiltMode(cursor.getInt(offset + 1));
        entity.setAxis(cursor.getDouble(offset + 2));
        entity.setRoll(cursor.getDouble(offset + 3));
        entity.setPitch(cursor.getDouble(offset + 4));
        entity.setHeading(cursor.getDouble(offset + 5));
        entity.setEBubbleX(cursor.getDouble(offset + 6));
        entity.setEBubbleY(cursor.getDouble(offset + 7));
        entity.setYawRate(cursor.getDouble(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TiltSurveyItem entity, long rowId) {
        // The row id returned by the insert becomes SurveyBaseId, since an INTEGER PRIMARY KEY
        // column is the row id.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TiltSurveyItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TiltSurveyItem entity) {
        // Dereferences entity directly, so the entity must be non-null.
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
