/*
 * Two small wrappers, FlagOn and FlagOff, each hold one boolean set at construction and expose it
 * read-only.
 */
package com.garnovex.model;

public class BooleanHolders {

	public static class FlagOn{
		boolean value=false;
		
		public FlagOn(boolean value){
			this.value=value;
		}
		
		public boolean getValue(){return value;}
	}
	
	
	public static class FlagOff{
		boolean value=false;
		
		public FlagOff(boolean value){
			this.value=value;
		}
		
		public boolean getValue(){return value;}
	}
}
