/*
 * Mutable text used as packet data. It starts as the empty string, reset empties it again, and
 * toString returns the text itself.
 */
package com.garnovex.online;

/**
 * 字符串信息
 */
public class InfoText implements Data {
	
	private String text = "";	// 字符串信息
	
	public void reset() {
		text = "";
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	public String toString() {
		return text;
	}
}
