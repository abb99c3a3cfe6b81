/*
 * Describes one file by name, with the other fields left at the defaults set by resetDefaults.
 */
package com.garnovex.b.a.model;

/**
 * 文件配置
 */
public class FileConfig {
    private String name;
    private int kind;
    private int mode;
    private String extension;
    private String prefix;
    private double scale;

    public FileConfig(String name) {
        // Must run before the assignment below, or the empty default would overwrite the given
        // name.
        resetDefaults();

        this.name = name;
    }

    private void resetDefaults() {
        this.name = "";
        this.kind = 0;
        this.mode = 0;
        this.extension = "txt.shx";
        this.prefix = "";
        this.scale = 1;
    }

    public String getName() {
        return name;
    }
}
