/*
 * Defines status payloads: three that carry only an enabled flag, a list payload with enabled and
 * checked flags, and a detail payload of name, code, count, description, title and path. Each is
 * filled once through its constructor. The fields are package-private, so outside the package only
 * the getters can read them.
 */
package com.garnovex.gnss.event;

import java.util.ArrayList;

/**
 * StatusEvents : provides classes to hold data information used by events
 * 
 */
public class StatusEvents {
	
	public static class ToggleEvent {
		boolean enabled;
		public ToggleEvent(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean getEnabled() {
			return enabled;
		}		
	}

	public static class ModeEvent {
		boolean enabled;
		public ModeEvent(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean getEnabled() {
			return enabled;
		}		
	}

	public static class ActiveEvent {
		boolean enabled;
		public ActiveEvent(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean getEnabled() {
			return enabled;
		}		
	}
	
	/**
	 * ListEvent exposes only getEnabled, so its checked flag and its items can be read only inside
	 * this package.
	 */
	public static class ListEvent {
		boolean enabled;
		boolean checked;
		ArrayList<String> items;
		public ListEvent(boolean enabled,boolean checked,ArrayList<String> items) {
			this.enabled = enabled;
			this.checked = checked;
			// Stores the caller's list reference without copying, unlike ParameterListEvent, so
			// later changes to that list show through the event.
			this.items = items; 
		}
		public boolean getEnabled() {
			return enabled;
		}		
	}

	public static class DetailEvent {
		boolean enabled;
		String name;
		String code;
		int count;
		String description;
		String title;
		String path;
		
		public DetailEvent(boolean enabled,String name,String code,int count,String description,String title,String path) {
			this.enabled = enabled;
			this.name = name;
			this.code = code;
			this.count = count;
			this.description = description;
			this.title = title;
			this.path = path;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getName() {
			return name;
		}		
		public String getCode() {
			return code;
		}		
		public int getCount() {
			return count;
		}		
		public String getDescription() {
			return description;
		}		
		public String getTitle() {
			return title;
		}		
		public String getPath() {
			return path;
		}		
	}

}
