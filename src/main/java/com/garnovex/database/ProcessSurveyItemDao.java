/*
 * Maps ProcessSurveyItem objects to rows of the SQLite table "ProcessSurveyTable" through
 * greenDAO's AbstractDao, which calls the hooks defined here during insert, load and refresh. The
 * static helpers create or drop the table, and the Properties class exposes each column's ordinal,
 * Java type and column name for query building. On write, bindValues copies the entity's fields
 * into statement parameters numbered from 1. On read, readKey and the two readEntity methods pull
 * the same fields from a cursor starting at a caller-given offset. Property ordinals, the CREATE
 * TABLE column order, bind positions minus one, and cursor offsets must all stay in step; a column
 * added in one place and not the others shifts every later field.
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
 * DAO whose key type is Long, the nullable Id field; AbstractDao uses the overridden methods below
 * to move data between ProcessSurveyItem and the table, so this class holds no state of its own
 * beyond what the base class keeps.
 */
public class ProcessSurveyItemDao extends AbstractDao<ProcessSurveyItem, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out literally instead of using
     * this constant, so a rename has to change all three strings.
     */
    public static final String TABLENAME = "ProcessSurveyTable";

    /**
     * Properties of entity ProcessSurveyItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes (ordinal, Java type, property name, is-primary-key, column name);
         * the ordinal is the column's 0-based position, which readEntity uses as the cursor offset
         * delta. Id is the only primary key, and it is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property PointName = new Property(1, String.class, "PointName", false, "PointName");
        public final static Property Latitude = new Property(2, double.class, "Latitude", false, "Latitude");
        public final static Property Longitude = new Property(3, double.class, "Longitude", false, "Longitude");
        public final static Property Altitude = new Property(4, double.class, "Altitude", false, "Altitude");
        /**
         * Code is one of only three object-typed properties, with Id and PointName; it may be
         * null, so its column is the only TEXT column besides PointName without NOT NULL.
         */
        public final static Property Code = new Property(5, String.class, "Code", false, "Code");
        public final static Property North = new Property(6, double.class, "North", false, "North");
        public final static Property East = new Property(7, double.class, "East", false, "East");
        public final static Property High = new Property(8, double.class, "High", false, "High");
        public final static Property HeightOfAntenna = new Property(9, double.class, "HeightOfAntenna", false, "HeightOfAntenna");
        public final static Property SolutionType = new Property(10, int.class, "SolutionType", false, "SolutionType");
        /**
         * Both time fields are Java long values stored in INTEGER columns and read back with
         * getLong, so no range is lost in either direction.
         */
        public final static Property UtcTime = new Property(11, long.class, "UtcTime", false, "UtcTime");
        public final static Property LocalTime = new Property(12, long.class, "LocalTime", false, "LocalTime");
        public final static Property BaseSpaceDist = new Property(13, double.class, "BaseSpaceDist", false, "BaseSpaceDist");
        public final static Property BaseDist = new Property(14, double.class, "BaseDist", false, "BaseDist");
        public final static Property AgeOfDiff = new Property(15, int.class, "AgeOfDiff", false, "AgeOfDiff");
        /**
         * HRMS, VRMS and PDOP are Java floats kept in REAL columns; widening float to double on
         * write is exact, so reading back with getFloat returns the same float value.
         */
        public final static Property HRMS = new Property(16, float.class, "HRMS", false, "HRMS");
        public final static Property VRMS = new Property(17, float.class, "VRMS", false, "VRMS");
        public final static Property PDOP = new Property(18, float.class, "PDOP", false, "PDOP");
        public final static Property SatInSolution = new Property(19, int.class, "SatInSolution", false, "SatInSolution");
        public final static Property TypeOfSave = new Property(20, int.class, "TypeOfSave", false, "TypeOfSave");
        public final static Property ModeOfCoor = new Property(21, int.class, "ModeOfCoor", false, "ModeOfCoor");
        public final static Property TypeOfCoor = new Property(22, int.class, "TypeOfCoor", false, "TypeOfCoor");
        public final static Property TypeOfAntenna = new Property(23, int.class, "TypeOfAntenna", false, "TypeOfAntenna");
        public final static Property InputHeightOfAntenna = new Property(24, double.class, "InputHeightOfAntenna", false, "InputHeightOfAntenna");
        public final static Property GroundEllipsoidHigh = new Property(25, double.class, "GroundEllipsoidHigh", false, "GroundEllipsoidHigh");
        public final static Property Offset = new Property(26, double.class, "Offset", false, "Offset");
        public final static Property Mileage = new Property(27, double.class, "Mileage", false, "Mileage");
        public final static Property PileMileage = new Property(28, double.class, "PileMileage", false, "PileMileage");
        public final static Property PileHigh = new Property(29, double.class, "PileHigh", false, "PileHigh");
        public final static Property PileDesignHigh = new Property(30, double.class, "PileDesignHigh", false, "PileDesignHigh");
        public final static Property PileDesignHighDiff = new Property(31, double.class, "PileDesignHighDiff", false, "PileDesignHighDiff");
        public final static Property TypeOfSaveRelated1 = new Property(32, double.class, "TypeOfSaveRelated1", false, "TypeOfSaveRelated1");
        public final static Property TypeOfSaveRelated2 = new Property(33, double.class, "TypeOfSaveRelated2", false, "TypeOfSaveRelated2");
        public final static Property TypeOfSaveRelated3 = new Property(34, double.class, "TypeOfSaveRelated3", false, "TypeOfSaveRelated3");
        /**
         * Boolean properties have no native SQLite type; they are written as INTEGER 1 or 0 and
         * read back as true for any non-zero value.
         */
        public final static Property IsUseTiltSurvey = new Property(35, boolean.class, "IsUseTiltSurvey", false, "IsUseTiltSurvey");
        public final static Property IsUseTPI = new Property(36, boolean.class, "IsUseTPI", false, "IsUseTPI");
        public final static Property TiltMode = new Property(37, int.class, "TiltMode", false, "TiltMode");
        public final static Property Axis = new Property(38, double.class, "Axis", false, "Axis");
        public final static Property Roll = new Property(39, double.class, "Roll", false, "Roll");
        public final static Property Pitch = new Property(40, double.class, "Pitch", false, "Pitch");
        public final static Property Heading = new Property(41, double.class, "Heading", false, "Heading");
        /**
         * The property and column names here start with a lowercase "e" ("eBubbleX"), while the
         * constant and the entity accessors use "EBubbleX"; raw SQL must use the lowercase column
         * name.
         */
        public final static Property EBubbleX = new Property(42, double.class, "eBubbleX", false, "eBubbleX");
        public final static Property EBubbleY = new Property(43, double.class, "eBubbleY", false, "eBubbleY");
        /**
         * YawRate has the highest ordinal, 44, giving 45 columns; bindValues therefore uses
         * parameter positions 1 to 45.
         */
        public final static Property YawRate = new Property(44, double.class, "YawRate", false, "YawRate");
    }


    /**
     * Hands the table configuration to AbstractDao with no session attached.
     */
    public ProcessSurveyItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also passes the owning DaoSession to AbstractDao.
     */
    public ProcessSurveyItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the concatenated SQL valid; with false the
        // statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" uses INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills the key when Id is bound
        // as NULL and will not hand out an id it has already used. Every column backed by a Java
        // primitive is NOT NULL, matching readEntity, which reads those columns without isNull
        // checks.
        db.execSQL("CREATE TABLE " + constraint + "\"ProcessSurveyTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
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
                "\"TypeOfAntenna\" INTEGER NOT NULL ," + // 23: TypeOfAntenna
                "\"InputHeightOfAntenna\" REAL NOT NULL ," + // 24: InputHeightOfAntenna
                "\"GroundEllipsoidHigh\" REAL NOT NULL ," + // 25: GroundEllipsoidHigh
                "\"Offset\" REAL NOT NULL ," + // 26: Offset
                "\"Mileage\" REAL NOT NULL ," + // 27: Mileage
                "\"PileMileage\" REAL NOT NULL ," + // 28: PileMileage
                "\"PileHigh\" REAL NOT NULL ," + // 29: PileHigh
                "\"PileDesignHigh\" REAL NOT NULL ," + // 30: PileDesignHigh
                "\"PileDesignHighDiff\" REAL NOT NULL ," + // 31: PileDesignHighDiff
                "\"TypeOfSaveRelated1\" REAL NOT NULL ," + // 32: TypeOfSaveRelated1
                "\"TypeOfSaveRelated2\" REAL NOT NULL ," + // 33: TypeOfSaveRelated2
                "\"TypeOfSaveRelated3\" REAL NOT NULL ," + // 34: TypeOfSaveRelated3
                "\"IsUseTiltSurvey\" INTEGER NOT NULL ," + // 35: IsUseTiltSurvey
                "\"IsUseTPI\" INTEGER NOT NULL ," + // 36: IsUseTPI
                "\"TiltMode\" INTEGER NOT NULL ," + // 37: TiltMode
                "\"Axis\" REAL NOT NULL ," + // 38: Axis
                "\"Roll\" REAL NOT NULL ," + // 39: Roll
                "\"Pitch\" REAL NOT NULL ," + // 40: Pitch
                "\"Heading\" REAL NOT NULL ," + // 41: Heading
                "\"eBubbleX\" REAL NOT NULL ," + // 42: EBubbleX
                "\"eBubbleY\" REAL NOT NULL ," + // 43: EBubbleY
                "\"YawRate\" REAL NOT NULL );"); // 44: YawRate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "ProcessSurveyTable"; with false,
        // dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ProcessSurveyTable\"";
        // Removes the table together with all stored survey rows.
        db.execSQL(sql);
    }

    /**
     * Fills an insert statement from the entity for the greenDAO DatabaseStatement wrapper; each
     * parameter position is the Property ordinal plus one, for example Latitude, ordinal 2, binds
     * at position 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProcessSurveyItem entity) {
        // Resetting every parameter to NULL first means a field skipped below, such as a null
        // PointName, is stored as NULL instead of keeping the value from an earlier entity bound
        // to the same statement.
        stmt.clearBindings();

        // A null Id is left unbound, so the key column receives NULL and SQLite assigns the next
        // AUTOINCREMENT value; a non-null Id is inserted as given.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        // A null PointName is simply not bound, so the nullable TEXT column stores NULL.
        String PointName = entity.getPointName();
        if (PointName != null) {
            stmt.bindString(2, PointName);
        }
        // Primitive fields cannot be null, so they are always bound directly, with no null check.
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
        // int-valued fields are widened to long because the statement only offers bindLong for
        // integers.
        stmt.bindLong(11, entity.getSolutionType());
        stmt.bindLong(12, entity.getUtcTime());
        stmt.bindLong(13, entity.getLocalTime());
        stmt.bindDouble(14, entity.getBaseSpaceDist());
        stmt.bindDouble(15, entity.getBaseDist());
        stmt.bindLong(16, entity.getAgeOfDiff());
        // float values are widened to double for bindDouble; the conversion is exact, so nothing
        // is rounded on the way to the REAL column.
        stmt.bindDouble(17, entity.getHRMS());
        stmt.bindDouble(18, entity.getVRMS());
        stmt.bindDouble(19, entity.getPDOP());
        stmt.bindLong(20, entity.getSatInSolution());
        stmt.bindLong(21, entity.getTypeOfSave());
        stmt.bindLong(22, entity.getModeOfCoor());
        stmt.bindLong(23, entity.getTypeOfCoor());
        stmt.bindLong(24, entity.getTypeOfAntenna());
        stmt.bindDouble(25, entity.getInputHeightOfAntenna());
        stmt.bindDouble(26, entity.getGroundEllipsoidHigh());
        stmt.bindDouble(27, entity.getOffset());
        stmt.bindDouble(28, entity.getMileage());
        stmt.bindDouble(29, entity.getPileMileage());
        stmt.bindDouble(30, entity.getPileHigh());
        stmt.bindDouble(31, entity.getPileDesignHigh());
        stmt.bindDouble(32, entity.getPileDesignHighDiff());
        stmt.bindDouble(33, entity.getTypeOfSaveRelated1());
        stmt.bindDouble(34, entity.getTypeOfSaveRelated2());
        stmt.bindDouble(35, entity.getTypeOfSaveRelated3());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(36, entity.getIsUseTiltSurvey() ? 1L : 0L);
        stmt.bindLong(37, entity.getIsUseTPI() ? 1L : 0L);
        stmt.bindLong(38, entity.getTiltMode());
        stmt.bindDouble(39, entity.getAxis());
        stmt.bindDouble(40, entity.getRoll());
        stmt.bindDouble(41, entity.getPitch());
        stmt.bindDouble(42, entity.getHeading());
        stmt.bindDouble(43, entity.getEBubbleX());
        stmt.bindDouble(44, entity.getEBubbleY());
        // Position 45 is the last parameter, matching YawRate's ordinal 44 plus one.
        stmt.bindDouble(45, entity.getYawRate());
    }

    /**
     * Same mapping as the DatabaseStatement overload, but against Android's SQLiteStatement
     * directly; a column change has to be made in both overloads the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProcessSurveyItem entity) {
        // Clears earlier bindings for the same reason as in the other overload, so skipped null
        // fields end up as NULL.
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
        stmt.bindLong(24, entity.getTypeOfAntenna());
        stmt.bindDouble(25, entity.getInputHeightOfAntenna());
        stmt.bindDouble(26, entity.getGroundEllipsoidHigh());
        stmt.bindDouble(27, entity.getOffset());
        stmt.bindDouble(28, entity.getMileage());
        stmt.bindDouble(29, entity.getPileMileage());
        stmt.bindDouble(30, entity.getPileHigh());
        stmt.bindDouble(31, entity.getPileDesignHigh());
        stmt.bindDouble(32, entity.getPileDesignHighDiff());
        stmt.bindDouble(33, entity.getTypeOfSaveRelated1());
        stmt.bindDouble(34, entity.getTypeOfSaveRelated2());
        stmt.bindDouble(35, entity.getTypeOfSaveRelated3());
        stmt.bindLong(36, entity.getIsUseTiltSurvey() ? 1L : 0L);
        stmt.bindLong(37, entity.getIsUseTPI() ? 1L : 0L);
        stmt.bindLong(38, entity.getTiltMode());
        stmt.bindDouble(39, entity.getAxis());
        stmt.bindDouble(40, entity.getRoll());
        stmt.bindDouble(41, entity.getPitch());
        stmt.bindDouble(42, entity.getHeading());
        stmt.bindDouble(43, entity.getEBubbleX());
        stmt.bindDouble(44, entity.getEBubbleY());
        stmt.bindDouble(45, entity.getYawRate());
    }

    /**
     * offset is the index of this entity's first column in the cursor row; it is 0 for a plain
     * table query and larger when these columns follow others.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is "_id"; a NULL there yields a null key instead of 0, which getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ProcessSurveyItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing every column to the all-arguments constructor in ordinal
        // order, so that constructor's parameter order must match the Properties ordinals. Only
        // Id, PointName and Code are checked with isNull; every other column is NOT NULL and is
        // read with the getter for its Java type.
        ProcessSurveyItem entity = new ProcessSurveyItem( //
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
                cursor.getInt(offset + 23), // TypeOfAntenna
                cursor.getDouble(offset + 24), // InputHeightOfAntenna
                cursor.getDouble(offset + 25), // GroundEllipsoidHigh
                cursor.getDouble(offset + 26), // Offset
                cursor.getDouble(offset + 27), // Mileage
                cursor.getDouble(offset + 28), // PileMileage
                cursor.getDouble(offset + 29), // PileHigh
                cursor.getDouble(offset + 30), // PileDesignHigh
                cursor.getDouble(offset + 31), // PileDesignHighDiff
                cursor.getDouble(offset + 32), // TypeOfSaveRelated1
                cursor.getDouble(offset + 33), // TypeOfSaveRelated2
                cursor.getDouble(offset + 34), // TypeOfSaveRelated3
                cursor.getShort(offset + 35) != 0, // IsUseTiltSurvey
                cursor.getShort(offset + 36) != 0, // IsUseTPI
                cursor.getInt(offset + 37), // TiltMode
                cursor.getDouble(offset + 38), // Axis
                cursor.getDouble(offset + 39), // Roll
                cursor.getDouble(offset + 40), // Pitch
                cursor.getDouble(offset + 41), // Heading
                cursor.getDouble(offset + 42), // EBubbleX
                cursor.getDouble(offset + 43), // EBubbleY
                cursor.getDouble(offset + 44) // YawRate
        );
        // The new entity is not tied to any row cache here; AbstractDao handles that after this
        // returns.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ProcessSurveyItem entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor-based readEntity, so a refreshed object ends up matching the stored row.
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
        // getFloat narrows the stored REAL back to the float type the entity field uses.
        entity.setHRMS(cursor.getFloat(offset + 16));
        entity.setVRMS(cursor.getFloat(offset + 17));
        entity.setPDOP(cursor.getFloat(offset + 18));
        entity.setSatInSolution(cursor.getInt(offset + 19));
        entity.setTypeOfSave(cursor.getInt(offset + 20));
        entity.setModeOfCoor(cursor.getInt(offset + 21));
        entity.setTypeOfCoor(cursor.getInt(offset + 22));
        entity.setTypeOfAntenna(cursor.getInt(offset + 23));
        entity.setInputHeightOfAntenna(cursor.getDouble(offset + 24));
        entity.setGroundEllipsoidHigh(cursor.getDouble(offset + 25));
        entity.setOffset(cursor.getDouble(offset + 26));
        entity.setMileage(cursor.getDouble(offset + 27));
        entity.setPileMileage(cursor.getDouble(offset + 28));
        entity.setPileHigh(cursor.getDouble(offset + 29));
        entity.setPileDesignHigh(cursor.getDouble(offset + 30));
        entity.setPileDesignHighDiff(cursor.getDouble(offset + 31));
        entity.setTypeOfSaveRelated1(cursor.getDouble(offset + 32));
        entity.setTypeOfSaveRelated2(cursor.getDouble(offset + 33));
        entity.setTypeOfSaveRelated3(cursor.getDouble(offset + 34));
        // getShort(...) != 0 rebuilds the boolean; a stored 1 gives true, a stored 0 gives false.
        entity.setIsUseTiltSurvey(cursor.getShort(offset + 35) != 0);
        entity.setIsUseTPI(cursor.getShort(offset + 36) != 0);
        entity.setTiltMode(cursor.getInt(offset + 37));
        entity.setAxis(cursor.getDouble(offset + 38));
        entity.setRoll(cursor.getDouble(offset + 39));
        entity.setPitch(cursor.getDouble(offset + 40));
        entity.setHeading(cursor.getDouble(offset + 41));
        entity.setEBubbleX(cursor.getDouble(offset + 42));
        entity.setEBubbleY(cursor.getDouble(offset + 43));
        entity.setYawRate(cursor.getDouble(offset + 44));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ProcessSurveyItem entity, long rowId) {
        // Copies the rowid SQLite reported for the insert into the entity and returns it as the
        // key; for example, the first insert into an empty table returns rowId 1, so the entity's
        // Id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ProcessSurveyItem entity) {
        // Tolerates a null entity, returning null; an entity not yet inserted also yields null
        // through its null Id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ProcessSurveyItem entity) {
        // Expects a non-null entity, since unlike getKey it calls getId without a null check; it
        // returns false until an Id has been set, for instance by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be changed in place,
        // which the setters used by updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }

}
