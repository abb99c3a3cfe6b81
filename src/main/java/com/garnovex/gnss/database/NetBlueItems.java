/*
 * Bean for one NET_BLUE_ITEMS row; id stays null until an insert, when NetBlueItemsDao writes the
 * row id back.
 */
package com.garnovex.gnss.database;

/**
 * A named network-settings entry, table NET_BLUE_ITEMS.
 */
public class NetBlueItems {
    private Long id;
    private String name;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
