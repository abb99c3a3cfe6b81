/*
 * Plain holder: each field is written only by the full constructor or its setter and is read back
 * unchanged by its getter, with no checks or conversions.
 */
package com.garnovex.cassdb;

/**
 * Registered in CassDaoSession as the entity class of SYS_WORKDEFDao: one CASS code with its
 * drawing type, layer, colour and line width.
 */
public class SysWorkDef {
	/**
	 * Boxed so that it can be null when no id has been given.
	 */
	private Long id;
	private String code;
	private int drawType;
	private String userName;
	private String userCode;
	private String cadLayer;
	private int colorNumber;
	/**
	 * A double, unlike the other numeric fields, so fractional widths are kept.
	 */
	private double width;
	private int objectType;
	private int flag;
	private boolean wipeOut;
	/**
	 * Starts at -1 when the empty constructor is used; the full constructor overwrites it with its
	 * argument.
	 */
	private int type = -1;

	/**
	 * Leaves every other field at its Java default: null for id and the strings, 0 for the numbers
	 * and false for wipeOut.
	 */
	public SysWorkDef() {

	}

	/**
	 * Copies each argument straight into the field of the same name, including id, which may be
	 * null.
	 */
	public SysWorkDef(Long id, String code, int drawType, String userName, String userCode, String cadLayer,
			int colorNumber, double width, int objectType, int flag, boolean wipeOut, int type) {
		this.id = id;
		this.code = code;
		this.drawType = drawType;
		this.userName = userName;
		this.userCode = userCode;
		this.cadLayer = cadLayer;
		this.colorNumber = colorNumber;
		this.width = width;
		this.objectType = objectType;
		this.flag = flag;
		this.wipeOut = wipeOut;
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDrawType() {
		return drawType;
	}

	public void setDrawType(int drawType) {
		this.drawType = drawType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCadLayer() {
		return cadLayer;
	}

	public void setCadLayer(String cadLayer) {
		this.cadLayer = cadLayer;
	}

	public int getColorNumber() {
		return colorNumber;
	}

	public void setColorNumber(int colorNumber) {
		this.colorNumber = colorNumber;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isWipeOut() {
		return wipeOut;
	}

	public void setWipeOut(boolean wipeOut) {
		this.wipeOut = wipeOut;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
