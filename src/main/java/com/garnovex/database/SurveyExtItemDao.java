/*
 * Maps SurveyExtItem objects to rows of the SQLite table SurveyExtTable through greenDAO's
 * AbstractDao, with SurveyBaseId as the Long key. One fixed column order, 0 to 15, is shared by
 * the Properties ordinals, the CREATE TABLE text, the 1-based statement bind indices and the
 * 0-based cursor offsets, so any column change must be made in all four places at once. Booleans
 * are stored as INTEGER 0 or 1. A null key is left to SQLite to assign on insert, and
 * updateKeyAfterInsert then copies the new row id back into the entity.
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
 * DAO for table "SurveyExtTable".
*/
public class SurveyExtItemDao extends AbstractDao<SurveyExtItem, Long> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "SurveyExtTable";

    /**
     * Properties of entity SurveyExtItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that bind indices (ordinal + 1) and
         * cursor offsets (offset + ordinal) rely on; the fourth argument, true only here, marks
         * the primary key.
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property TypeOfAntenna = new Property(1, int.class, "TypeOfAntenna", false, "TypeOfAntenna");
        public final static Property InputHeightOfAntenna = new Property(2, double.class, "InputHeightOfAntenna", false, "InputHeightOfAntenna");
        public final static Property SmoothTimes = new Property(3, int.class, "SmoothTimes", false, "SmoothTimes");
        public final static Property GroundEllipsoidHigh = new Property(4, double.class, "GroundEllipsoidHigh", false, "GroundEllipsoidHigh");
        public final static Property Offset = new Property(5, double.class, "Offset", false, "Offset");
        public final static Property Mileage = new Property(6, double.class, "Mileage", false, "Mileage");
        public final static Property PileMileage = new Property(7, double.class, "PileMileage", false, "PileMileage");
        public final static Property PileHigh = new Property(8, double.class, "PileHigh", false, "PileHigh");
        public final static Property PileDesignHigh = new Property(9, double.class, "PileDesignHigh", false, "PileDesignHigh");
        public final static Property PileDesignHighDiff = new Property(10, double.class, "PileDesignHighDiff", false, "PileDesignHighDiff");
        public final static Property TypeOfSaveRelated1 = new Property(11, double.class, "TypeOfSaveRelated1", false, "TypeOfSaveRelated1");
        public final static Property TypeOfSaveRelated2 = new Property(12, double.class, "TypeOfSaveRelated2", false, "TypeOfSaveRelated2");
        public final static Property TypeOfSaveRelated3 = new Property(13, double.class, "TypeOfSaveRelated3", false, "TypeOfSaveRelated3");
        /**
         * Both boolean properties map to INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property IsUseTiltSurvey = new Property(14, boolean.class, "IsUseTiltSurvey", false, "IsUseTiltSurvey");
        public final static Property IsUseTPI = new Property(15, boolean.class, "IsUseTPI", false, "IsUseTPI");
    }


    /**
     * Builds the DAO without a session.
     */
    public SurveyExtItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession.
     */
    public SurveyExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing when the table is already there; with false, creating an existing table makes
        // SQLite fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias of the row id, so inserting NULL
        // there yields a fresh id. Every other column is NOT NULL, which matches the primitive
        // getters bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"SurveyExtTable\" (" +
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"TypeOfAntenna\" INTEGER NOT NULL ," + // 1: TypeOfAntenna
                "\"InputHeightOfAntenna\" REAL NOT NULL ," + // 2: InputHeightOfAntenna
                "\"SmoothTimes\" INTEGER NOT NULL ," + // 3: SmoothTimes
                "\"GroundEllipsoidHigh\" REAL NOT NULL ," + // 4: GroundEllipsoidHigh
                "\"Offset\" REAL NOT NULL ," + // 5: Offset
                "\"Mileage\" REAL NOT NULL ," + // 6: Mileage
                "\"PileMileage\" REAL NOT NULL ," + // 7: PileMileage
                "\"PileHigh\" REAL NOT NULL ," + // 8: PileHigh
                "\"PileDesignHigh\" REAL NOT NULL ," + // 9: PileDesignHigh
                "\"PileDesignHighDiff\" REAL NOT NULL ," + // 10: PileDesignHighDiff
                "\"TypeOfSaveRelated1\" REAL NOT NULL ," + // 11: TypeOfSaveRelated1
                "\"TypeOfSaveRelated2\" REAL NOT NULL ," + // 12: TypeOfSaveRelated2
                "\"TypeOfSaveRelated3\" REAL NOT NULL ," + // 13: TypeOfSaveRelated3
                "\"IsUseTiltSurvey\" INTEGER NOT NULL ," + // 14: IsUseTiltSurvey
                "\"IsUseTPI\" INTEGER NOT NULL );"); // 15: IsUseTPI
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SurveyExtTable\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyExtItem entity) {
        // The statement is reused across entities, so clearing first matters: when the key is
        // null, position 1 stays unbound and goes in as NULL instead of keeping the previous
        // entity's id.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        // Bind positions are ordinal + 1, for example TypeOfAntenna with ordinal 1 goes to
        // position 2.
        stmt.bindLong(2, entity.getTypeOfAntenna());
        stmt.bindDouble(3, entity.getInputHeightOfAntenna());
        stmt.bindLong(4, entity.getSmoothTimes());
        stmt.bindDouble(5, entity.getGroundEllipsoidHigh());
        stmt.bindDouble(6, entity.getOffset());
        stmt.bindDouble(7, entity.getMileage());
        stmt.bindDouble(8, entity.getPileMileage());
        stmt.bindDouble(9, entity.getPileHigh());
        stmt.bindDouble(10, entity.getPileDesignHigh());
        stmt.bindDouble(11, entity.getPileDesignHighDiff());
        stmt.bindDouble(12, entity.getTypeOfSaveRelated1());
        stmt.bindDouble(13, entity.getTypeOfSaveRelated2());
        stmt.bindDouble(14, entity.getTypeOfSaveRelated3());
        // Writes true as 1L and false as 0L to fit the INTEGER column.
        stmt.bindLong(15, entity.getIsUseTiltSurvey() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsUseTPI() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyExtItem entity) {
        // Same binding as the SQLiteStatement overload, only through greenDAO's DatabaseStatement
        // wrapper; the two must be kept identical.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
        stmt.bindLong(2, entity.getTypeOfAntenna());
        stmt.bindDouble(3, entity.getInputHeightOfAntenna());
        stmt.bindLong(4, entity.getSmoothTimes());
        stmt.bindDouble(5, entity.getGroundEllipsoidHigh());
        stmt.bindDouble(6, entity.getOffset());
        stmt.bindDouble(7, entity.getMileage());
        stmt.bindDouble(8, entity.getPileMileage());
        stmt.bindDouble(9, entity.getPileHigh());
        stmt.bindDouble(10, entity.getPileDesignHigh());
        stmt.bindDouble(11, entity.getPileDesignHighDiff());
        stmt.bindDouble(12, entity.getTypeOfSaveRelated1());
        stmt.bindDouble(13, entity.getTypeOfSaveRelated2());
        stmt.bindDouble(14, entity.getTypeOfSaveRelated3());
        stmt.bindLong(15, entity.getIsUseTiltSurvey() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsUseTPI() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key sits at
        // offset + 0; a NULL there is returned as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

    /** @inheritdoc */
    @Override
    public SurveyExtItem readEntity(Cursor cursor, int offset) {
        // Argument order must match the SurveyExtItem constructor, which follows the column order.
        // Boolean columns become true for any nonzero value.
        SurveyExtItem entity = new SurveyExtItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.getInt(offset + 1), // TypeOfAntenna
            cursor.getDouble(offset + 2), // InputHeightOfAntenna
            cursor.getInt(offset + 3), // SmoothTimes
            cursor.getDouble(offset + 4), // GroundEllipsoidHigh
            cursor.getDouble(offset + 5), // Offset
            cursor.getDouble(offset + 6), // Mileage
            cursor.getDouble(offset + 7), // PileMileage
            cursor.getDouble(offset + 8), // PileHigh
            cursor.getDouble(offset + 9), // PileDesignHigh
            cursor.getDouble(offset + 10), // PileDesignHighDiff
            cursor.getDouble(offset + 11), // TypeOfSaveRelated1
            cursor.getDouble(offset + 12), // TypeOfSaveRelated2
            cursor.getDouble(offset + 13), // TypeOfSaveRelated3
            cursor.getShort(offset + 14) != 0, // IsUseTiltSurvey
            cursor.getShort(offset + 15) != 0 // IsUseTPI
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurveyExtItem entity, int offset) {
        // Overwrites every field of an existing entity in place instead of creating a new one,
        // using the same offsets as the method above.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeOfAntenna(cursor.getInt(offset + 1));
        entity.setInputHeightOfAntenna(cursor.getDouble(offset + 2));
        entity.setSmoothTimes(cursor.getInt(offset + 3));
        entity.setGroundEllipsoidHigh(cursor.getDouble(offset + 4));
        entity.setOffset(cursor.getDouble(offset + 5));
        entity.setMileage(cursor.getDouble(offset + 6));
        entity.setPileMileage(cursor.getDouble(offset + 7));
        entity.setPileHigh(cursor.getDouble(offset + 8));
        entity.setPileDesignHigh(cursor.getDouble(offset + 9));
        entity.setPileDesignHighDiff(cursor.getDouble(offset + 10));
        entity.setTypeOfSaveRelated1(cursor.getDouble(offset + 11));
        entity.setTypeOfSaveRelated2(cursor.getDouble(offset + 12));
        entity.setTypeOfSaveRelated3(cursor.getDouble(offset + 13));
        // Any nonzero stored value reads back as true.
        entity.setIsUseTiltSurvey(cursor.getShort(offset + 14) != 0);
        entity.setIsUseTPI(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurveyExtItem entity, long rowId) {
        // Because SurveyBaseId aliases the row id, the rowId from the insert is the key value
        // itself, so it is written into the entity and returned.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurveyExtItem entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SurveyExtItem entity) {
        // Unlike getKey, this dereferences the entity directly. false means the insert will have
        // SQLite assign the key.
        return entity.getSurveyBaseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run updates on stored SurveyExtItem rows.
        return true;
    }
    
}
