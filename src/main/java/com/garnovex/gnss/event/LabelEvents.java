/*
 * Defines six label event payloads (delete, reset, close, open, load, save), each an identical
 * pair of enabled flag and label with public getters for both. LabelPoster creates these and posts
 * them on the default EventBus. There each class goes only to subscribers registered for that
 * class, so the event type itself says which operation happened.
 */
package com.garnovex.gnss.event;

/**
 * LabelEvents:  provides classes to hold data information used by events
 * 
 */
public class LabelEvents {

	/**
	 * Unlike the nested classes in ActionEvents, each class here exposes the label through
	 * getLabel. Values are stored as given, so a null label passes through unchanged.
	 */
	public static class DeleteEvent {
		boolean enabled;
		String label;
		public DeleteEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}

	public static class ResetEvent {
		boolean enabled;
		String label;
		public ResetEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}

	public static class CloseEvent {
		boolean enabled;
		String label;
		public CloseEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}

	public static class OpenEvent {
		boolean enabled;
		String label;
		public OpenEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}

	public static class LoadEvent {
		boolean enabled;
		String label;
		public LoadEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}

	public static class SaveEvent {
		boolean enabled;
		String label;
		public SaveEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getLabel() {
			return label;
		}		
	}
}
