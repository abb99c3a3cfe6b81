/*
 * Maps EPLineSWExtItem objects to rows of the SQLite table EPLineSWExtTable through greenDAO's
 * AbstractDao, keyed by the Long SurveyBaseId. createTable and dropTable manage the table. On
 * writes the base class calls a bindValues overload to fill a statement, and on reads it calls
 * readKey and a readEntity method with a cursor offset. The Properties ordinals, the CREATE TABLE
 * column order, the bind indices and the cursor offsets all follow one column order, so changing
 * one means changing all four.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EPLineSWExtItemDao extends AbstractDao<EPLineSWExtItem, Long> {

    /**
     * The same name is written as a literal inside createTable and dropTable, so renaming the
     * table means editing all three.
     */
    public static final String TABLENAME = "EPLineSWExtTable";

    /**
     * Ordinal n is cursor offset n and bind index n + 1; for example Width is ordinal 6, read at
     * offset + 6 and bound at index 7. Only SurveyBaseId has the primary-key flag set.
     */
    public static class Properties {
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property PtType = new Property(1, int.class, "PtType", false, "PtType");
        public final static Property Note = new Property(2, String.class, "Note", false, "Note");
        public final static Property GeologyType = new Property(3, String.class, "GeologyType", false, "GeologyType");
        public final static Property MeasureHigh = new Property(4, double.class, "MeasureHigh", false, "MeasureHigh");
        public final static Property Angle = new Property(5, double.class, "Angle", false, "Angle");
        public final static Property Width = new Property(6, double.class, "Width", false, "Width");
        public final static Property Depth = new Property(7, double.class, "Depth", false, "Depth");
        public final static Property FeatureType = new Property(8, String.class, "FeatureType", false, "FeatureType");
    }


    public EPLineSWExtItemDao(DaoConfig config) {
        super(config);
    }
    
    public EPLineSWExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int and double fields get NOT NULL columns and the String fields stay nullable;
        // SurveyBaseId as INTEGER PRIMARY KEY is SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"EPLineSWExtTable\" (" + //
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"PtType\" INTEGER NOT NULL ," + // 1: PtType
                "\"Note\" TEXT," + // 2: Note
                "\"GeologyType\" TEXT," + // 3: GeologyType
                "\"MeasureHigh\" REAL NOT NULL ," + // 4: MeasureHigh
                "\"Angle\" REAL NOT NULL ," + // 5: Angle
                "\"Width\" REAL NOT NULL ," + // 6: Width
                "\"Depth\" REAL NOT NULL ," + // 7: Depth
                "\"FeatureType\" TEXT);"); // 8: FeatureType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPLineSWExtTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EPLineSWExtItem entity) {
        // The statement is reused, so clearing first makes a null field skipped below end up as
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null key is left unbound, so the insert stores NULL in the INTEGER PRIMARY KEY column
        // and SQLite assigns the next rowid, which updateKeyAfterInsert copies back.
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        stmt.bindLong(2, entity.getPtType());
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
 
        String GeologyType = entity.getGeologyType();
        if (GeologyType != null) {
            stmt.bindString(4, GeologyType);
        }
        stmt.bindDouble(5, entity.getMeasureHigh());
        stmt.bindDouble(6, entity.getAngle());
        stmt.bindDouble(7, entity.getWidth());
        stmt.bindDouble(8, entity.getDepth());
 
        String FeatureType = entity.getFeatureType();
        if (FeatureType != null) {
            stmt.bindString(9, FeatureType);
        }
    }

    /**
     * Same binding through greenDAO's Database abstraction; both overloads must keep identical
     * indices or the two paths would write different columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EPLineSWExtItem entity) {
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        stmt.bindLong(2, entity.getPtType());
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
 
        String GeologyType = entity.getGeologyType();
        if (GeologyType != null) {
            stmt.bindString(4, GeologyType);
        }
        stmt.bindDouble(5, entity.getMeasureHigh());
        stmt.bindDouble(6, entity.getAngle());
        stmt.bindDouble(7, entity.getWidth());
        stmt.bindDouble(8, entity.getDepth());
 
        String FeatureType = entity.getFeatureType();
        if (FeatureType != null) {
            stmt.bindString(9, FeatureType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first
        // column of that block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EPLineSWExtItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; the isNull check keeps a NULL key or text as null,
        // while the NOT NULL numeric columns are read directly.
        EPLineSWExtItem entity = new EPLineSWExtItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.getInt(offset + 1), // PtType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Note
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // GeologyType
            cursor.getDouble(offset + 4), // MeasureHigh
            cursor.getDouble(offset + 5), // Angle
            cursor.getDouble(offset + 6), // Width
            cursor.getDouble(offset + 7), // Depth
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // FeatureType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EPLineSWExtItem entity, int offset) {
        // Refreshes an existing instance in place with the same offsets as the constructor form,
        // overwriting every field including the key.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPtType(cursor.getInt(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGeologyType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMeasureHigh(cursor.getDouble(offset + 4));
        entity.setAngle(cursor.getDouble(offset + 5));
        entity.setWidth(cursor.getDouble(offset + 6));
        entity.setDepth(cursor.getDouble(offset + 7));
        entity.setFeatureType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EPLineSWExtItem entity, long rowId) {
        // rowId is the id SQLite reports for the insert, so an entity inserted with a null key
        // leaves with SurveyBaseId 42 when SQLite chose rowid 42.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EPLineSWExtItem entity) {
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EPLineSWExtItem entity) {
        // Unlike getKey this dereferences entity, so the argument must be non-null.
        return entity.getSurveyBaseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
