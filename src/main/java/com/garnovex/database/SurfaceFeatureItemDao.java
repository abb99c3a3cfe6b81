/*
 * Maps SurfaceFeatureItem objects to the SurfaceFeatureTable SQLite table through greenDAO. It
 * follows the same scheme as SurfaceFeatureItem2Dao: Properties ordinals run 0 to 8, bind
 * positions are the ordinal plus one, and cursor reads use offset plus the ordinal. Its column
 * names are upper case with underscores and "_id" for the key, so several differ from the property
 * names. It also keeps the DaoSession it was built with and passes that session to each entity the
 * base class attaches, through __setDaoSession.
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
 * DAO for table "SurfaceFeatureTable".
*/
public class SurfaceFeatureItemDao extends AbstractDao<SurfaceFeatureItem, Long> {

    /**
     * Differs from the entity's class name; createTable and dropTable repeat it literally rather
     * than using this constant.
     */
    public static final String TABLENAME = "SurfaceFeatureTable";

    /**
     * Properties of entity SurfaceFeatureItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is _id, not Id, so raw SQL and cursors over this table must use that
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property CassItemId = new Property(2, long.class, "CassItemId", false, "CASS_ITEM_ID");
        /**
         * Property EntityType is stored in column FORM_TYPE. QueryBuilder conditions on this
         * Property use FORM_TYPE automatically, but raw SQL must name that column directly.
         */
        public final static Property EntityType = new Property(3, int.class, "EntityType", false, "FORM_TYPE");
        public final static Property SurfaceFeatureCode = new Property(4, int.class, "SurfaceFeatureCode", false, "SURFACE_FEATURE_CODE");
        public final static Property SurfaceFeatureLayer = new Property(5, String.class, "SurfaceFeatureLayer", false, "SURFACE_FEATURE_LAYER");
        public final static Property SurfaceFeatureName = new Property(6, String.class, "SurfaceFeatureName", false, "SURFACE_FEATURE_NAME");
        public final static Property PointsId = new Property(7, String.class, "PointsId", false, "POINTS_ID");
        /**
         * Stored as 0 or 1 in a NOT NULL column, and any nonzero value reads back as true.
         */
        public final static Property IsDelete = new Property(8, boolean.class, "IsDelete", false, "IS_DELETE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;


    public SurfaceFeatureItemDao(DaoConfig config) {
        super(config);
    }
    
    public SurfaceFeatureItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here because attachEntity hands it to each entity; the base class receives it
        // separately.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, nothing happens for an existing table. NAME and the three later
        // text columns allow NULL, while CASS_ITEM_ID, FORM_TYPE, SURFACE_FEATURE_CODE and
        // IS_DELETE back primitives and are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SurfaceFeatureTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"NAME\" TEXT," + // 1: Name
                "\"CASS_ITEM_ID\" INTEGER NOT NULL ," + // 2: CassItemId
                "\"FORM_TYPE\" INTEGER NOT NULL ," + // 3: EntityType
                "\"SURFACE_FEATURE_CODE\" INTEGER NOT NULL ," + // 4: SurfaceFeatureCode
                "\"SURFACE_FEATURE_LAYER\" TEXT," + // 5: SurfaceFeatureLayer
                "\"SURFACE_FEATURE_NAME\" TEXT," + // 6: SurfaceFeatureName
                "\"POINTS_ID\" TEXT," + // 7: PointsId
                "\"IS_DELETE\" INTEGER NOT NULL );"); // 8: IsDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SurfaceFeatureTable\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SurfaceFeatureItem entity) {
        // Clearing stops a reused statement from carrying the previous entity's strings into
        // positions skipped below, so null fields bind as NULL.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        // Primitive fields bind unconditionally; EntityType at position 4 fills FORM_TYPE and
        // SurfaceFeatureCode at position 5 fills SURFACE_FEATURE_CODE.
        stmt.bindLong(3, entity.getCassItemId());
        stmt.bindLong(4, entity.getEntityType());
        stmt.bindLong(5, entity.getSurfaceFeatureCode());
 
        String SurfaceFeatureLayer = entity.getSurfaceFeatureLayer();
        if (SurfaceFeatureLayer != null) {
            stmt.bindString(6, SurfaceFeatureLayer);
        }
 
        String SurfaceFeatureName = entity.getSurfaceFeatureName();
        if (SurfaceFeatureName != null) {
            stmt.bindString(7, SurfaceFeatureName);
        }
 
        String PointsId = entity.getPointsId();
        if (PointsId != null) {
            stmt.bindString(8, PointsId);
        }
        // Position 9 is IS_DELETE: true binds 1 and false binds 0.
        stmt.bindLong(9, entity.getIsDelete() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurfaceFeatureItem entity) {
        // Must mirror the SQLiteStatement overload position for position, or the same entity would
        // be stored differently depending on the statement type.
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
        stmt.bindLong(3, entity.getCassItemId());
        stmt.bindLong(4, entity.getEntityType());
        stmt.bindLong(5, entity.getSurfaceFeatureCode());
 
        String SurfaceFeatureLayer = entity.getSurfaceFeatureLayer();
        if (SurfaceFeatureLayer != null) {
            stmt.bindString(6, SurfaceFeatureLayer);
        }
 
        String SurfaceFeatureName = entity.getSurfaceFeatureName();
        if (SurfaceFeatureName != null) {
            stmt.bindString(7, SurfaceFeatureName);
        }
 
        String PointsId = entity.getPointsId();
        if (PointsId != null) {
            stmt.bindString(8, PointsId);
        }
        stmt.bindLong(9, entity.getIsDelete() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the entity's first offset; NULL yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SurfaceFeatureItem readEntity(Cursor cursor, int offset) {
        // Arguments go in column order 0 to 8, so the entity's constructor must take its
        // parameters in that order; NULL text columns become null.
        SurfaceFeatureItem entity = new SurfaceFeatureItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.getLong(offset + 2), // CassItemId
            cursor.getInt(offset + 3), // EntityType
            cursor.getInt(offset + 4), // SurfaceFeatureCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // SurfaceFeatureLayer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // SurfaceFeatureName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PointsId
            cursor.getShort(offset + 8) != 0 // IsDelete
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurfaceFeatureItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCassItemId(cursor.getLong(offset + 2));
        entity.setEntityType(cursor.getInt(offset + 3));
        entity.setSurfaceFeatureCode(cursor.getInt(offset + 4));
        entity.setSurfaceFeatureLayer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSurfaceFeatureName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPointsId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A stored 1 becomes true and 0 becomes false, matching what bindValues writes for
        // IsDelete.
        entity.setIsDelete(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurfaceFeatureItem entity, long rowId) {
        // Stores the row id SQLite assigned, so the object now carries the key of the row just
        // inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurfaceFeatureItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SurfaceFeatureItem entity) {
        // The entity must be non-null here; a null Id means it has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(SurfaceFeatureItem entity) {
        // The base attach runs first, then the entity receives this DAO's session, which is null
        // if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
}
