/*
 * Maps SurveyMapPointItem objects to rows of the SurveyMapPointItem SQLite table for the greenDAO
 * AbstractDao base class, keyed by a nullable Long Id. The Properties ordinals fix one column
 * order that createTable, both bindValues overloads and both readEntity methods share: property n
 * is bound at statement index n + 1 and read from cursor column offset + n. Writes go through
 * bindValues, which clears old bindings and leaves null strings and ids unbound. Reads build or
 * refill entities from a cursor row. After an insert, updateKeyAfterInsert stores the new row id
 * as the entity's Id.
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
 * DAO for table "SurveyMapPointItem".
*/
public class SurveyMapPointItemDao extends AbstractDao<SurveyMapPointItem, Long> {

    /**
     * Must match the name hard-coded in createTable, dropTable and the CREATE INDEX statement,
     * because those SQL strings do not read this constant.
     */
    public static final String TABLENAME = "SurveyMapPointItem";

    /**
     * Properties of entity SurveyMapPointItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key (fourth argument true). Its ordinal 0 is why
         * readKey reads offset + 0 and bindValues binds it at index 1. Each ordinal here must
         * equal the column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "Id");
        /**
         * PointName is a nullable String, so it is written only when non-null and read through an
         * isNull check. The primitive columns that follow have NOT NULL constraints and are read
         * without that check.
         */
        public final static Property PointName = new Property(1, String.class, "PointName", false, "PointName");
        /**
         * Worked example: Latitude has ordinal 2, so bindValues binds it at index 3 and readEntity
         * reads cursor column offset + 2, which is column 2 when offset is 0.
         */
        public final static Property Latitude = new Property(2, double.class, "Latitude", false, "Latitude");
        public final static Property Longitude = new Property(3, double.class, "Longitude", false, "Longitude");
        public final static Property Altitude = new Property(4, double.class, "Altitude", false, "Altitude");
        public final static Property Code = new Property(5, String.class, "Code", false, "Code");
        public final static Property North = new Property(6, double.class, "North", false, "North");
        public final static Property East = new Property(7, double.class, "East", false, "East");
        public final static Property High = new Property(8, double.class, "High", false, "High");
        public final static Property HeightOfAntenna = new Property(9, double.class, "HeightOfAntenna", false, "HeightOfAntenna");
        public final static Property SolutionType = new Property(10, int.class, "SolutionType", false, "SolutionType");
        public final static Property UtcTime = new Property(11, long.class, "UtcTime", false, "UtcTime");
        public final static Property LocalTime = new Property(12, long.class, "LocalTime", false, "LocalTime");
        public final static Property BaseSpaceDist = new Property(13, double.class, "BaseSpaceDist", false, "BaseSpaceDist");
        public final static Property BaseDist = new Property(14, double.class, "BaseDist", false, "BaseDist");
        public final static Property AgeOfDiff = new Property(15, int.class, "AgeOfDiff", false, "AgeOfDiff");
        /**
         * HRMS, VRMS and PDOP are float fields stored in REAL columns. bindValues widens them to
         * double, and readEntity narrows them back with getFloat.
         */
        public final static Property HRMS = new Property(16, float.class, "HRMS", false, "HRMS");
        public final static Property VRMS = new Property(17, float.class, "VRMS", false, "VRMS");
        public final static Property PDOP = new Property(18, float.class, "PDOP", false, "PDOP");
        public final static Property SatInSolution = new Property(19, int.class, "SatInSolution", false, "SatInSolution");
        public final static Property TypeOfSave = new Property(20, int.class, "TypeOfSave", false, "TypeOfSave");
        public final static Property ModeOfCoor = new Property(21, int.class, "ModeOfCoor", false, "ModeOfCoor");
        public final static Property TypeOfCoor = new Property(22, int.class, "TypeOfCoor", false, "TypeOfCoor");
        /**
         * IsDelete is a boolean stored as INTEGER 1 or 0. readEntity treats any non-zero value as
         * true.
         */
        public final static Property IsDelete = new Property(23, boolean.class, "IsDelete", false, "IsDelete");
        public final static Property PhotoPath = new Property(24, String.class, "PhotoPath", false, "PhotoPath");
        /**
         * SurfaceFeatureId is a nullable Long. Among the INTEGER columns, it is the only one
         * besides Id that may be NULL, and it is the one column createTable indexes.
         */
        public final static Property SurfaceFeatureId = new Property(25, Long.class, "SurfaceFeatureId", false, "SurfaceFeatureId");
        /**
         * Index has the last ordinal, 26, so it maps to bind index 27, the highest index
         * bindValues uses.
         */
        public final static Property Index = new Property(26, int.class, "Index", false, "Index");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to the base class.
     */
    public SurveyMapPointItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the owning DaoSession to AbstractDao.
     */
    public SurveyMapPointItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag controls both statements. With ifNotExists true, CREATE TABLE and CREATE INDEX
        // are each skipped when their object already exists, so repeated calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. Because Id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, SQLite assigns a fresh, never-reused id when an insert leaves it NULL.
        // Index is quoted because INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"SurveyMapPointItem\" (" + //
                "\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"PointName\" TEXT," + // 1: PointName
                "\"Latitude\" REAL NOT NULL ," + // 2: Latitude
                "\"Longitude\" REAL NOT NULL ," + // 3: Longitude
                "\"Altitude\" REAL NOT NULL ," + // 4: Altitude
                "\"Code\" TEXT," + // 5: Code
                "\"North\" REAL NOT NULL ," + // 6: North
                "\"East\" REAL NOT NULL ," + // 7: East
                "\"High\" REAL NOT NULL ," + // 8: High
                "\"HeightOfAntenna\" REAL NOT NULL ," + // 9: HeightOfAntenna
                "\"SolutionType\" INTEGER NOT NULL ," + // 10: SolutionType
                "\"UtcTime\" INTEGER NOT NULL ," + // 11: UtcTime
                "\"LocalTime\" INTEGER NOT NULL ," + // 12: LocalTime
                "\"BaseSpaceDist\" REAL NOT NULL ," + // 13: BaseSpaceDist
                "\"BaseDist\" REAL NOT NULL ," + // 14: BaseDist
                "\"AgeOfDiff\" INTEGER NOT NULL ," + // 15: AgeOfDiff
                "\"HRMS\" REAL NOT NULL ," + // 16: HRMS
                "\"VRMS\" REAL NOT NULL ," + // 17: VRMS
                "\"PDOP\" REAL NOT NULL ," + // 18: PDOP
                "\"SatInSolution\" INTEGER NOT NULL ," + // 19: SatInSolution
                "\"TypeOfSave\" INTEGER NOT NULL ," + // 20: TypeOfSave
                "\"ModeOfCoor\" INTEGER NOT NULL ," + // 21: ModeOfCoor
                "\"TypeOfCoor\" INTEGER NOT NULL ," + // 22: TypeOfCoor
                "\"IsDelete\" INTEGER NOT NULL ," + // 23: IsDelete
                "\"PhotoPath\" TEXT," + // 24: PhotoPath
                "\"SurfaceFeatureId\" INTEGER," + // 25: SurfaceFeatureId
                "\"Index\" INTEGER NOT NULL );"); // 26: Index
        // Indexes SurfaceFeatureId so lookups by that column avoid a full table scan. The index
        // needs the table, which is why this statement runs after CREATE TABLE.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SurveyMapPointItem_SurfaceFeatureId ON SurveyMapPointItem" + " (\"SurfaceFeatureId\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail. SQLite removes the
        // SurfaceFeatureId index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SurveyMapPointItem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyMapPointItem entity) {
        // Clearing first matters because a compiled statement can be reused across entities. A
        // field skipped below as null must reach SQLite as NULL, not as the previous entity's
        // value.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // A null Id stays unbound, so an insert stores NULL and SQLite assigns the key.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String PointName = entity.getPointName();
        if (PointName != null) {
            stmt.bindString(2, PointName);
        }
        // Doubles and primitive ints are bound unconditionally, with ints and longs going through
        // bindLong.
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getAltitude());
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(6, Code);
        }
        stmt.bindDouble(7, entity.getNorth());
        stmt.bindDouble(8, entity.getEast());
        stmt.bindDouble(9, entity.getHigh());
        stmt.bindDouble(10, entity.getHeightOfAntenna());
        stmt.bindLong(11, entity.getSolutionType());
        stmt.bindLong(12, entity.getUtcTime());
        stmt.bindLong(13, entity.getLocalTime());
        stmt.bindDouble(14, entity.getBaseSpaceDist());
        stmt.bindDouble(15, entity.getBaseDist());
        stmt.bindLong(16, entity.getAgeOfDiff());
        stmt.bindDouble(17, entity.getHRMS());
        stmt.bindDouble(18, entity.getVRMS());
        stmt.bindDouble(19, entity.getPDOP());
        stmt.bindLong(20, entity.getSatInSolution());
        stmt.bindLong(21, entity.getTypeOfSave());
        stmt.bindLong(22, entity.getModeOfCoor());
        stmt.bindLong(23, entity.getTypeOfCoor());
        // SQLite has no boolean type, so IsDelete is written as 1 or 0.
        stmt.bindLong(24, entity.getIsDelete() ? 1L: 0L);
 
        String PhotoPath = entity.getPhotoPath();
        if (PhotoPath != null) {
            stmt.bindString(25, PhotoPath);
        }
 
        Long SurfaceFeatureId = entity.getSurfaceFeatureId();
        if (SurfaceFeatureId != null) {
            stmt.bindLong(26, SurfaceFeatureId);
        }
        // Index is bound last, at position 27, one past its ordinal 26.
        stmt.bindLong(27, entity.getIndex());
    }

    /**
     * Binds the same values as the SQLiteStatement overload, through greenDAO's Database
     * abstraction. Any column change must be made in both methods.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyMapPointItem entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String PointName = entity.getPointName();
        if (PointName != null) {
            stmt.bindString(2, PointName);
        }
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getAltitude());
 
        String Code = entity.getCode();
        if (Code != null) {
            stmt.bindString(6, Code);
        }
        stmt.bindDouble(7, entity.getNorth());
        stmt.bindDouble(8, entity.getEast());
        stmt.bindDouble(9, entity.getHigh());
        stmt.bindDouble(10, entity.getHeightOfAntenna());
        stmt.bindLong(11, entity.getSolutionType());
        stmt.bindLong(12, entity.getUtcTime());
        stmt.bindLong(13, entity.getLocalTime());
        stmt.bindDouble(14, entity.getBaseSpaceDist());
        stmt.bindDouble(15, entity.getBaseDist());
        stmt.bindLong(16, entity.getAgeOfDiff());
        stmt.bindDouble(17, entity.getHRMS());
        stmt.bindDouble(18, entity.getVRMS());
        stmt.bindDouble(19, entity.getPDOP());
        stmt.bindLong(20, entity.getSatInSolution());
        stmt.bindLong(21, entity.getTypeOfSave());
        stmt.bindLong(22, entity.getModeOfCoor());
        stmt.bindLong(23, entity.getTypeOfCoor());
        stmt.bindLong(24, entity.getIsDelete() ? 1L: 0L);
 
        String PhotoPath = entity.getPhotoPath();
        if (PhotoPath != null) {
            stmt.bindString(25, PhotoPath);
        }
 
        Long SurfaceFeatureId = entity.getSurfaceFeatureId();
        if (SurfaceFeatureId != null) {
            stmt.bindLong(26, SurfaceFeatureId);
        }
        stmt.bindLong(27, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SurveyMapPointItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose argument order must follow
        // the column ordinals. offset is added to every index so the row can start partway into a
        // wider cursor; with offset 10, Latitude comes from column 12.
        SurveyMapPointItem entity = new SurveyMapPointItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PointName
            cursor.getDouble(offset + 2), // Latitude
            cursor.getDouble(offset + 3), // Longitude
            cursor.getDouble(offset + 4), // Altitude
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Code
            cursor.getDouble(offset + 6), // North
            cursor.getDouble(offset + 7), // East
            cursor.getDouble(offset + 8), // High
            cursor.getDouble(offset + 9), // HeightOfAntenna
            cursor.getInt(offset + 10), // SolutionType
            cursor.getLong(offset + 11), // UtcTime
            cursor.getLong(offset + 12), // LocalTime
            cursor.getDouble(offset + 13), // BaseSpaceDist
            cursor.getDouble(offset + 14), // BaseDist
            cursor.getInt(offset + 15), // AgeOfDiff
            cursor.getFloat(offset + 16), // HRMS
            cursor.getFloat(offset + 17), // VRMS
            cursor.getFloat(offset + 18), // PDOP
            cursor.getInt(offset + 19), // SatInSolution
            cursor.getInt(offset + 20), // TypeOfSave
            cursor.getInt(offset + 21), // ModeOfCoor
            cursor.getInt(offset + 22), // TypeOfCoor
            cursor.getShort(offset + 23) != 0, // IsDelete
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // PhotoPath
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // SurfaceFeatureId
            cursor.getInt(offset + 26) // Index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurveyMapPointItem entity, int offset) {
        // Refills an existing entity from the row at offset, using the same column indices and
        // null checks as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPointName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setAltitude(cursor.getDouble(offset + 4));
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNorth(cursor.getDouble(offset + 6));
        entity.setEast(cursor.getDouble(offset + 7));
        entity.setHigh(cursor.getDouble(offset + 8));
        entity.setHeightOfAntenna(cursor.getDouble(offset + 9));
        entity.setSolutionType(cursor.getInt(offset + 10));
        entity.setUtcTime(cursor.getLong(offset + 11));
        entity.setLocalTime(cursor.getLong(offset + 12));
        entity.setBaseSpaceDist(cursor.getDouble(offset + 13));
        entity.setBaseDist(cursor.getDouble(offset + 14));
        entity.setAgeOfDiff(cursor.getInt(offset + 15));
        entity.setHRMS(cursor.getFloat(offset + 16));
        entity.setVRMS(cursor.getFloat(offset + 17));
        entity.setPDOP(cursor.getFloat(offset + 18));
        entity.setSatInSolution(cursor.getInt(offset + 19));
        entity.setTypeOfSave(cursor.getInt(offset + 20));
        entity.setModeOfCoor(cursor.getInt(offset + 21));
        entity.setTypeOfCoor(cursor.getInt(offset + 22));
        // Any non-zero value reads as true, matching the 1 or 0 written by bindValues.
        entity.setIsDelete(cursor.getShort(offset + 23) != 0);
        entity.setPhotoPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSurfaceFeatureId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setIndex(cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurveyMapPointItem entity, long rowId) {
        // Copies the SQLite row id into Id. For an INTEGER PRIMARY KEY column, the row id is the
        // key itself.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurveyMapPointItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SurveyMapPointItem entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must be non-null. It
        // returns true once the entity has an Id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true. The entity exposes setters, which updateKeyAfterInsert and the refilling
        // readEntity depend on.
        return true;
    }
    
}
