/*
 * Plain data holder with level, order, name and code, each with a getter and setter;
 * CassDaoSession registers it against SYS_SYMBOLDao.
 */
package com.garnovex.cassdb;

public class LabelEntry {
	private int level;
	private int order;
	private String name;
	private String code;

	public LabelEntry() {

	}

	/**
	 * l, i, n and c go to level, order, name and code in that order.
	 */
	public LabelEntry(int l, int i, String n, String c) {
		super();
		this.level = l;
		this.order = i;
		this.name = n;
		this.code = c;
	}

	public int getLevel() {
		return level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOrder() {
		return order;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
