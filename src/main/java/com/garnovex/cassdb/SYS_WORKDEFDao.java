/*
 * Maps SysWorkDef objects to rows of the SYS_WORKDEF table for greenDAO, keyed by a Long ID.
 * Properties lists the twelve columns, each with an ordinal that is used in three places. It is
 * the column's position in the CREATE TABLE statement, the statement parameter index minus one in
 * bindValues, and the cursor offset in readEntity. greenDAO calls bindValues for insert and
 * update, readEntity and readKey for queries, and updateKeyAfterInsert after an insert, so
 * reordering a column means changing all of these together.
 */
package com.garnovex.cassdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SYS_WORKDEFDao extends AbstractDao<SysWorkDef, Long> {

    public static final String TABLENAME = "SYS_WORKDEF";

    /**
     * Each Property takes ordinal, Java type, property name, primary-key flag and column name;
     * query conditions such as Properties.userCode.eq(...) build their WHERE clauses from these.
     */
    public static class Properties {
        /**
         * The only primary key; ID is nullable so a new entity can be inserted without one and
         * receive the generated row ID.
         */
        public final static Property id = new Property(0, Long.class, "ID", true, "ID");
        public final static Property code = new Property(1, String.class, "Code", false, "Code");
        public final static Property drawType = new Property(2, int.class, "DrawType", false, "DrawType");
        public final static Property userName = new Property(3, String.class, "UserName", false, "UserName");
        public final static Property userCode = new Property(4, String.class, "UserCode", false, "UserCode");
        public final static Property cadLayer = new Property(5, String.class, "CadLayer", false, "CadLayer");
        public final static Property colorNumber = new Property(6, int.class, "ColorNumber", false, "ColorNumber");
        public final static Property width = new Property(7, double.class, "Width", false, "Width");
        public final static Property objectType = new Property(8, int.class, "ObjectType", false, "ObjectType");
        public final static Property flag = new Property(9, int.class, "Flag", false, "Flag");
        public final static Property wipeOut = new Property(10, boolean.class, "WipeOut", false, "WipeOut");
        public final static Property type = new Property(11, int.class, "Type", false, "Type");
    }


    public SYS_WORKDEFDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the table and all three indexes are skipped if present, so this is the
        // form to use on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Type defaults to -1, the value CassDataManager filters out; this DAO always binds Type,
        // so the default only applies to rows written by other means.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_WORKDEF\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Code\" TEXT," + // 1: code
                "\"DrawType\" INTEGER," + // 2: drawType
                "\"UserName\" TEXT," + // 3: userName
                "\"UserCode\" TEXT," + // 4: userCode
                "\"CadLayer\" TEXT," + // 5: cadLayer
                "\"ColorNumber\" INTEGER DEFAULT 0," + // 6: colorNumber
                "\"Width\" REAL DEFAULT 0," + // 7: width
                "\"ObjectType\" INTEGER DEFAULT 0," + // 8: objectType
                "\"Flag\" INTEGER DEFAULT 0," + // 9: flag
                "\"WipeOut\" INTEGER DEFAULT 0," + // 10: wipeOut
                "\"Type\" INTEGER DEFAULT -1);"); // 11: type
        // UserCode is the column CassDataManager queries by.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_WORKDEF_Code ON SYS_WORKDEF (\"Code\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_WORKDEF_UserCode ON SYS_WORKDEF (\"UserCode\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_WORKDEF_CadLayer ON SYS_WORKDEF (\"CadLayer\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite removes its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_WORKDEF\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysWorkDef entity) {
        // Null strings below are skipped rather than bound, and a cleared parameter is NULL;
        // without clearing, a reused statement would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        // Primitive fields are always bound; the parameter index is ordinal plus one, so drawType
        // with ordinal 2 goes to parameter 3.
        stmt.bindLong(3, entity.getDrawType());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(5, userCode);
        }
 
        String cadLayer = entity.getCadLayer();
        if (cadLayer != null) {
            stmt.bindString(6, cadLayer);
        }
        stmt.bindLong(7, entity.getColorNumber());
        stmt.bindDouble(8, entity.getWidth());
        stmt.bindLong(9, entity.getObjectType());
        stmt.bindLong(10, entity.getFlag());
        // wipeOut is stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(11, entity.isWipeOut() ? 1L: 0L);
        stmt.bindLong(12, entity.getType());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SysWorkDef entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        stmt.bindLong(3, entity.getDrawType());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(5, userCode);
        }
 
        String cadLayer = entity.getCadLayer();
        if (cadLayer != null) {
            stmt.bindString(6, cadLayer);
        }
        stmt.bindLong(7, entity.getColorNumber());
        stmt.bindDouble(8, entity.getWidth());
        stmt.bindLong(9, entity.getObjectType());
        stmt.bindLong(10, entity.getFlag());
        stmt.bindLong(11, entity.isWipeOut() ? 1L: 0L);
        stmt.bindLong(12, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor; ID is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SysWorkDef readEntity(Cursor cursor, int offset) {
        // Nullable object columns are checked with isNull and primitive columns are read directly;
        // for example offset+2 gives drawType and offset+10 gives wipeOut.
        SysWorkDef entity = new SysWorkDef( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.getInt(offset + 2), // drawType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cadLayer
            cursor.getInt(offset + 6), // colorNumber
            cursor.getDouble(offset + 7), // width
            cursor.getInt(offset + 8), // objectType
            cursor.getInt(offset + 9), // flag
            cursor.getShort(offset + 10) != 0, // wipeOut
            cursor.getInt(offset + 11) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SysWorkDef entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDrawType(cursor.getInt(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCadLayer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColorNumber(cursor.getInt(offset + 6));
        entity.setWidth(cursor.getDouble(offset + 7));
        entity.setObjectType(cursor.getInt(offset + 8));
        entity.setFlag(cursor.getInt(offset + 9));
        entity.setWipeOut(cursor.getShort(offset + 10) != 0);
        entity.setType(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SysWorkDef entity, long rowId) {
        // rowId equals ID because ID is an INTEGER PRIMARY KEY; writing it back lets the entity be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SysWorkDef entity) {
        // Unlike hasKey, this accepts null and returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysWorkDef entity) {
        // Throws NullPointerException on a null entity; true means the entity already has an ID.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO issue UPDATE statements for this entity type.
        return true;
    }
    
}
