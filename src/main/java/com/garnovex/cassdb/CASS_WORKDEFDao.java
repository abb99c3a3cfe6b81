/*
 * Maps the keyless CASS_WORKDEF table to CassMenuEntry objects for greenDAO. The bindValues
 * methods write an entity into a statement, and the readEntity methods build or refill an entity
 * from a cursor row. The static createTable and dropTable add and remove the schema, and the table
 * must exist before any statement runs. Four things share one order: the columns, the Property
 * ordinals, the bind indexes and the cursor offsets, namely CODE, LAYER, TYPE, PARAM1, PARAM2,
 * NAME. Reordering any one of them without the others puts values into the wrong columns.
 */
package com.garnovex.cassdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CASS_WORKDEF".
*/
public class CASS_WORKDEFDao extends AbstractDao<CassMenuEntry, Void> {

    public static final String TABLENAME = "CASS_WORKDEF";

    /**
     * Properties of entity CassMenuEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a name, a primary-key flag and a column
         * name. Every flag here is false, so queries can filter on these columns but no column
         * identifies a row.
         */
        public final static Property code = new Property(0, String.class, "CODE", false, "CODE");
        public final static Property Layer = new Property(1, String.class, "LAYER", false, "LAYER");
        public final static Property Type = new Property(2, int.class, "TYPE", false, "TYPE");
        public final static Property Param1 = new Property(3, String.class, "PARAM1", false, "PARAM1");
        public final static Property Param2 = new Property(4, String.class, "PARAM2", false, "PARAM2");
        public final static Property Name = new Property(5, String.class, "NAME", false, "NAME");
    }


    public CASS_WORKDEFDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the index statement below. With ifNotExists false, calling this
        // on a database that already has the table makes SQLite reject the CREATE TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CASS_WORKDEF\" (" + //
                "\"CODE\" TEXT," + // 0: code
                "\"LAYER\" TEXT," + // 1: layer
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PARAM1\" TEXT," + // 3: param1
                "\"PARAM2\" TEXT," + // 4: param2
                "\"NAME\" TEXT);"); // 5: name
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CASS_WORKDEF_CODE ON CASS_WORKDEF" +
                " (\"CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CASS_WORKDEF\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CassMenuEntry entity) {
        // Null strings are skipped rather than bound. Clearing first therefore leaves those
        // parameters NULL instead of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        // Each bind index is the column ordinal plus one. CODE takes the entity's title, LAYER its
        // code, TYPE its level, PARAM1 its group, PARAM2 its pattern and NAME its extra.
        String code = entity.getTitle();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String layer = entity.getCode();
        if (layer != null) {
            stmt.bindString(2, layer);
        }
        // Bound unconditionally, which matches the NOT NULL TYPE column.
        stmt.bindLong(3, entity.getLevel());
 
        String param1 = entity.getGroup();
        if (param1 != null) {
            stmt.bindString(4, param1);
        }
 
        String param2 = entity.getPattern();
        if (param2 != null) {
            stmt.bindString(5, param2);
        }
 
        String name = entity.getExtra();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CassMenuEntry entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the Android statement
        // type, so a change to one must be made to the other.
        stmt.clearBindings();
 
        String code = entity.getTitle();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String layer = entity.getCode();
        if (layer != null) {
            stmt.bindString(2, layer);
        }
        stmt.bindLong(3, entity.getLevel());
 
        String param1 = entity.getGroup();
        if (param1 != null) {
            stmt.bindString(4, param1);
        }
 
        String param2 = entity.getPattern();
        if (param2 != null) {
            stmt.bindString(5, param2);
        }
 
        String name = entity.getExtra();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    public Void getKey(CassMenuEntry entity) {
        // No property is a key, so there is no key value to return, and hasKey reports false for
        // every entity.
        return null;
    }

    @Override
    public boolean hasKey(CassMenuEntry entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    public CassMenuEntry readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 3 CODE comes from cursor column
        // 3 and NAME from column 8. Each text column becomes null when the cursor holds NULL,
        // while TYPE is read with no null check. The constructor arguments follow column order.
        CassMenuEntry entity = new CassMenuEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // layer
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // param1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // param2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CassMenuEntry entity, int offset) {
        // Refills an existing entity through the setters that mirror the getters in bindValues, so
        // the title setter receives CODE, the code setter LAYER, and so on.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setGroup(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPattern(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(CassMenuEntry entity, long rowId) {
        // The SQLite row id from the insert is not stored, because the entity has no key field to
        // hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the entity mutable, which the setter-based readEntity above relies on.
        return true;
    }
    
}
