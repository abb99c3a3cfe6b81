/*
 * Defines seven small event payload classes, one per action, each holding an enabled flag and a
 * label set once in the constructor. Greenrobot EventBus routes an event to subscribers by its
 * class, so each nested class acts as its own channel even though their fields are identical.
 * Subscribers outside this package can read only the enabled flag, through getEnabled, because
 * both fields are package-private.
 */
package com.garnovex.gnss.event;

/**
 * ActionEvents : provides classes to hold data information used by events
 * 
 */
public class ActionEvents {

	/**
	 * The fields have no access modifier, so code in com.garnovex.gnss.event can read or change
	 * them directly. The label has no public getter in any class here.
	 */
	public static class CancelEvent {
		boolean enabled;
		String label;
		public CancelEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}

	public static class ResumeEvent {
		boolean enabled;
		String label;
		public ResumeEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}

	public static class PauseEvent {
		boolean enabled;
		String label;
		public PauseEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}

	public static class StopEvent {
		boolean enabled;
		String label;
		public StopEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}

	public static class StartEvent {
		boolean enabled;
		String label;
		public StartEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}

	public static class ShowEvent {
		boolean enabled;
		String label;
		public ShowEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}	
	}

	public static class HideEvent {
		boolean enabled;
		String label;
		public HideEvent(boolean enabled,String label) {
			this.enabled = enabled;
			this.label = label;
		}
		public boolean getEnabled() {
			return enabled;
		}	
	}
}
