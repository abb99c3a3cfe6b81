package com.garnovex.southcxxlib.utility;

/**
 * Stand-in for the vendor library's read-only view of a .gp project file (see ProjectInfo). The
 * project lists show the path as the creation time and the version as the coordinate system.
 */
public class ProjectFile {
    private final ProjectInfo info = new ProjectInfo();

    public boolean open(String fileName) {
        return info.load(fileName);
    }

    public String getDescription() {
        return info.getDescription();
    }

    public String getPath() {
        return info.get("CreateTime");
    }

    public String getOwner() {
        return info.get("Owner");
    }

    public String getRemark() {
        return info.getRemark();
    }

    public String getVersion() {
        return info.getCoordSysFileName();
    }
}
