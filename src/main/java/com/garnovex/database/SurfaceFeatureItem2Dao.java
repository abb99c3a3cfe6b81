/*
 * Maps SurfaceFeatureItem2 objects to and from the SurfaceFeatureItem2 SQLite table through
 * greenDAO's AbstractDao. Several places share one numbering from 0 to 15: the Properties
 * ordinals, the column order in createTable, the bind positions in both bindValues overloads and
 * the cursor offsets in both readEntity methods. Each column is bound at its ordinal plus one and
 * read at offset plus its ordinal. On insert, bindValues leaves a null Id unbound, SQLite assigns
 * a row id, and updateKeyAfterInsert writes it onto the entity. readKey, getKey and hasKey let the
 * base class locate the primary key.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SurfaceFeatureItem2Dao extends AbstractDao<SurfaceFeatureItem2, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable, which repeat it
     * literally instead of using this constant.
     */
    public static final String TABLENAME = "SurfaceFeatureItem2";

    /**
     * Properties of entity SurfaceFeatureItem2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal shared with bind positions and cursor offsets, the
         * fourth marks the primary key (set only here), and the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "Id");

        public final static Property CassItemId = new Property(1, long.class, "CassItemId", false, "CassItemId");

        public final static Property Note = new Property(2, String.class, "Note", false, "Note");

        public final static Property ObjectType = new Property(3, int.class, "ObjectType", false, "ObjectType");

        public final static Property UserCode = new Property(4, String.class, "UserCode", false, "UserCode");
        public final static Property Layer = new Property(5, String.class, "Layer", false, "Layer");
        public final static Property CassName = new Property(6, String.class, "CassName", false, "CassName");
        public final static Property PointsId = new Property(7, String.class, "PointsId", false, "PointsId");
        /**
         * The column name ArcPointsId differs from the property name ArcPointsIndex. Queries built
         * from this Property use the column name, which matches createTable.
         */
        public final static Property ArcPointsIndex = new Property(8, String.class, "ArcPointsIndex", false, "ArcPointsId");
        public final static Property IsClose = new Property(9, boolean.class, "IsClose", false, "IsClose");

        public final static Property IsNiHe = new Property(10, boolean.class, "IsNiHe", false, "IsNiHe");

        public final static Property Param1 = new Property(11, String.class, "Param1", false, "Param1");

        public final static Property Param2 = new Property(12, String.class, "Param2", false, "Param2");
        public final static Property Param3 = new Property(13, String.class, "Param3", false, "Param3");
        public final static Property Param4 = new Property(14, String.class, "Param4", false, "Param4");

        public final static Property Param5 = new Property(15, String.class, "Param5", false, "Param5");
    }


    /**
     * Builds the DAO from the config alone, with no session passed to the base class.
     */
    public SurfaceFeatureItem2Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the session to the base class only; unlike SurfaceFeatureItemDao, this class keeps no
     * session field and does not override attachEntity.
     */
    public SurfaceFeatureItem2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "SurfaceFeatureItem2" (...), so running it against an existing table does nothing
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives (CassItemId, ObjectType, IsClose, IsNiHe) are NOT
        // NULL, while the String columns and the Long key accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SurfaceFeatureItem2\" (" +
                "\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"CassItemId\" INTEGER NOT NULL ," + // 1: CassItemId
                "\"Note\" TEXT," + // 2: Note
                "\"ObjectType\" INTEGER NOT NULL ," + // 3: ObjectType
                "\"UserCode\" TEXT," + // 4: UserCode
                "\"Layer\" TEXT," + // 5: Layer
                "\"CassName\" TEXT," + // 6: CassName
                "\"PointsId\" TEXT," + // 7: PointsId
                "\"ArcPointsId\" TEXT," + // 8: ArcPointsIndex
                "\"IsClose\" INTEGER NOT NULL ," + // 9: IsClose
                "\"IsNiHe\" INTEGER NOT NULL ," + // 10: IsNiHe
                "\"Param1\" TEXT," + // 11: Param1
                "\"Param2\" TEXT," + // 12: Param2
                "\"Param3\" TEXT," + // 13: Param3
                "\"Param4\" TEXT," + // 14: Param4
                "\"Param5\" TEXT);"); // 15: Param5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SurfaceFeatureItem2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SurfaceFeatureItem2 entity) {
        // A statement can be reused across entities, so clearing first makes every field skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // A null Id leaves position 1 as NULL, so the AUTOINCREMENT key assigns the next row id.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getCassItemId());
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
        stmt.bindLong(4, entity.getObjectType());
 
        String UserCode = entity.getUserCode();
        if (UserCode != null) {
            stmt.bindString(5, UserCode);
        }
 
        String Layer = entity.getLayer();
        if (Layer != null) {
            stmt.bindString(6, Layer);
        }
 
        String CassName = entity.getCassName();
        if (CassName != null) {
            stmt.bindString(7, CassName);
        }
 
        String PointsId = entity.getPointsId();
        if (PointsId != null) {
            stmt.bindString(8, PointsId);
        }
 
        String ArcPointsIndex = entity.getArcPointsIndex();
        if (ArcPointsIndex != null) {
            stmt.bindString(9, ArcPointsIndex);
        }
        // Position 10 is IsClose, ordinal 9: true binds 1 and false binds 0, so an object whose
        // IsClose is false stores 0.
        stmt.bindLong(10, entity.getIsClose() ? 1L: 0L);

        stmt.bindLong(11, entity.getIsNiHe() ? 1L : 0L);
 
        String Param1 = entity.getParam1();
        if (Param1 != null) {
            stmt.bindString(12, Param1);
        }
        
        String Param2 = entity.getParam2();
        if (Param2 != null) {
            stmt.bindString(13, Param2);
        }
        
        String Param3 = entity.getParam3();
        if (Param3 != null) {
            stmt.bindString(14, Param3);
        }
        
        String Param4 = entity.getParam4();
        if (Param4 != null) {
            stmt.bindString(15, Param4);
        }

        String Param5 = entity.getParam5();
        if (Param5 != null) {
            // Param5 has ordinal 15, so it binds at position 16, the last placeholder.
            stmt.bindString(16, Param5);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurfaceFeatureItem2 entity) {
        // Repeats the SQLiteStatement overload position for position through greenDAO's
        // DatabaseStatement wrapper; the two must change together or rows would differ depending
        // on which statement type the base class uses.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindLong(2, entity.getCassItemId());
 
        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
        stmt.bindLong(4, entity.getObjectType());
 
        String UserCode = entity.getUserCode();
        if (UserCode != null) {
            stmt.bindString(5, UserCode);
        }
 
        String Layer = entity.getLayer();
        if (Layer != null) {
            stmt.bindString(6, Layer);
        }
 
        String CassName = entity.getCassName();
        if (CassName != null) {
            stmt.bindString(7, CassName);
        }
 
        String PointsId = entity.getPointsId();
        if (PointsId != null) {
            stmt.bindString(8, PointsId);
        }
 
        String ArcPointsIndex = entity.getArcPointsIndex();
        if (ArcPointsIndex != null) {
            stmt.bindString(9, ArcPointsIndex);
        }
        stmt.bindLong(10, entity.getIsClose() ? 1L: 0L);

        stmt.bindLong(11, entity.getIsNiHe() ? 1L : 0L);
 
        String Param1 = entity.getParam1();
        if (Param1 != null) {
            stmt.bindString(12, Param1);
        }

        String Param2 = entity.getParam2();
        if (Param2 != null) {
            stmt.bindString(13, Param2);
        }

        String Param3 = entity.getParam3();
        if (Param3 != null) {
            stmt.bindString(14, Param3);
        }

        String Param4 = entity.getParam4();
        if (Param4 != null) {
            stmt.bindString(15, Param4);
        }

        String Param5 = entity.getParam5();
        if (Param5 != null) {
            stmt.bindString(16, Param5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, nonzero when other columns
        // precede it in the row; a NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SurfaceFeatureItem2 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Nullable columns are checked with
        // isNull so NULL becomes null, while NOT NULL integer columns are read directly.
        SurfaceFeatureItem2 entity = new SurfaceFeatureItem2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // CassItemId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Note
            cursor.getInt(offset + 3), // ObjectType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UserCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Layer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // CassName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PointsId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ArcPointsIndex
            cursor.getShort(offset + 9) != 0, // IsClose
            cursor.getShort(offset + 10) != 0, // IsNiHe
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Param1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Param2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Param3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Param4
            cursor.isNull(offset + 15) ? null: cursor.getString(offset + 15) // Param5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurfaceFeatureItem2 entity, int offset) {
        // Overwrites every field of an instance the caller already holds from the current row, the
        // in-place counterpart of the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCassItemId(cursor.getLong(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setObjectType(cursor.getInt(offset + 3));
        entity.setUserCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLayer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPointsId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArcPointsIndex(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads as true, so the 1 that bindValues writes for true reads
        // back as true.
        entity.setIsClose(cursor.getShort(offset + 9) != 0);
        entity.setIsNiHe(cursor.getShort(offset + 10) != 0);
        entity.setParam1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParam2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setParam3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParam4(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setParam5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurfaceFeatureItem2 entity, long rowId) {
        // Receives SQLite's new row id after an insert; storing it on the entity lets a later
        // update or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurfaceFeatureItem2 entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SurfaceFeatureItem2 entity) {
        // The entity must be non-null here; a null Id means the object has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats every entity of this type as updatable.
        return true;
    }
    
}
