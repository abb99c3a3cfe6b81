/*
 * Maps the keyless SYS_COLOR table to SymbolParams objects for greenDAO. bindValues writes eight
 * integers into a statement, and the readEntity methods rebuild or refill an object from a cursor
 * row. createTable declares every column INTEGER NOT NULL and adds no index, so a filter on any
 * column reads the whole table; dropTable removes the table. The column order, Property ordinals,
 * bind indexes and cursor offsets must stay aligned.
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
 * DAO for table "SYS_COLOR".
*/
public class SYS_COLORDao extends AbstractDao<SymbolParams, Void> {

    public static final String TABLENAME = "SYS_COLOR";

    /**
     * Properties of entity SymbolParams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names follow the column names rather than the SymbolParams accessors. Which
         * getter fills each column is fixed by bindValues below.
         */
        public final static Property colorNumber = new Property(0, int.class, "ColorNumber", false, "ColorNumber");
        public final static Property ColorR = new Property(1, int.class, "ColorR", false, "ColorR");
        public final static Property ColorG = new Property(2, int.class, "ColorG", false, "ColorG");
        public final static Property ColorB = new Property(3, int.class, "ColorB", false, "ColorB");
        public final static Property Cyan = new Property(4, int.class, "Cyan", false, "Cyan");
        public final static Property Magenta = new Property(5, int.class, "Magenta", false, "Magenta");
        public final static Property Yellow = new Property(6, int.class, "Yellow", false, "Yellow");
        public final static Property Black = new Property(7, int.class, "BLack", false, "BLack");
    }


    public SYS_COLORDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this when SYS_COLOR already exists makes SQLite reject
        // the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_COLOR\" (" + //
                "\"ColorNumber\" INTEGER NOT NULL ," + // 0: colorNumber
                "\"ColorR\" INTEGER NOT NULL ," + // 1: colorR
                "\"ColorG\" INTEGER NOT NULL ," + // 2: colorG
                "\"ColorB\" INTEGER NOT NULL ," + // 3: colorB
                "\"Cyan\" INTEGER NOT NULL ," + // 4: cyan
                "\"Magenta\" INTEGER NOT NULL ," + // 5: magenta
                "\"Yellow\" INTEGER NOT NULL ," + // 6: yellow
                "\"BLack\" INTEGER NOT NULL );"); // 7: black
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_COLOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SymbolParams entity) {
        // Every getter is bound, so no parameter is left unbound; clearing only resets the
        // statement before it is reused.
        stmt.clearBindings();
        // Each bind index is the ordinal plus one. Getters pair with columns as follows:
        // ColorNumber gets red, ColorR green, ColorG blue, ColorB alpha, Cyan hue, Magenta
        // saturation, Yellow brightness and BLack contrast.
        stmt.bindLong(1, entity.getRed());
        stmt.bindLong(2, entity.getGreen());
        stmt.bindLong(3, entity.getBlue());
        stmt.bindLong(4, entity.getAlpha());
        stmt.bindLong(5, entity.getHue());
        stmt.bindLong(6, entity.getSaturation());
        stmt.bindLong(7, entity.getBrightness());
        stmt.bindLong(8, entity.getContrast());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SymbolParams entity) {
        // Mirrors the overload above for the Android statement type, so both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRed());
        stmt.bindLong(2, entity.getGreen());
        stmt.bindLong(3, entity.getBlue());
        stmt.bindLong(4, entity.getAlpha());
        stmt.bindLong(5, entity.getHue());
        stmt.bindLong(6, entity.getSaturation());
        stmt.bindLong(7, entity.getBrightness());
        stmt.bindLong(8, entity.getContrast());
    }

    @Override
    public Void getKey(SymbolParams entity) {
        // No column is a key, so every entity reports neither a key nor a key value.
        return null;
    }

    @Override
    public boolean hasKey(SymbolParams entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    public SymbolParams readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal with no null checks, since the schema forbids NULL.
        // With offset 0, cursor column 7 becomes the last constructor argument.
        SymbolParams entity = new SymbolParams( //
            cursor.getInt(offset + 0), // colorNumber
            cursor.getInt(offset + 1), // colorR
            cursor.getInt(offset + 2), // colorG
            cursor.getInt(offset + 3), // colorB
            cursor.getInt(offset + 4), // cyan
            cursor.getInt(offset + 5), // magenta
            cursor.getInt(offset + 6), // yellow
            cursor.getInt(offset + 7) // black
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymbolParams entity, int offset) {
        // Uses the setters that match the getters in bindValues. A row read back therefore gives
        // red from ColorNumber, contrast from BLack, and so on.
        entity.setRed(cursor.getInt(offset + 0));
        entity.setGreen(cursor.getInt(offset + 1));
        entity.setBlue(cursor.getInt(offset + 2));
        entity.setAlpha(cursor.getInt(offset + 3));
        entity.setHue(cursor.getInt(offset + 4));
        entity.setSaturation(cursor.getInt(offset + 5));
        entity.setBrightness(cursor.getInt(offset + 6));
        entity.setContrast(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(SymbolParams entity, long rowId) {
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
        // Declares the entity mutable, which the setter-based readEntity above needs.
        return true;
    }
    
}
