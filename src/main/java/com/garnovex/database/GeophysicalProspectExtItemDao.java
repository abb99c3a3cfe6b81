/*
 * Maps GeophysicalProspectExtItem objects to rows of GeophysicalProspectExtTable through
 * greenDAO's AbstractDao, keyed by the Long SurveyBaseId. createTable and dropTable manage the
 * table, the two bindValues overloads write an entity's fields into a statement, and readKey and
 * the two readEntity methods read a cursor row back starting at a given offset. The two boolean
 * fields are stored as INTEGER 1 or 0. One column order runs through the Properties ordinals, the
 * CREATE TABLE text, the bind indices and the cursor offsets, and all four must change together.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GeophysicalProspectExtItemDao extends AbstractDao<GeophysicalProspectExtItem, Long> {

    /**
     * The table name also appears as a literal in createTable and dropTable, so all three must
     * agree.
     */
    public static final String TABLENAME = "GeophysicalProspectExtTable";

    /**
     * Ordinal n matches cursor offset n and bind index n + 1; for example OnlyFixSolution is
     * ordinal 7, read at offset + 7 and bound at index 8. Only SurveyBaseId is flagged as the
     * primary key.
     */
    public static class Properties {
        public final static Property SurveyBaseId = new Property(0, Long.class, "SurveyBaseId", true, "SurveyBaseId");
        public final static Property LineName = new Property(1, String.class, "LineName", false, "LineName");
        public final static Property IsRepeatMeasurePoint = new Property(2, boolean.class, "IsRepeatMeasurePoint", false, "IsRepeatMeasurePoint");
        public final static Property HorizontalOffset = new Property(3, double.class, "HorizontalOffset", false, "HorizontalOffset");
        public final static Property VerticalOffset = new Property(4, double.class, "VerticalOffset", false, "VerticalOffset");
        public final static Property HighDiff = new Property(5, double.class, "HighDiff", false, "HighDiff");
        public final static Property DrawInfo = new Property(6, String.class, "DrawInfo", false, "DrawInfo");
        public final static Property OnlyFixSolution = new Property(7, boolean.class, "OnlyFixSolution", false, "OnlyFixSolution");
        public final static Property Remark = new Property(8, String.class, "Remark", false, "Remark");
        public final static Property PhotoAndVideo = new Property(9, String.class, "PhotoAndVideo", false, "PhotoAndVideo");
        public final static Property Record = new Property(10, String.class, "Record", false, "Record");
    }


    public GeophysicalProspectExtItemDao(DaoConfig config) {
        super(config);
    }
    
    public GeophysicalProspectExtItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it adds the
        // table only when it is absent and does not fail otherwise.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean fields become NOT NULL INTEGER columns and the doubles NOT NULL REAL
        // columns, while the Strings stay nullable TEXT; the INTEGER PRIMARY KEY column aliases
        // SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"GeophysicalProspectExtTable\" (" + //
                "\"SurveyBaseId\" INTEGER PRIMARY KEY ," + // 0: SurveyBaseId
                "\"LineName\" TEXT," + // 1: LineName
                "\"IsRepeatMeasurePoint\" INTEGER NOT NULL ," + // 2: IsRepeatMeasurePoint
                "\"HorizontalOffset\" REAL NOT NULL ," + // 3: HorizontalOffset
                "\"VerticalOffset\" REAL NOT NULL ," + // 4: VerticalOffset
                "\"HighDiff\" REAL NOT NULL ," + // 5: HighDiff
                "\"DrawInfo\" TEXT," + // 6: DrawInfo
                "\"OnlyFixSolution\" INTEGER NOT NULL ," + // 7: OnlyFixSolution
                "\"Remark\" TEXT," + // 8: Remark
                "\"PhotoAndVideo\" TEXT," + // 9: PhotoAndVideo
                "\"Record\" TEXT);"); // 10: Record
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GeophysicalProspectExtTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeophysicalProspectExtItem entity) {
        // Clearing matters because statements are reused: a null String skipped below must bind as
        // NULL, not keep the value from the entity bound before.
        stmt.clearBindings();
 
        // Left unbound when null, so an insert gives SQLite a NULL key and it assigns the next
        // rowid.
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
 
        String LineName = entity.getLineName();
        if (LineName != null) {
            stmt.bindString(2, LineName);
        }
        // SQLite has no boolean type, so true is bound as 1 and false as 0; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(3, entity.getIsRepeatMeasurePoint() ? 1L: 0L);
        stmt.bindDouble(4, entity.getHorizontalOffset());
        stmt.bindDouble(5, entity.getVerticalOffset());
        stmt.bindDouble(6, entity.getHighDiff());
 
        String DrawInfo = entity.getDrawInfo();
        if (DrawInfo != null) {
            stmt.bindString(7, DrawInfo);
        }
        stmt.bindLong(8, entity.getOnlyFixSolution() ? 1L: 0L);
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(9, Remark);
        }
 
        String PhotoAndVideo = entity.getPhotoAndVideo();
        if (PhotoAndVideo != null) {
            stmt.bindString(10, PhotoAndVideo);
        }
 
        String Record = entity.getRecord();
        if (Record != null) {
            stmt.bindString(11, Record);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's Database abstraction; the indices
     * and null handling must stay identical in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GeophysicalProspectExtItem entity) {
        stmt.clearBindings();
 
        Long SurveyBaseId = entity.getSurveyBaseId();
        if (SurveyBaseId != null) {
            stmt.bindLong(1, SurveyBaseId);
        }
 
        String LineName = entity.getLineName();
        if (LineName != null) {
            stmt.bindString(2, LineName);
        }
        stmt.bindLong(3, entity.getIsRepeatMeasurePoint() ? 1L: 0L);
        stmt.bindDouble(4, entity.getHorizontalOffset());
        stmt.bindDouble(5, entity.getVerticalOffset());
        stmt.bindDouble(6, entity.getHighDiff());
 
        String DrawInfo = entity.getDrawInfo();
        if (DrawInfo != null) {
            stmt.bindString(7, DrawInfo);
        }
        stmt.bindLong(8, entity.getOnlyFixSolution() ? 1L: 0L);
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(9, Remark);
        }
 
        String PhotoAndVideo = entity.getPhotoAndVideo();
        if (PhotoAndVideo != null) {
            stmt.bindString(10, PhotoAndVideo);
        }
 
        String Record = entity.getRecord();
        if (Record != null) {
            stmt.bindString(11, Record);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity's block in the cursor row, and the key is read
        // there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GeophysicalProspectExtItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Nullable columns are checked with
        // isNull so SQL NULL stays null, and getShort(...) != 0 turns a stored 1 into true and 0
        // into false.
        GeophysicalProspectExtItem entity = new GeophysicalProspectExtItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SurveyBaseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // LineName
            cursor.getShort(offset + 2) != 0, // IsRepeatMeasurePoint
            cursor.getDouble(offset + 3), // HorizontalOffset
            cursor.getDouble(offset + 4), // VerticalOffset
            cursor.getDouble(offset + 5), // HighDiff
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // DrawInfo
            cursor.getShort(offset + 7) != 0, // OnlyFixSolution
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // PhotoAndVideo
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // Record
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GeophysicalProspectExtItem entity, int offset) {
        // Fills an existing instance in place with the same offsets and conversions as the
        // constructor form, overwriting every field including the key.
        entity.setSurveyBaseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLineName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsRepeatMeasurePoint(cursor.getShort(offset + 2) != 0);
        entity.setHorizontalOffset(cursor.getDouble(offset + 3));
        entity.setVerticalOffset(cursor.getDouble(offset + 4));
        entity.setHighDiff(cursor.getDouble(offset + 5));
        entity.setDrawInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOnlyFixSolution(cursor.getShort(offset + 7) != 0);
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhotoAndVideo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRecord(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GeophysicalProspectExtItem entity, long rowId) {
        // rowId is the id SQLite reports for the insert; copying it into SurveyBaseId lets a newly
        // inserted entity carry its key, e.g. 7 when SQLite chose rowid 7.
        entity.setSurveyBaseId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GeophysicalProspectExtItem entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getSurveyBaseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GeophysicalProspectExtItem entity) {
        // Dereferences entity directly, so it must be non-null; true means the entity already
        // holds a SurveyBaseId.
        return entity.getSurveyBaseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be written back
        // through update calls.
        return true;
    }
    
}
