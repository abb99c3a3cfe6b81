/*
 * Maps CassRecentlyUsedItem to a two-column SQLite table through greenDAO's AbstractDao.
 * bindValues fills statement positions ordinal + 1, readEntity reads cursor offsets by ordinal,
 * and updateKeyAfterInsert writes the generated key back onto the entity. Unlike the base station
 * table, the key column here is named Id rather than _id.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CassRecentlyUsedItemDao extends AbstractDao<CassRecentlyUsedItem, Long> {

	public static final String TABLENAME = "CassRecentlyUsedItem";

    /**
     * Properties of entity CassRecentlyUsedItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name Id must match the key column in createTable. Property ordinal 0 is also
         * the cursor offset that readKey uses.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "Id");
        public final static Property Code = new Property(1, String.class, "Code", false, "Code");
    }

    public CassRecentlyUsedItemDao(DaoConfig config) {
        super(config);
    }
    
    public CassRecentlyUsedItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Code has no NOT NULL constraint, so rows may hold NULL codes, which readEntity turns
        // into null.
        db.execSQL("CREATE TABLE " + constraint + "\"CassRecentlyUsedItem\" (" +
                "\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 1: Id
                + "\"Code\" TEXT);" 		//2: Code
        );

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CassRecentlyUsedItem\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CassRecentlyUsedItem entity) {
        // Clearing first ensures that a null id or null Code left unbound goes in as NULL rather
        // than a previously bound value. A NULL id lets AUTOINCREMENT assign the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String Code = entity.getCode();
        if(Code != null)
        	stmt.bindString(2, Code);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CassRecentlyUsedItem entity) {
        // Must stay identical to the SQLiteStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        
        String Code = entity.getCode();
        if(Code != null)
        	stmt.bindString(2, Code);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public CassRecentlyUsedItem readEntity(Cursor cursor, int offset) {
    	// Both columns are null-checked because both may be NULL in the table.
    	CassRecentlyUsedItem entity = new CassRecentlyUsedItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Code
        );
        return entity;
    }


    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CassRecentlyUsedItem entity, int offset) {
    	entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    	entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CassRecentlyUsedItem entity, long rowId) {
        // For example, a row inserted as row id 5 leaves getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CassRecentlyUsedItem entity) {
        // Accepts a null entity and returns null, while hasKey does not accept one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    public boolean hasKey(CassRecentlyUsedItem entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

	
}
