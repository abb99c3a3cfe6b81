/*
 * Maps EPLineBHExtItem objects to rows of the EPLineBHExtTable SQLite table through greenDAO's
 * AbstractDao, which calls the hooks below during inserts, updates, loads and refreshes. One
 * 28-column order runs through several places: the Properties ordinals, the CREATE TABLE text, the
 * 1-based parameter positions in both bindValues overloads and the 0-based cursor offsets in both
 * readEntity methods. A column that is added or moved must therefore be changed in all of them
 * together. SurveyBaseId is the nullable Long key, and Note is the only other column that may hold
 * NULL; every numeric column is NOT NULL and maps to a Java primitive.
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
* DAO for table "EPLineBHExtTable".
*/
public class EPLineBHExtItemDao extends AbstractDao<EPLineBHExtItem, Long> {

    /**
     * Table name used by greenDAO when building queries; it must match the quoted name in
     * createTable and dropTable, which repeat it as a literal.
     */
    public static final String TABLENAME = "EPLineBHExtTable";

    /**
     * Properties of entity EPLineBHExtItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which equals the cursor offset
         * read in readEntity and is one less than the bind position in bindValues; the true flag
         * marks SurveyBaseId as the primary key. These constants can be used in QueryBuilder
         * conditions, for example Properties.PtType.eq(1).
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property PtType = new Property(1, int.class, "PtType", false, "PtType");
        public final static Property Note = new Property(2, String.class, "Note", false, "Note");
        public final static Property MeasureType = new Property(3, int.class, "MeasureType", false, "MeasureType");
        public final static Property GouType = new Property(4, int.class, "GouType", false, "GouType");
        public final static Property PoleType = new Property(5, int.class, "PoleType", false, "PoleType");
        public final static Property OverHeadLine = new Property(6, int.class, "OverHeadLine", false, "OverHeadLine");
        public final static Property MeasureHigh = new Property(7, double.class, "MeasureHigh", false, "MeasureHigh");
        public final static Property Angle = new Property(8, double.class, "Angle", false, "Angle");
        public final static Property Width = new Property(9, double.class, "Width", false, "Width");
        public final static Property SlopeCode = new Property(10, int.class, "SlopeCode", false, "SlopeCode");
        public final static Property Underground = new Property(11, int.class, "Underground", false, "Underground");
        public final static Property Depth = new Property(12, double.class, "Depth", false, "Depth");
        public final static Property GouTypeRiver = new Property(13, int.class, "GouTypeRiver", false, "GouTypeRiver");
        public final static Property OtherSideDepth = new Property(14, double.class, "OtherSideDepth", false, "OtherSideDepth");
        public final static Property InnerWidth = new Property(15, double.class, "InnerWidth", false, "InnerWidth");
        public final static Property GouTypeRoad = new Property(16, int.class, "GouTypeRoad", false, "GouTypeRoad");
        public final static Property OtherSideHeight = new Property(17, double.class, "OtherSideHeight", false, "OtherSideHeight");
        public final static Property GouTypePond = new Property(18, int.class, "GouTypePond", false, "GouTypePond");
        public final static Property Length = new Property(19, double.class, "Length", false, "Length");
        public final static Property GouTypeHouse = new Property(20, int.class, "GouTypeHouse", false, "GouTypeHouse");
        public final static Property LeftLength = new Property(21, double.class, "LeftLength", false, "LeftLength");
        public final static Property RightLength = new Property(22, double.class, "RightLength", false, "RightLength");
        public final static Property MeasureTypePond = new Property(23, int.class, "MeasureTypePond", false, "MeasureTypePond");
        public final static Property MeasureTypeHouse = new Property(24, int.class, "MeasureTypeHouse", false, "MeasureTypeHouse");
        public final static Property MeasureTypeTwoPoint = new Property(25, int.class, "MeasureTypeTwoPoint", false, "MeasureTypeTwoPoint");
        public final static Property OverHeadLineOther = new Property(26, int.class, "OverHeadLineOther", false, "OverHeadLineOther");
        public final static Property Height = new Property(27, double.class, "Height", false, "Height");
    }

    /**
     * Passes the config holding this table's database and statements to AbstractDao; no DaoSession
     * is attached.
     */
    public EPLineBHExtItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant used when the DAO belongs to a DaoSession, which AbstractDao keeps alongside the
     * config.
     */
    public EPLineBHExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. INTEGER PRIMARY KEY makes
        // SurveyBaseId an alias of SQLite's rowid, so an insert that leaves it NULL gets the next
        // rowid. NOT NULL on the numeric columns matches their primitive Java types.
        db.execSQL("CREATE TABLE " + constraint + "\"EPLineBHExtTable\" (" +
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"PtType\" INTEGER NOT NULL ," + // 1: PtType
                "\"Note\" TEXT," + // 2: Note
                "\"MeasureType\" INTEGER NOT NULL ," + // 3: MeasureType
                "\"GouType\" INTEGER NOT NULL ," + // 4: GouType
                "\"PoleType\" INTEGER NOT NULL ," + // 5: PoleType
                "\"OverHeadLine\" INTEGER NOT NULL ," + // 6: OverHeadLine
                "\"MeasureHigh\" REAL NOT NULL ," + // 7: MeasureHigh
                "\"Angle\" REAL NOT NULL ," + // 8: Angle
                "\"Width\" REAL NOT NULL ," + // 9: Width
                "\"SlopeCode\" INTEGER NOT NULL ," + // 10: SlopeCode
                "\"Underground\" INTEGER NOT NULL ," + // 11: Underground
                "\"Depth\" REAL NOT NULL ," + // 12: Depth
                "\"GouTypeRiver\" INTEGER NOT NULL ," + // 13: GouTypeRiver
                "\"OtherSideDepth\" REAL NOT NULL ," + // 14: OtherSideDepth
                "\"InnerWidth\" REAL NOT NULL ," + // 15: InnerWidth
                "\"GouTypeRoad\" INTEGER NOT NULL ," + // 16: GouTypeRoad
                "\"OtherSideHeight\" REAL NOT NULL ," + // 17: OtherSideHeight
                "\"GouTypePond\" INTEGER NOT NULL ," + // 18: GouTypePond
                "\"Length\" REAL NOT NULL ," + // 19: Length
                "\"GouTypeHouse\" INTEGER NOT NULL ," + // 20: GouTypeHouse
                "\"LeftLength\" REAL NOT NULL ," + // 21: LeftLength
                "\"RightLength\" REAL NOT NULL ," + // 22: RightLength
                "\"MeasureTypePond\" INTEGER NOT NULL ," + // 23: MeasureTypePond
                "\"MeasureTypeHouse\" INTEGER NOT NULL ," + // 24: MeasureTypeHouse
                "\"MeasureTypeTwoPoint\" INTEGER NOT NULL ," + // 25: MeasureTypeTwoPoint
                "\"OverHeadLineOther\" INTEGER NOT NULL ," + // 26: OverHeadLineOther
                "\"Height\" REAL NOT NULL );"); // 27: Height
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping an absent table does not fail; when the table
        // exists, all of its rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPLineBHExtTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EPLineBHExtItem entity) {
        // Statements are reused across entities, so old bindings are cleared first; parameters
        // skipped below for null values then stay SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null key is left unbound so SQLite assigns the rowid on insert; a set key, for example
        // 12, is written to parameter 1 and the row is stored under 12.
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        // Bind positions are 1-based: the column at Properties ordinal n goes to parameter n + 1,
        // so PtType (ordinal 1) binds to 2 and Height (ordinal 27) to 28.
        stmt.bindLong(2, entity.getPtType());
 
        // Note is the only nullable text column; when it is null it is not bound and the row
        // stores NULL.
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
        stmt.bindLong(4, entity.getMeasureType());
        stmt.bindLong(5, entity.getGouType());
        stmt.bindLong(6, entity.getPoleType());
        stmt.bindLong(7, entity.getOverHeadLine());
        // double getters bind with bindDouble into REAL columns, while the int getters are widened
        // to long by bindLong into INTEGER columns.
        stmt.bindDouble(8, entity.getMeasureHigh());
        stmt.bindDouble(9, entity.getAngle());
        stmt.bindDouble(10, entity.getWidth());
        stmt.bindLong(11, entity.getSlopeCode());
        stmt.bindLong(12, entity.getUnderground());
        stmt.bindDouble(13, entity.getDepth());
        stmt.bindLong(14, entity.getGouTypeRiver());
        stmt.bindDouble(15, entity.getOtherSideDepth());
        stmt.bindDouble(16, entity.getInnerWidth());
        stmt.bindLong(17, entity.getGouTypeRoad());
        stmt.bindDouble(18, entity.getOtherSideHeight());
        stmt.bindLong(19, entity.getGouTypePond());
        stmt.bindDouble(20, entity.getLength());
        stmt.bindLong(21, entity.getGouTypeHouse());
        stmt.bindDouble(22, entity.getLeftLength());
        stmt.bindDouble(23, entity.getRightLength());
        stmt.bindLong(24, entity.getMeasureTypePond());
        stmt.bindLong(25, entity.getMeasureTypeHouse());
        stmt.bindLong(26, entity.getMeasureTypeTwoPoint());
        stmt.bindLong(27, entity.getOverHeadLineOther());
        stmt.bindDouble(28, entity.getHeight());
    }

    /**
     * Same binding as the DatabaseStatement overload above, but for a raw Android SQLiteStatement;
     * the two must list the same getters at the same positions, or rows written through one path
     * would differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EPLineBHExtItem entity) {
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
        stmt.bindLong(4, entity.getMeasureType());
        stmt.bindLong(5, entity.getGouType());
        stmt.bindLong(6, entity.getPoleType());
        stmt.bindLong(7, entity.getOverHeadLine());
        stmt.bindDouble(8, entity.getMeasureHigh());
        stmt.bindDouble(9, entity.getAngle());
        stmt.bindDouble(10, entity.getWidth());
        stmt.bindLong(11, entity.getSlopeCode());
        stmt.bindLong(12, entity.getUnderground());
        stmt.bindDouble(13, entity.getDepth());
        stmt.bindLong(14, entity.getGouTypeRiver());
        stmt.bindDouble(15, entity.getOtherSideDepth());
        stmt.bindDouble(16, entity.getInnerWidth());
        stmt.bindLong(17, entity.getGouTypeRoad());
        stmt.bindDouble(18, entity.getOtherSideHeight());
        stmt.bindLong(19, entity.getGouTypePond());
        stmt.bindDouble(20, entity.getLength());
        stmt.bindLong(21, entity.getGouTypeHouse());
        stmt.bindDouble(22, entity.getLeftLength());
        stmt.bindDouble(23, entity.getRightLength());
        stmt.bindLong(24, entity.getMeasureTypePond());
        stmt.bindLong(25, entity.getMeasureTypeHouse());
        stmt.bindLong(26, entity.getMeasureTypeTwoPoint());
        stmt.bindLong(27, entity.getOverHeadLineOther());
        stmt.bindDouble(28, entity.getHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the entity's columns
        // can start anywhere in a wider row; the key sits at offset + 0, and SQL NULL maps to a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EPLineBHExtItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor row, passing values to the constructor in Properties
        // order; with offset 3, for example, PtType comes from cursor column 4 and Height from
        // column 30. Only SurveyBaseId and Note are null-checked because the other columns are NOT
        // NULL.
        EPLineBHExtItem entity = new EPLineBHExtItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.getInt(offset + 1), // PtType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Note
            cursor.getInt(offset + 3), // MeasureType
            cursor.getInt(offset + 4), // GouType
            cursor.getInt(offset + 5), // PoleType
            cursor.getInt(offset + 6), // OverHeadLine
            cursor.getDouble(offset + 7), // MeasureHigh
            cursor.getDouble(offset + 8), // Angle
            cursor.getDouble(offset + 9), // Width
            cursor.getInt(offset + 10), // SlopeCode
            cursor.getInt(offset + 11), // Underground
            cursor.getDouble(offset + 12), // Depth
            cursor.getInt(offset + 13), // GouTypeRiver
            cursor.getDouble(offset + 14), // OtherSideDepth
            cursor.getDouble(offset + 15), // InnerWidth
            cursor.getInt(offset + 16), // GouTypeRoad
            cursor.getDouble(offset + 17), // OtherSideHeight
            cursor.getInt(offset + 18), // GouTypePond
            cursor.getDouble(offset + 19), // Length
            cursor.getInt(offset + 20), // GouTypeHouse
            cursor.getDouble(offset + 21), // LeftLength
            cursor.getDouble(offset + 22), // RightLength
            cursor.getInt(offset + 23), // MeasureTypePond
            cursor.getInt(offset + 24), // MeasureTypeHouse
            cursor.getInt(offset + 25), // MeasureTypeTwoPoint
            cursor.getInt(offset + 26), // OverHeadLineOther
            cursor.getDouble(offset + 27) // Height
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EPLineBHExtItem entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, with the same order
        // and null handling as the constructor-based readEntity, so an object already in memory is
        // refreshed instead of replaced.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPtType(cursor.getInt(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMeasureType(cursor.getInt(offset + 3));
        entity.setGouType(cursor.getInt(offset + 4));
        entity.setPoleType(cursor.getInt(offset + 5));
        entity.setOverHeadLine(cursor.getInt(offset + 6));
        entity.setMeasureHigh(cursor.getDouble(offset + 7));
        entity.setAngle(cursor.getDouble(offset + 8));
        entity.setWidth(cursor.getDouble(offset + 9));
        entity.setSlopeCode(cursor.getInt(offset + 10));
        entity.setUnderground(cursor.getInt(offset + 11));
        entity.setDepth(cursor.getDouble(offset + 12));
        entity.setGouTypeRiver(cursor.getInt(offset + 13));
        entity.setOtherSideDepth(cursor.getDouble(offset + 14));
        entity.setInnerWidth(cursor.getDouble(offset + 15));
        entity.setGouTypeRoad(cursor.getInt(offset + 16));
        entity.setOtherSideHeight(cursor.getDouble(offset + 17));
        entity.setGouTypePond(cursor.getInt(offset + 18));
        entity.setLength(cursor.getDouble(offset + 19));
        entity.setGouTypeHouse(cursor.getInt(offset + 20));
        entity.setLeftLength(cursor.getDouble(offset + 21));
        entity.setRightLength(cursor.getDouble(offset + 22));
        entity.setMeasureTypePond(cursor.getInt(offset + 23));
        entity.setMeasureTypeHouse(cursor.getInt(offset + 24));
        entity.setMeasureTypeTwoPoint(cursor.getInt(offset + 25));
        entity.setOverHeadLineOther(cursor.getInt(offset + 26));
        entity.setHeight(cursor.getDouble(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EPLineBHExtItem entity, long rowId) {
        // Copies the rowid SQLite assigned on insert back into the entity; an entity inserted with
        // a null SurveyBaseId that gets rowid 7 then reads 7, so later updates or deletes find its
        // row.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EPLineBHExtItem entity) {
        // A null entity yields null here rather than an exception.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EPLineBHExtItem entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null; true means
        // it already carries a key.
        return entity.getSurveyBaseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed in place,
        // which both readEntity(cursor, entity, offset) and updateKeyAfterInsert do.
        return true;
    }
    
}
