/*
 * Maps EPLineDHExtItem objects to rows of the EPLineDHExtTable SQLite table for greenDAO's
 * AbstractDao, with the same structure as EPLineBHExtItemDao but its own 14 columns. The
 * Properties ordinals, the CREATE TABLE text, both bindValues overloads and both readEntity
 * methods share one column order, and each bind position is one above the matching cursor offset.
 * SurveyBaseId is the nullable key that SQLite fills on insert. Besides the key, only the text
 * columns Note, PtAfterSel, PtBeforeSel and Coordinate may be NULL.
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
* DAO for table "EPLineDHExtTable".
*/
public class EPLineDHExtItemDao extends AbstractDao<EPLineDHExtItem, Long> {

    /**
     * Must match the quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "EPLineDHExtTable";

    /**
     * Properties of entity EPLineDHExtItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 13 and give each column's cursor offset. LinkCode takes ordinal 3
         * here, so positions from 3 on differ from EPLineBHExtItemDao, and index-based code cannot
         * be copied between the two.
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property PtType = new Property(1, int.class, "PtType", false, "PtType");
        public final static Property Note = new Property(2, String.class, "Note", false, "Note");
        public final static Property LinkCode = new Property(3, int.class, "LinkCode", false, "LinkCode");
        public final static Property GouType = new Property(4, int.class, "GouType", false, "GouType");
        public final static Property PoleType = new Property(5, int.class, "PoleType", false, "PoleType");
        public final static Property MeasureHigh = new Property(6, double.class, "MeasureHigh", false, "MeasureHigh");
        public final static Property GLAngle = new Property(7, double.class, "GLAngle", false, "GLAngle");
        public final static Property GLWidth = new Property(8, double.class, "GLWidth", false, "GLWidth");
        public final static Property PtCode = new Property(9, int.class, "PtCode", false, "PtCode");
        public final static Property PtAfterSel = new Property(10, String.class, "PtAfterSel", false, "PtAfterSel");
        public final static Property PtBeforeSel = new Property(11, String.class, "PtBeforeSel", false, "PtBeforeSel");
        public final static Property Coordinate = new Property(12, String.class, "Coordinate", false, "Coordinate");
        public final static Property SidePileFlatDistance = new Property(13, double.class, "SidePileFlatDistance", false, "SidePileFlatDistance");
    }

    public EPLineDHExtItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO is attached to a DaoSession.
     */
    public EPLineDHExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SurveyBaseId as INTEGER PRIMARY KEY aliases the rowid, and the four TEXT columns lack
        // NOT NULL, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"EPLineDHExtTable\" (" +
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"PtType\" INTEGER NOT NULL ," + // 1: PtType
                "\"Note\" TEXT," + // 2: Note
                "\"LinkCode\" INTEGER NOT NULL ," + // 3: LinkCode
                "\"GouType\" INTEGER NOT NULL ," + // 4: GouType
                "\"PoleType\" INTEGER NOT NULL ," + // 5: PoleType
                "\"MeasureHigh\" REAL NOT NULL ," + // 6: MeasureHigh
                "\"GLAngle\" REAL NOT NULL ," + // 7: GLAngle
                "\"GLWidth\" REAL NOT NULL ," + // 8: GLWidth
                "\"PtCode\" INTEGER NOT NULL ," + // 9: PtCode
                "\"PtAfterSel\" TEXT," + // 10: PtAfterSel
                "\"PtBeforeSel\" TEXT," + // 11: PtBeforeSel
                "\"Coordinate\" TEXT," + // 12: Coordinate
                "\"SidePileFlatDistance\" REAL NOT NULL );"); // 13: SidePileFlatDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPLineDHExtTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EPLineDHExtItem entity) {
        // Cleared first so that a nullable column skipped below is NULL in the row, rather than
        // carrying a value bound for an earlier entity on this reused statement.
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
        stmt.bindLong(4, entity.getLinkCode());
        stmt.bindLong(5, entity.getGouType());
        stmt.bindLong(6, entity.getPoleType());
        stmt.bindDouble(7, entity.getMeasureHigh());
        stmt.bindDouble(8, entity.getGLAngle());
        stmt.bindDouble(9, entity.getGLWidth());
        // PtCode, ordinal 9, binds at position 10; the three nullable strings that follow take
        // positions 11 to 13.
        stmt.bindLong(10, entity.getPtCode());
 
        // Each nullable string is bound only when present; a null PtAfterSel, PtBeforeSel or
        // Coordinate leaves its column NULL.
        String PtAfterSel = entity.getPtAfterSel();
        if (PtAfterSel != null) {
            stmt.bindString(11, PtAfterSel);
        }
 
        String PtBeforeSel = entity.getPtBeforeSel();
        if (PtBeforeSel != null) {
            stmt.bindString(12, PtBeforeSel);
        }
 
        String Coordinate = entity.getCoordinate();
        if (Coordinate != null) {
            stmt.bindString(13, Coordinate);
        }
        // SidePileFlatDistance comes last at position 14, matching cursor offset 13 in readEntity.
        stmt.bindDouble(14, entity.getSidePileFlatDistance());
    }

    /**
     * Twin of the DatabaseStatement overload for a raw SQLiteStatement; both must bind the same
     * getters to the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EPLineDHExtItem entity) {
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
        stmt.bindLong(4, entity.getLinkCode());
        stmt.bindLong(5, entity.getGouType());
        stmt.bindLong(6, entity.getPoleType());
        stmt.bindDouble(7, entity.getMeasureHigh());
        stmt.bindDouble(8, entity.getGLAngle());
        stmt.bindDouble(9, entity.getGLWidth());
        stmt.bindLong(10, entity.getPtCode());
 
        String PtAfterSel = entity.getPtAfterSel();
        if (PtAfterSel != null) {
            stmt.bindString(11, PtAfterSel);
        }
 
        String PtBeforeSel = entity.getPtBeforeSel();
        if (PtBeforeSel != null) {
            stmt.bindString(12, PtBeforeSel);
        }
 
        String Coordinate = entity.getCoordinate();
        if (Coordinate != null) {
            stmt.bindString(13, Coordinate);
        }
        stmt.bindDouble(14, entity.getSidePileFlatDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's starting column offset; SQL NULL becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EPLineDHExtItem readEntity(Cursor cursor, int offset) {
        // Constructs the entity in Properties order; with offset 0, Coordinate comes from column
        // 12. Each nullable text column is checked with isNull so that SQL NULL becomes Java null.
        EPLineDHExtItem entity = new EPLineDHExtItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.getInt(offset + 1), // PtType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Note
            cursor.getInt(offset + 3), // LinkCode
            cursor.getInt(offset + 4), // GouType
            cursor.getInt(offset + 5), // PoleType
            cursor.getDouble(offset + 6), // MeasureHigh
            cursor.getDouble(offset + 7), // GLAngle
            cursor.getDouble(offset + 8), // GLWidth
            cursor.getInt(offset + 9), // PtCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PtAfterSel
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // PtBeforeSel
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Coordinate
            cursor.getDouble(offset + 13) // SidePileFlatDistance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EPLineDHExtItem entity, int offset) {
        // Refreshes an existing entity field by field, with the same offsets and null handling as
        // the constructor path.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPtType(cursor.getInt(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkCode(cursor.getInt(offset + 3));
        entity.setGouType(cursor.getInt(offset + 4));
        entity.setPoleType(cursor.getInt(offset + 5));
        entity.setMeasureHigh(cursor.getDouble(offset + 6));
        entity.setGLAngle(cursor.getDouble(offset + 7));
        entity.setGLWidth(cursor.getDouble(offset + 8));
        entity.setPtCode(cursor.getInt(offset + 9));
        entity.setPtAfterSel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPtBeforeSel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCoordinate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSidePileFlatDistance(cursor.getDouble(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EPLineDHExtItem entity, long rowId) {
        // Stores the rowid from the insert as SurveyBaseId, so an entity inserted with a null key
        // then holds the assigned value, for example 42.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EPLineDHExtItem entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EPLineDHExtItem entity) {
        // Requires a non-null entity; false means SurveyBaseId has not yet been set or assigned.
        return entity.getSurveyBaseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao treat these entities as updatable in place.
        return true;
    }
    
}
