/*
 * Maps the keyless SYS_SYMBOLASSIST table to SymbolAssist objects for greenDAO. bindValues writes
 * two integers and two optional strings, and readEntity rebuilds or refills an object from a
 * cursor row. createTable also indexes Code ascending, so filters on Properties.code can use that
 * index. Columns, ordinals, bind indexes and cursor offsets share the order Code, Sequence,
 * UserCode, Statement, and each accessor name matches its column.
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
 * DAO for table "SYS_SYMBOLASSIST".
*/
public class SYS_SYMBOLASSISTDao extends AbstractDao<SymbolAssist, Void> {

    public static final String TABLENAME = "SYS_SYMBOLASSIST";

    /**
     * Properties of entity SymbolAssist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No primary key or unique constraint is declared, so rows with the same Code and Sequence
         * are all accepted.
         */
        public final static Property code = new Property(0, int.class, "Code", false, "Code");
        public final static Property Sequence = new Property(1, int.class, "Sequence", false, "Sequence");
        public final static Property UserCode = new Property(2, String.class, "UserCode", false, "UserCode");
        public final static Property Statement = new Property(3, String.class, "Statement", false, "Statement");
    }


    public SYS_SYMBOLASSISTDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is reused for the index, so with ifNotExists true an existing table and an
        // existing index are both left as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_SYMBOLASSIST\" (" + //
                "\"Code\" INTEGER NOT NULL ," + // 0: code
                "\"Sequence\" INTEGER NOT NULL ," + // 1: sequence
                "\"UserCode\" TEXT," + // 2: userCode
                "\"Statement\" TEXT);"); // 3: statement
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SYS_SYMBOLASSIST_Code ON SYS_SYMBOLASSIST" +
                " (\"Code\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_SYMBOLASSIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SymbolAssist entity) {
        // UserCode and Statement are skipped when null. Clearing first turns them into SQL NULL
        // rather than leaving values from the last entity bound to this statement.
        stmt.clearBindings();
        // Code and Sequence fill indexes 1 and 2 unconditionally, which matches their NOT NULL
        // columns.
        stmt.bindLong(1, entity.getCode());
        stmt.bindLong(2, entity.getSequence());
 
        String UserCode = entity.getUserCode();
        if (UserCode != null) {
            stmt.bindString(3, UserCode);
        }
 
        String Statement = entity.getStatement();
        if (Statement != null) {
            stmt.bindString(4, Statement);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SymbolAssist entity) {
        // Binds the same way for the Android statement type; keep both overloads identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCode());
        stmt.bindLong(2, entity.getSequence());
 
        String UserCode = entity.getUserCode();
        if (UserCode != null) {
            stmt.bindString(3, UserCode);
        }
 
        String Statement = entity.getStatement();
        if (Statement != null) {
            stmt.bindString(4, Statement);
        }
    }

    @Override
    public Void getKey(SymbolAssist entity) {
        // No column is a key, so every entity reports none.
        return null;
    }

    @Override
    public boolean hasKey(SymbolAssist entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    public SymbolAssist readEntity(Cursor cursor, int offset) {
        // With offset 0, UserCode comes from column 2 and is null when the cursor holds NULL. The
        // integer columns are read without a null check because the schema forbids NULL.
        SymbolAssist entity = new SymbolAssist( //
            cursor.getInt(offset + 0), // code
            cursor.getInt(offset + 1), // sequence
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // statement
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymbolAssist entity, int offset) {
        // Refills an existing object in the same column order as the constructor call above.
        entity.setCode(cursor.getInt(offset + 0));
        entity.setSequence(cursor.getInt(offset + 1));
        entity.setUserCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatement(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SymbolAssist entity, long rowId) {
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
        // Declares the entity mutable, which the setter-based readEntity relies on.
        return true;
    }
    
}
