/*
 * Maps BaseStationItem to the BaseStationTable SQLite table through greenDAO's AbstractDao with a
 * Long key. createTable and dropTable manage the schema, the bindValues pair copies an entity into
 * an insert or update statement, and the readKey and readEntity methods copy a cursor row back
 * out. Each column keeps one position everywhere: Property ordinal n, statement bind index n + 1
 * and cursor offset n. After an insert, updateKeyAfterInsert stores the generated row id on the
 * entity, so later updates find it through getKey and hasKey.
 */
package com.garnovex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BaseStationItemDao extends AbstractDao<BaseStationItem, Long> {

	/**
	 * Must equal the table name written literally in createTable and dropTable; nothing in the
	 * code links the three.
	 */
	public static final String TABLENAME = "BaseStationTable";

    /**
     * Properties of entity BaseStationItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to the column named _id, not Id. The ordinal given first is the
         * cursor offset that readKey and readEntity use.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property BaseStationId = new Property(1, int.class, "BaseStationId", false, "BaseStationId");
        public final static Property Latitude = new Property(2, double.class, "Latitude", false, "Latitude");
        public final static Property Longitude = new Property(3, double.class, "Longitude", false, "Longitude");
        public final static Property Altitude = new Property(4, double.class, "Altitude", false, "Altitude");
        
        public final static Property X = new Property(5, double.class, "X", false, "X");
        public final static Property Y = new Property(6, double.class, "Y", false, "Y");
        public final static Property Z = new Property(7, double.class, "Z", false, "Z");
        public final static Property North = new Property(8, double.class, "North", false, "North");
        public final static Property East = new Property(9, double.class, "East", false, "East");
        public final static Property Height = new Property(10, double.class, "Height", false, "Height");
        
        public final static Property DeviceSN = new Property(11, String.class, "DeviceSN", false, "DeviceSN");
        public final static Property DevicePID = new Property(12, String.class, "DevicePID", false, "DevicePID");
        
        public final static Property Time = new Property(13, long.class, "Time", false, "Time");
        
        public final static Property Distance = new Property(14, double.class, "Distance", false, "Distance");
        public final static Property SpaceDistance = new Property(15, double.class, "SpaceDistance", false, "SpaceDistance");
    }

    public BaseStationItemDao(DaoConfig config) {
        super(config);
    }
    
    public BaseStationItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing. With false, SQLite reports an error for an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns from X onward carry default 0, so a row inserted without them still satisfies
        // NOT NULL. Every numeric column is NOT NULL, which is what lets readEntity read them
        // without null checks. Column order here follows the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"BaseStationTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 1: id
                + "\"BaseStationId\" INTEGER NOT NULL ,"  		//2: BaseStationId
                + "\"Latitude\" REAL NOT NULL ,"  		//3: Latitude
                + "\"Longitude\" REAL NOT NULL ,"  		//4: Longitude
                + "\"Altitude\" REAL NOT NULL ,"  		//5: Altitude
                
                + "\"X\" REAL NOT NULL default 0,"  		//6: X
                + "\"Y\" REAL NOT NULL default 0,"  		//7: Y
                + "\"Z\" REAL NOT NULL default 0,"  		//8: Z
                
                + "\"North\" REAL NOT NULL default 0,"  		//9: N
                + "\"East\" REAL NOT NULL default 0,"  		//10: E
                + "\"Height\" REAL NOT NULL default 0,"  		//11: Height
                
                + "\"DeviceSN\" TEXT," 				//12: DeviceSN
                + "\"DevicePID\" TEXT,"
                
                + "\"Time\" INTEGER NOT NULL default 0,"  		//14: Time
                
                + "\"Distance\" REAL NOT NULL default 0,"  		//15: Distance
                + "\"SpaceDistance\" REAL NOT NULL default 0);"  		//16: SpaceDistance
        );

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BaseStationTable\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BaseStationItem entity) {
        // Clearing first matters because the statement is reused. A null id or device string below
        // is simply not bound, and only a cleared slot reliably goes in as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();

        // An unbound, hence NULL, key on an AUTOINCREMENT primary key makes SQLite pick the next
        // row id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int is widened because integers bind only as long. For example, 7 is bound as 7L and
        // reads back as 7 through getInt.
        stmt.bindLong(2, (long)entity.getBaseStationId());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getAltitude());
        
        stmt.bindDouble(6, entity.getX());
        stmt.bindDouble(7, entity.getY());
        stmt.bindDouble(8, entity.getZ());
        
        stmt.bindDouble(9, entity.getNorth());
        stmt.bindDouble(10, entity.getEast());
        stmt.bindDouble(11, entity.getHeight());
        
        // Null device strings are skipped; after clearBindings their slots 12 and 13 stay NULL.
        String DeviceSN = entity.getDeviceSN();
        if(DeviceSN != null)
        	stmt.bindString(12, DeviceSN);
        
        String DevicePID = entity.getDevicePID();
        if(DevicePID != null)
        	stmt.bindString(13, DevicePID);
        
        stmt.bindLong(14, entity.getTime());
        
        stmt.bindDouble(15, entity.getDistance());
        stmt.bindDouble(16, entity.getSpaceDistance());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BaseStationItem entity) {
        // Binds exactly as the SQLiteStatement overload does, for greenDAO's own statement type.
        // The two must change together, or rows written through one overload will differ from rows
        // written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, (long)entity.getBaseStationId());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindDouble(5, entity.getAltitude());
        
        stmt.bindDouble(6, entity.getX());
        stmt.bindDouble(7, entity.getY());
        stmt.bindDouble(8, entity.getZ());
        
        stmt.bindDouble(9, entity.getNorth());
        stmt.bindDouble(10, entity.getEast());
        stmt.bindDouble(11, entity.getHeight());
        
        
        String DeviceSN = entity.getDeviceSN();
        if(DeviceSN != null)
        	stmt.bindString(12, DeviceSN);
        
        String DevicePID = entity.getDevicePID();
        if(DevicePID != null)
        	stmt.bindString(13, DevicePID);
        
        stmt.bindLong(14, entity.getTime());
        
        stmt.bindDouble(15, entity.getDistance());
        stmt.bindDouble(16, entity.getSpaceDistance());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's starting offset and returns null when it is
        // NULL, matching a not-yet-keyed entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public BaseStationItem readEntity(Cursor cursor, int offset) {
    	// Builds a new entity from cursor columns offset through offset + 15 in ordinal order.
    	// Only the key and the two device strings are null-checked, since the schema declares
    	// every other column NOT NULL.
    	BaseStationItem entity = new BaseStationItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // BaseStationId
            cursor.getDouble(offset + 2), // Latitude
            cursor.getDouble(offset + 3), // Longitude
            cursor.getDouble(offset + 4), // Altitude
            
            cursor.getDouble(offset + 5), // X
            cursor.getDouble(offset + 6), // Y
            cursor.getDouble(offset + 7), // Z
            
            cursor.getDouble(offset + 8), // North
            cursor.getDouble(offset + 9), // East
            cursor.getDouble(offset + 10), // Height
            
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // DeviceSN
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // DevicePID
            
            cursor.getLong(offset + 13), //Time
            
            cursor.getDouble(offset + 14), // Distance
            cursor.getDouble(offset + 15)  // SpaceDistance
        );
        return entity;
    }


    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseStationItem entity, int offset) {
    	// Refreshes an existing entity in place, using the same column layout as the
    	// constructor-based overload, so both readEntity methods must be edited together.
    	entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    	entity.setBaseStationId(cursor.getInt(offset + 1));
    	entity.setLatitude(cursor.getDouble(offset + 2));
    	entity.setLongitude(cursor.getDouble(offset + 3));
    	entity.setAltitude(cursor.getDouble(offset + 4));
    	
    	entity.setX(cursor.getDouble(offset + 5));
    	entity.setY(cursor.getDouble(offset + 6));
    	entity.setZ(cursor.getDouble(offset + 7));
    	
    	entity.setNorth(cursor.getDouble(offset + 8));
    	entity.setEast(cursor.getDouble(offset + 9));
    	entity.setHeight(cursor.getDouble(offset + 10));
    	
    	entity.setDeviceSN(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    	entity.setDevicePID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    	
    	entity.setTime(cursor.getLong(offset + 13));
    	
    	entity.setDistance(cursor.getDouble(offset + 14));
    	entity.setSpaceDistance(cursor.getDouble(offset + 15));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BaseStationItem entity, long rowId) {
        // Stores the database-assigned row id on the entity and returns it as the key. For
        // example, an insert that got row id 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseStationItem entity) {
        // A null entity yields a null key instead of an exception, unlike hasKey, which
        // dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    public boolean hasKey(BaseStationItem entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    	
}
