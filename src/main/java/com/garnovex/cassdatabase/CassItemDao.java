/*
 * Maps CassItem objects to the CASS_ITEM table for greenDAO. Properties gives each field's column
 * position and name, and createTable writes the same ten columns in that order. bindValues puts an
 * item's fields into an insert or update statement, and readEntity reads them back from a cursor
 * starting at a given column offset. After an insert, updateKeyAfterInsert sets the generated row
 * id back on the item.
 */
package com.garnovex.cassdatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CASS_ITEM" of Cass.db.
 */
public class CassItemDao extends AbstractDao<CassItem, Long> {

    public static final String TABLENAME = "CASS_ITEM";

    /**
     * Each property's ordinal equals its column position, which bindValues (one-based parameters)
     * and readEntity (offset-based columns) both rely on; Id is the primary key column _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Layer = new Property(3, String.class, "layer", false, "LAYER");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Arg1 = new Property(5, String.class, "arg1", false, "ARG1");
        public final static Property Arg2 = new Property(6, String.class, "arg2", false, "ARG2");
        public final static Property EntityType = new Property(7, String.class, "entityType", false, "ENTITY_TYPE");
        public final static Property SvgName = new Property(8, String.class, "svgName", false, "SVG_NAME");
        public final static Property Match = new Property(9, boolean.class, "match", false, "MATCH");
    }

    public CassItemDao(DaoConfig config) {
        super(config);
    }

    public CassItemDao(DaoConfig config, CassDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true for ifNotExists lets the open helper call this on every create or upgrade
     * without failing on a table that already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CASS_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"LAYER\" TEXT," + // 3: layer
                "\"TYPE\" TEXT," + // 4: type
                "\"ARG1\" TEXT," + // 5: arg1
                "\"ARG2\" TEXT," + // 6: arg2
                "\"ENTITY_TYPE\" TEXT," + // 7: entityType
                "\"SVG_NAME\" TEXT," + // 8: svgName
                "\"MATCH\" INTEGER NOT NULL );"); // 9: match
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CASS_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CassItem entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite treats as
        // NULL, instead of keeping a value from an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, the _id parameter stays NULL, so SQLite assigns the next autoincrement
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The order matches columns 2 to 9: name binds to parameter 2, and svgName, at index 7,
        // binds to parameter 9.
        String[] texts = {entity.getName(), entity.getCode(), entity.getLayer(), entity.getType(), entity.getArg1(),
                entity.getArg2(), entity.getEntityType(), entity.getSvgName()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // MATCH is declared not null, so it is always bound, true as 1 and false as 0.
        stmt.bindLong(10, entity.getMatch() ? 1L : 0L);
    }

    /**
     * Same binding as the other overload, for the platform statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CassItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = {entity.getName(), entity.getCode(), entity.getLayer(), entity.getType(), entity.getArg1(),
                entity.getArg2(), entity.getEntityType(), entity.getSvgName()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(10, entity.getMatch() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CassItem readEntity(Cursor cursor, int offset) {
        CassItem entity = new CassItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CassItem entity, int offset) {
        // The column at offset is the id, and offset + 1 to offset + 9 follow in Properties order.
        // For example, a query whose CassItem columns start at offset 3 reads name from column 4.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLayer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArg1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArg2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEntityType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSvgName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any non-zero value reads as true; the column is never null, so no null check is needed.
        entity.setMatch(cursor.getShort(offset + 9) != 0);
    }

    /**
     * Called after an insert with the new row id; storing it on the item lets later updates and
     * deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CassItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CassItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CassItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
