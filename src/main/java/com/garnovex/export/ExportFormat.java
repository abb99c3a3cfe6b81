package com.garnovex.export;

/**
 * One entry of an exporter's format list. type picks the writer (-1 and 10 are the two
 * user-defined formats); description is the name shown; fieldOrder, formatOption (angle format)
 * and separatorType (0 comma, 1 space) describe the user-defined columns.
 */
public class ExportFormat {
    public int type;
    public String description = "";
    public String extension = "";
    public String fieldOrder = "";
    public int formatOption;
    public int separatorType;
}
