/*
 * Groups named results: each Item carries a name, a count and a list of double values, all exposed
 * only through getters.
 */
package com.garnovex.model;

import java.util.ArrayList;

public class ResultGroup {
	public static class Item{
		private ArrayList<Double> values;
		
		String name;
		int count;

		public ArrayList<Double> getValues() {
			return values;
		}
		
		public String getName() {
			return name;
		}
		public int getCount() {
			return count;
		}
	}
}
