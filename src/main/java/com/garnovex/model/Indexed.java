/*
 * Base holder for an integer index that is set once at construction and exposed read-only.
 */
package com.garnovex.model;

public class Indexed {
	protected int index=-1;
	
	public Indexed(int index){
		this.index=index;
	}
	
	public int getIndex() {return index;}
}
