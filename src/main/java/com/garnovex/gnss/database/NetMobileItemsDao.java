/*
 * Maps NetMobileItems to NET_MOBILE_ITEMS, an _id key and ten TEXT columns, on top of
 * TextColumnsDao. COLUMNS fixes the column order that createTable uses. getTexts and setTexts move
 * the fields in that same order, so text index i always pairs with Property ordinal i + 1.
 */
package com.garnovex.gnss.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class NetMobileItemsDao extends TextColumnsDao<NetMobileItems> {
    public static final String TABLENAME = "NET_MOBILE_ITEMS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Save_name = new Property(1, String.class, "save_name", false, "SAVE_NAME");
        public final static Property Ip = new Property(2, String.class, "ip", false, "IP");
        public final static Property Port = new Property(3, String.class, "port", false, "PORT");
        public final static Property User_name = new Property(4, String.class, "user_name", false, "USER_NAME");
        public final static Property User_passwd = new Property(5, String.class, "user_passwd", false, "USER_PASSWD");
        public final static Property Mode = new Property(6, String.class, "mode", false, "MODE");
        public final static Property Accept_point = new Property(7, String.class, "accept_point", false, "ACCEPT_POINT");
        public final static Property App_server = new Property(8, String.class, "app_server", false, "APP_SERVER");
        public final static Property Apn_user_name = new Property(9, String.class, "apn_user_name", false, "APN_USER_NAME");
        public final static Property Apn_user_passwd = new Property(10, String.class, "apn_user_passwd", false, "APN_USER_PASSWD");
    }

    /**
     * Must list every Property in ordinal order with Id first. createTable skips element 0 and
     * names the columns from the rest, so this order becomes the table's column order.
     */
    private static final Property[] COLUMNS = {Properties.Id, Properties.Save_name, Properties.Ip, Properties.Port, Properties.User_name,
            Properties.User_passwd, Properties.Mode, Properties.Accept_point, Properties.App_server, Properties.Apn_user_name, Properties.Apn_user_passwd};

    public NetMobileItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, COLUMNS);
    }

    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    @Override
    Long getId(NetMobileItems e) { return e.getId(); }

    @Override
    void setId(NetMobileItems e, Long id) { e.setId(id); }

    @Override
    String[] getTexts(NetMobileItems e) {
        // Index 0 binds statement parameter 2 and column ordinal 1. So save_name goes to
        // SAVE_NAME, ip at index 1 goes to IP, and so on up to apn_user_passwd at index 9.
        return new String[]{e.getSave_name(), e.getIp(), e.getPort(), e.getUser_name(), e.getUser_passwd(), e.getMode(),
                e.getAccept_point(), e.getApp_server(), e.getApn_user_name(), e.getApn_user_passwd()};
    }

    @Override
    void setTexts(NetMobileItems e, String[] t) {
        // t has ten entries because readEntity sizes it from the eleven Properties minus the key.
        // A new column needs a Property, a COLUMNS entry and a slot in both methods. An existing
        // database only gains that column when the schema version rises.
        e.setSave_name(t[0]); e.setIp(t[1]); e.setPort(t[2]); e.setUser_name(t[3]); e.setUser_passwd(t[4]);
        e.setMode(t[5]); e.setAccept_point(t[6]); e.setApp_server(t[7]); e.setApn_user_name(t[8]); e.setApn_user_passwd(t[9]);
    }

    @Override
    NetMobileItems newEntity() { return new NetMobileItems(); }
}
