/*
 * Holds one row of the SurfaceFeatureItem2 table as plain mutable fields. SurfaceFeatureItem2Dao
 * builds instances through the full constructor when it reads a cursor, fills existing ones
 * through the setters, and reads values back through the getters when it binds insert or update
 * statements.
 */
package com.garnovex.database;

public class SurfaceFeatureItem2 {
    /**
     * A null Id marks an object that is not yet stored. The DAO then leaves the key unbound so the
     * AUTOINCREMENT column assigns it, and afterwards writes the new row id back through setId.
     */
    private Long Id;

    /**
     * Primitive, so it is never null and is 0 on an instance made with the no-argument
     * constructor; the DAO maps it to a NOT NULL column.
     */
    private long CassItemId;

    private String Note;

    private int ObjectType;

    private String UserCode;

    private String Layer;

    private String CassName;

    private String PointsId;

    /**
     * The DAO stores this field in the column named ArcPointsId, not ArcPointsIndex, so raw SQL
     * against the table must use that column name.
     */
    private String ArcPointsIndex;

    /**
     * The DAO writes each boolean as 1 or 0 and reads any nonzero stored value back as true.
     */
    private boolean IsClose;

    private boolean IsNiHe;

    private String Param1;

    private String Param2;

    private String Param3;

    private String Param4;

    private String Param5;

    public SurfaceFeatureItem2() {
    }

    /**
     * Parameter order follows the table's column order, which is the order
     * SurfaceFeatureItem2Dao.readEntity passes cursor values in. Reordering parameters without
     * changing that call would silently swap fields of the same type, such as the five Param
     * strings.
     */
    public SurfaceFeatureItem2(Long Id, long CassItemId, String Note, int ObjectType,
                         String UserCode, String Layer, String CassName, String PointsId, String ArcPointsIndex,
                         boolean IsClose, boolean IsNiHe,
                         String Param1, String Param2, String Param3, String Param4, String Param5) {
        this.Id = Id;
        this.CassItemId = CassItemId;
        this.Note = Note;
        this.ObjectType = ObjectType;
        this.UserCode = UserCode;
        this.Layer = Layer;
        this.CassName = CassName;
        this.PointsId = PointsId;
        this.ArcPointsIndex = ArcPointsIndex;
        this.IsClose = IsClose;
        this.IsNiHe = IsNiHe;
        this.Param1 = Param1;
        this.Param2 = Param2;
        this.Param3 = Param3;
        this.Param4 = Param4;
        this.Param5 = Param5;
    }

    public String getArcPointsIndex() {
        return ArcPointsIndex;
    }

    public long getCassItemId() {
        return CassItemId;
    }

    public String getCassName() {
        return CassName;
    }

    public Long getId() {
        return Id;
    }

    public boolean getIsClose() {
        return IsClose;
    }

    public boolean getIsNiHe() {
        return IsNiHe;
    }

    public String getLayer() {
        return Layer;
    }

    public String getNote() {
        return Note;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getParam1() {
        return Param1;
    }

    public String getParam2() {
        return Param2;
    }

    public String getParam3() {
        return Param3;
    }

    public String getParam4() {
        return Param4;
    }

    public String getParam5() {
        return Param5;
    }

    public String getPointsId() {
        return PointsId;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setArcPointsIndex(String ArcPointsIndex) {
        this.ArcPointsIndex = ArcPointsIndex;
    }

    public void setCassItemId(long CassItemId) {
        this.CassItemId = CassItemId;
    }

    public void setCassName(String CassName) {
        this.CassName = CassName;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public void setIsClose(boolean IsClose) {
        this.IsClose = IsClose;
    }

    public void setIsNiHe(boolean IsNiHe) {
        this.IsNiHe = IsNiHe;
    }

    public void setLayer(String Layer) {
        this.Layer = Layer;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public void setObjectType(int ObjectType) {
        this.ObjectType = ObjectType;
    }

    public void setParam1(String Param1) {
        this.Param1 = Param1;
    }

    public void setParam2(String Param2) {
        this.Param2 = Param2;
    }

    public void setParam3(String Param3) {
        this.Param3 = Param3;
    }

    public void setParam4(String Param4) {
        this.Param4 = Param4;
    }

    public void setParam5(String Param5) {
        this.Param5 = Param5;
    }

    public void setPointsId(String PointsId) {
        this.PointsId = PointsId;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }
}
