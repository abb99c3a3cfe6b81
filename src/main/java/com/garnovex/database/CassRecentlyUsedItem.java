/*
 * Plain bean for one CassRecentlyUsedItem row: a nullable Long key, null until inserted, and an
 * optional Code string.
 */
package com.garnovex.database;

public class CassRecentlyUsedItem {
	    private Long Id;
	    private String Code;
	    public CassRecentlyUsedItem(Long Id, String Code) {
	        this.Id = Id;
	        this.Code = Code;
	    }
	    public CassRecentlyUsedItem() {
	    }
		public String getCode() {
			return Code;
		}
		public Long getId() {
			return Id;
		}
		public void setCode(String code) {
			Code = code;
		}
		public void setId(Long id) {
			Id = id;
		}
	    
}
