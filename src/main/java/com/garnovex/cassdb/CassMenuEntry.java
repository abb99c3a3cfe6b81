/*
 * Plain data holder for a menu row with title, code, level, group, pattern and extra, each read
 * and written through its own getter and setter; CassDaoSession registers this class against
 * CASS_WORKDEFDao. It has no logic of its own.
 */
package com.garnovex.cassdb;

public class CassMenuEntry {
	private String title;
	private String code;
	private int level;
	private String group;
	private String pattern;
	private String extra;

	public CassMenuEntry() {

	}

	/**
	 * Arguments are stored in the order given; super() is the Object constructor and does nothing.
	 */
	public CassMenuEntry(String title, String code, int level, String group, String pattern, String extra) {
		super();
		this.title = title;
		this.code = code;
		this.level = level;
		this.group = group;
		this.pattern = pattern;
		this.extra = extra;
	}

	public String getTitle() {
		return title;
	}

	public void setLevel(int level) {this.level = level;}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

    public int getLevel() {return this.level;}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

}
