/*
 * Keeps the project's fields as Properties in memory; load replaces them only from a readable
 * UTF-8 file that has a Version key, save writes them back stamped with VERSION, and any unset key
 * reads as an empty string.
 */
package com.garnovex.southcxxlib.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Stand-in for the .gp project file of the vendor library southcxxlib (not available). The file
 * is kept as UTF-8 "key=value" lines: Version, CreateTime, Description, Remark, Owner,
 * CoordSysFileName, DicFileName and SvgFileName.
 */
public class ProjectInfo {
    static final String VERSION = "1.0";
    private final Properties values = new Properties();

    public boolean load(String fileName) {
        File file = new File(fileName);
        if (!file.isFile())
            return false;
        Properties read = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            read.load(reader);
        } catch (Exception e) {
            return false;
        }
        if (read.getProperty("Version") == null)
            return false;
        values.clear();
        values.putAll(read);
        return true;
    }

    public boolean save(String fileName) {
        values.setProperty("Version", VERSION);
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8")) {
            values.store(writer, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    String get(String key) {
        return values.getProperty(key, "");
    }

    private void set(String key, String value) {
        values.setProperty(key, value == null ? "" : value);
    }

    public String getCoordSysFileName() {
        return get("CoordSysFileName");
    }

    public void setCoordSysFileName(String name) {
        set("CoordSysFileName", name);
    }

    public String getSvgFileName() {
        return get("SvgFileName");
    }

    public void setSvgFileName(String name) {
        set("SvgFileName", name);
    }

    public void setDicFileName(String name) {
        set("DicFileName", name);
    }

    public String getDescription() {
        return get("Description");
    }

    public void setDescription(String description) {
        set("Description", description);
    }

    public String getRemark() {
        return get("Remark");
    }

    public void setRemark(String remark) {
        set("Remark", remark);
    }

    public void setCreateTime(String time) {
        set("CreateTime", time);
    }
}
