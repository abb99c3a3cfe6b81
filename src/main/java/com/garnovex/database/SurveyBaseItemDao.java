/*
 * Maps SurveyBaseItem objects to rows of the SQLite table SurveyBaseTable through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's getters
 * into statement parameters 1 to 26 in column order, and readEntity builds or refills an entity
 * from cursor columns offset+0 to offset+25. readKey and updateKeyAfterInsert handle the
 * auto-assigned Long key. The CREATE column order, Property ordinals, bind indices and cursor
 * offsets all describe one layout and must change together.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SurveyBaseTable".
 */
public class SurveyBaseItemDao extends AbstractDao<SurveyBaseItem, Long> {

    public static final String TABLENAME = "SurveyBaseTable";

    /**
     * Properties of entity SurveyBaseItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column's position after the cursor offset in readEntity, and the bind
         * index is one higher.
         */
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property PointName = new Property(1, String.class, "PointName", false, "PointName");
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
        public final static Property HRMS = new Property(16, float.class, "HRMS", false, "HRMS");
        public final static Property VRMS = new Property(17, float.class, "VRMS", false, "VRMS");
        public final static Property PDOP = new Property(18, float.class, "PDOP", false, "PDOP");
        public final static Property SatInSolution = new Property(19, int.class, "SatInSolution", false, "SatInSolution");
        public final static Property TypeOfSave = new Property(20, int.class, "TypeOfSave", false, "TypeOfSave");
        public final static Property ModeOfCoor = new Property(21, int.class, "ModeOfCoor", false, "ModeOfCoor");
        public final static Property TypeOfCoor = new Property(22, int.class, "TypeOfCoor", false, "TypeOfCoor");
        public final static Property IsDelete = new Property(23, boolean.class, "IsDelete", false, "IsDelete");
        public final static Property PhotoPath = new Property(24, String.class, "PhotoPath", false, "PhotoPath");
        /**
         * Unlike every other property, the column name differs from the property name. Queries
         * through this Property use SURFACE_FEATURE_ID automatically, but raw SQL must spell the
         * column that way.
         */
        public final static Property SurfaceFeatureId = new Property(25, Long.class, "SurfaceFeatureId", false, "SURFACE_FEATURE_ID");
    }

    /**
     * Built on the first call to _querySurfaceFeatureItem_PointList under synchronized(this), then
     * reused for every later call with a fresh parameter.
     */
    private Query<SurveyBaseItem> surfaceFeatureItem_PointListQuery;

    public SurveyBaseItemDao(DaoConfig config) {
        super(config);
    }

    public SurveyBaseItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SurveyBaseTable"
        // (...), so repeated calls leave an existing table alone. With false it fails if the table
        // is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, while boxed and String fields stay nullable.
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SurveyBaseId the SQLite rowid, so inserting NULL
        // there yields an id larger than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"SurveyBaseTable\" (" +
                "\"SurveyBaseId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: SurveyBaseId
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
                "\"SURFACE_FEATURE_ID\" INTEGER);"); // 25: SurfaceFeatureId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SurveyBaseTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyBaseItem entity) {
        // Clears first so the nullable parameters skipped below are NULL and carry nothing over
        // from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        // A null key stays unbound, i.e. NULL, which makes SQLite pick the next id on insert.
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
 
        String PointName = entity.getPointName();
        if (PointName != null) {
            stmt.bindString(2, PointName);
        }
        // Bind indices are 1-based, one above the Property ordinal. For example, Latitude has
        // ordinal 2 and is bound at index 3.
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
        // Float values are widened to double for the REAL column; readEntity narrows them back
        // with getFloat.
        stmt.bindDouble(17, entity.getHRMS());
        stmt.bindDouble(18, entity.getVRMS());
        stmt.bindDouble(19, entity.getPDOP());
        stmt.bindLong(20, entity.getSatInSolution());
        stmt.bindLong(21, entity.getTypeOfSave());
        stmt.bindLong(22, entity.getModeOfCoor());
        stmt.bindLong(23, entity.getTypeOfCoor());
        // The boolean is stored as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(24, entity.getIsDelete() ? 1L: 0L);
 
        String PhotoPath = entity.getPhotoPath();
        if (PhotoPath != null) {
            stmt.bindString(25, PhotoPath);
        }
 
        // Only null produces SQL NULL here; the -1 default from the no-argument constructor is
        // written as -1.
        Long SurfaceFeatureId = entity.getSurfaceFeatureId();
        if (SurfaceFeatureId != null) {
            stmt.bindLong(26, SurfaceFeatureId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyBaseItem entity) {
        // Same binding as the Database overload, used when greenDAO works on Android's
        // SQLiteStatement directly. Both bodies must list the same indices and null checks.
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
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
    }

    @Override
    public Long getKey(SurveyBaseItem entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SurveyBaseItem entity) {
        // Unlike getKey, there is no null check, so the entity must be non-null. The result
        // becomes true once a key is set, either by the caller or by updateKeyAfterInsert.
        return entity.getSurveyBaseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public SurveyBaseItem readEntity(Cursor cursor, int offset) {
        // Reads column offset+ordinal for each field, so the entity's columns may start anywhere
        // in the cursor row. Nullable columns are checked with isNull first so a NULL stays null
        // instead of turning into a number. A NULL SURFACE_FEATURE_ID therefore passes null to the
        // constructor, replacing the -1 default.
        SurveyBaseItem entity = new SurveyBaseItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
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
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25) // SurfaceFeatureId
        );
        // The entity is returned without attaching it to greenDAO's identity scope; that step is
        // left to the AbstractDao caller.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SurveyBaseItem entity, int offset) {
        // Refills an existing instance in place with the same offsets and null handling as the
        // constructor variant; the two must be kept identical.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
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
        // Any nonzero stored value counts as deleted, matching the 1 or 0 written by bindValues.
        entity.setIsDelete(cursor.getShort(offset + 23) != 0);
        entity.setPhotoPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSurfaceFeatureId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first entity column, at offset+0, matching ordinal 0 of
        // SurveyBaseId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    protected final Long updateKeyAfterInsert(SurveyBaseItem entity, long rowId) {
        // Because SurveyBaseId is the rowid, the id SQLite returns for the insert is the key
        // itself. Writing it back makes hasKey true, so a later update targets this row.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
     /**
      * Returns every row whose SURFACE_FEATURE_ID equals the given id, deleted or not, through one
      * query built once with a placeholder parameter.
      */
     public List<SurveyBaseItem> _querySurfaceFeatureItem_PointList(Long SurfaceFeatureId) {
        synchronized (this) {
            // Building inside the synchronized block ensures two threads calling at once build and
            // store the query only once.
            if (surfaceFeatureItem_PointListQuery == null) {
                QueryBuilder<SurveyBaseItem> queryBuilder = queryBuilder();
                // The null value here only creates parameter slot 0; the real id is set on each
                // call below.
                queryBuilder.where(Properties.SurfaceFeatureId.eq(null));
                surfaceFeatureItem_PointListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance. Setting its parameter
        // therefore does not change the value another thread is using, and the shared cached query
        // is never parameterized directly.
        Query<SurveyBaseItem> query = surfaceFeatureItem_PointListQuery.forCurrentThread();
        // Slot 0 is the only where condition. For example, passing 7 lists rows with
        // SURFACE_FEATURE_ID = 7, while items saved with the -1 default come back only when -1 is
        // passed.
        query.setParameter(0, SurfaceFeatureId);
        return query.list();
    }

}
