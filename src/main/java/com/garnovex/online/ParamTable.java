/*
 * Maps parameter names to int values in insertion order, plus a scale factor. getValue returns -1
 * for a missing name, which looks the same as a stored -1. keys returns a new list, and clear also
 * resets the scale to 0.
 */
package com.garnovex.online;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 參數表
 *
 */
public class ParamTable implements Data {
	private double scale = 0;	// 比例系數
	
	private HashMap<String, Integer> values = new LinkedHashMap<String, Integer>();	// 參數表項目和值
	
	public int getValue(String key) {
		if(values.containsKey(key)) {
			return values.get(key);
		} else {
			return -1;
		}
	}
	
	public ArrayList<String> keys() {
		ArrayList<String> items = new ArrayList<String>();
		for(Iterator<String> iter = values.keySet().iterator(); iter.hasNext(); ) {
			items.add(iter.next());
		}
		return items;
	}
	public void setScale (double value) {
		scale = value;
	}
	
	public void putValue(String key, int value) {
		values.put(key, value);
	}
	
	public void clear() {
		values.clear();
		scale = 0;
	}
}
