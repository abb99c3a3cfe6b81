/*
 * Holds one row of the CASS_ITEM table as plain fields that CassItemDao copies to and from the
 * database columns. Each field is set through the full constructor or its setter, with no checks.
 */
package com.garnovex.cassdatabase;

/**
 * One CASS feature code of Cass.db: a line of the CassType.txt asset
 * (name|code|layer|type|arg1|arg2|entityType), its SVG symbol name and whether the CASS menu uses it.
 */
public class CassItem {
    /**
     * Null until the row is inserted, when CassItemDao sets it to the new row id; while it is
     * null, hasKey returns false.
     */
    private Long id;
    private String name;
    private String code;
    private String layer;
    private String type;
    private String arg1;
    private String arg2;
    private String entityType;
    private String svgName;
    /**
     * Stored as a not-null integer, 1 for true and 0 for false, so unlike the text fields it has
     * no null state.
     */
    private boolean match;

    /**
     * Needed by CassItemDao.readEntity, which creates an empty item and then fills every field
     * from the cursor.
     */
    public CassItem() {
    }

    public CassItem(Long id, String name, String code, String layer, String type, String arg1, String arg2,
                    String entityType, String svgName, boolean match) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.layer = layer;
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.entityType = entityType;
        this.svgName = svgName;
        this.match = match;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getLayer() { return layer; }
    public void setLayer(String layer) { this.layer = layer; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getArg1() { return arg1; }
    public void setArg1(String arg1) { this.arg1 = arg1; }
    public String getArg2() { return arg2; }
    public void setArg2(String arg2) { this.arg2 = arg2; }
    public String getEntityType() { return entityType; }
    public void setEntityType(String entityType) { this.entityType = entityType; }
    public String getSvgName() { return svgName; }
    public void setSvgName(String svgName) { this.svgName = svgName; }
    public boolean getMatch() { return match; }
    public void setMatch(boolean match) { this.match = match; }
}
