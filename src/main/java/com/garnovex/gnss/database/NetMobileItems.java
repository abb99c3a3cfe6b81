/*
 * Bean for one NET_MOBILE_ITEMS row. NetMobileItemsDao copies its ten string fields to and from
 * TEXT columns, and fills id from the row id after an insert.
 */
package com.garnovex.gnss.database;

/**
 * A saved receiver network entry (NTRIP/TCP server with its APN), table NET_MOBILE_ITEMS.
 */
public class NetMobileItems {
    /**
     * Null means not yet stored; binding leaves the key unbound, so SQLite picks a new row id,
     * which updateKeyAfterInsert writes back here.
     */
    private Long id;
    /**
     * A null field is stored as NULL and read back as null.
     */
    private String save_name;
    private String ip;
    /**
     * Kept as text, like its PORT TEXT column, so it can hold any string.
     */
    private String port;
    private String user_name;
    private String user_passwd;
    private String mode;
    private String accept_point;
    private String app_server;
    private String apn_user_name;
    private String apn_user_passwd;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSave_name() { return save_name; }
    public void setSave_name(String save_name) { this.save_name = save_name; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_passwd() { return user_passwd; }
    public void setUser_passwd(String user_passwd) { this.user_passwd = user_passwd; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getAccept_point() { return accept_point; }
    public void setAccept_point(String accept_point) { this.accept_point = accept_point; }
    public String getApp_server() { return app_server; }
    public void setApp_server(String app_server) { this.app_server = app_server; }
    public String getApn_user_name() { return apn_user_name; }
    public void setApn_user_name(String apn_user_name) { this.apn_user_name = apn_user_name; }
    public String getApn_user_passwd() { return apn_user_passwd; }
    public void setApn_user_passwd(String apn_user_passwd) { this.apn_user_passwd = apn_user_passwd; }
}
