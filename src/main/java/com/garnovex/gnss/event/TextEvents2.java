/*
 * Defines three text payloads (hint, title, message), each an enabled flag plus text stored as
 * given.
 */
package com.garnovex.gnss.event;

/**
 * TextEvents2 : provide classes to hold data information used by events
 * 
 */
public class TextEvents2 {
	
	public static class HintEvent {
		boolean enabled;
		/**
		 * The constructor always overwrites this initializer, so a null text argument leaves the
		 * field null.
		 */
		String text = new String();
		public HintEvent(boolean enabled,String text) {
			this.enabled = enabled;
			this.text = text;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getText() {
			return text;
		}
	}

	public static class TitleEvent {
		boolean enabled;
		String text = new String();
		public TitleEvent(boolean enabled,String text) {
			this.enabled = enabled;
			this.text = text;
		}
		public boolean getEnabled() {
			return enabled;
		}
		public String getText() {
			return text;
		}
	}

	/**
	 * MessageEvent has no getEnabled, so a subscriber outside the package can read only its text.
	 */
	public static class MessageEvent {
		boolean enabled;
		String text = new String();
		public MessageEvent(boolean enabled,String text) {
			this.enabled = enabled;
			this.text = text;
		}
		public String getText() {
			return text;
		}
	}	
}
