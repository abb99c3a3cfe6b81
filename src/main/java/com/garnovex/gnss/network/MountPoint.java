package com.garnovex.gnss.network;

/**
 * One "STR;" record of a caster's source table.
 */
public class MountPoint {
    public String name;
}
