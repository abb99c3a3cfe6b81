/*
 * Maps the keyless SYS_SYMBOL table to LabelEntry objects for greenDAO. It uses the same
 * four-column schema and Code index as the SYS_SYMBOLASSIST table, but the entity accessors have
 * different names. bindValues writes the entity into a statement, and readEntity rebuilds or
 * refills it from a cursor row; createTable and dropTable manage the schema. Columns, ordinals,
 * bind indexes and offsets share the order Code, Sequence, UserCode, Statement.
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
 * DAO for table "SYS_SYMBOL".
*/
public class SYS_SYMBOLDao extends AbstractDao<LabelEntry, Void> {

    public static final String TABLENAME = "SYS_SYMBOL";

    /**
     * Properties of entity LabelEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names follow the columns, not the LabelEntry accessors: Code holds level,
         * Sequence holds order, UserCode holds name and Statement holds code.
         */
        public final static Property code = new Property(0, int.class, "Code", false, "Code");
        public final static Property Sequence = new Property(1, int.class, "Sequence", false, "Sequence");
        public final static Property UserCode = new Property(2, String.class, "UserCode", false, "UserCode");
        public final static Property Statement = new Property(3, String.class, "Statement", false, "Statement");
    }


    public SYS_SYMBOLDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite rejects the CREATE TABLE when SYS_SYMBOL already exists;
        // the same prefix also governs the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_SYMBOL\" (" + //
                "\"Code\" INTEGER NOT NULL ," + // 0: code
                "\"Sequence\" INTEGER NOT NULL ," + // 1: sequence
                "\"UserCode\" TEXT," + // 2: userCode
                "\"Statement\" TEXT);"); // 3: statement
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_SYMBOL_Code ON SYS_SYMBOL" +
                " (\"Code\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_SYMBOL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelEntry entity) {
        // Null strings below are skipped, so clearing first makes them SQL NULL rather than values
        // left on a reused statement.
        stmt.clearBindings();
        // Level and order fill indexes 1 and 2 unconditionally, which matches the NOT NULL Code
        // and Sequence columns.
        stmt.bindLong(1, entity.getLevel());
        stmt.bindLong(2, entity.getOrder());
 
        // The local names follow the columns: UserCode holds the entity's name and Statement its
        // code, and each is left NULL when null.
        String UserCode = entity.getName();
        if (UserCode != null) {
            stmt.bindString(3, UserCode);
        }
 
        String Statement = entity.getCode();
        if (Statement != null) {
            stmt.bindString(4, Statement);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelEntry entity) {
        // Mirrors the overload above for the Android statement type, so both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLevel());
        stmt.bindLong(2, entity.getOrder());
 
        String UserCode = entity.getName();
        if (UserCode != null) {
            stmt.bindString(3, UserCode);
        }
 
        String Statement = entity.getCode();
        if (Statement != null) {
            stmt.bindString(4, Statement);
        }
    }

    @Override
    public Void getKey(LabelEntry entity) {
        // No column is a key, so every entity reports none.
        return null;
    }

    @Override
    public boolean hasKey(LabelEntry entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    public LabelEntry readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so with offset 4 Statement is read from
        // cursor column 7.
        LabelEntry entity = new LabelEntry( //
            cursor.getInt(offset + 0), // code
            cursor.getInt(offset + 1), // sequence
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usercode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // statement
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LabelEntry entity, int offset) {
        // Setters mirror bindValues: Code sets level, Sequence sets order, UserCode sets name and
        // Statement sets code.
        entity.setLevel(cursor.getInt(offset + 0));
        entity.setOrder(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(LabelEntry entity, long rowId) {
        // The insert's row id is discarded, because no field holds it.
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
