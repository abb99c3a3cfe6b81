/*
 * Maps NetWifiItems to NET_WIFI_ITEMS. TextColumnsDao builds and runs the SQL; this class supplies
 * the id accessors and the single NAME text.
 */
package com.garnovex.gnss.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class NetWifiItemsDao extends TextColumnsDao<NetWifiItems> {
    public static final String TABLENAME = "NET_WIFI_ITEMS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 makes NAME the first text column, read from cursor offset + 1.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public NetWifiItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, new Property[]{Properties.Id, Properties.Name});
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    Long getId(NetWifiItems e) { return e.getId(); }

    @Override
    void setId(NetWifiItems e, Long id) { e.setId(id); }

    /**
     * One-element array because the table has one text column after _id.
     */
    @Override
    String[] getTexts(NetWifiItems e) { return new String[]{e.getName()}; }

    @Override
    void setTexts(NetWifiItems e, String[] t) { e.setName(t[0]); }

    /**
     * readEntity uses this to build a blank entity, which setId and setTexts then fill.
     */
    @Override
    NetWifiItems newEntity() { return new NetWifiItems(); }
}
