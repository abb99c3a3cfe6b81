package com.garnovex.southcxxlib.utility;

/**
 * Stand-in for the vendor library's .gp summary used by the project list: title is the
 * description, the sort key the creation time, description the remark and summary the
 * coordinate system file (the same values ProjectFile gives).
 */
public class ProjectFileInfo {
    private final ProjectFile file = new ProjectFile();

    public boolean open(String fileName) {
        return file.open(fileName);
    }

    public String getTitle() {
        return file.getDescription();
    }

    public String getSortKey() {
        return file.getPath();
    }

    public String getDescription() {
        return file.getRemark();
    }

    public String getSummary() {
        return file.getVersion();
    }
}
