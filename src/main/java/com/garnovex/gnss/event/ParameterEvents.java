/*
 * Defines payloads for parameter handling, pairing a success flag with a selected value, a
 * ParamValue list or an error message.
 */
package com.garnovex.gnss.event;

import com.garnovex.gnss.devicepar.ParamValue;

import java.util.ArrayList;

/**
 * ParameterEvents: provides classes to hold data information used by events
 * 
 */
public class ParameterEvents {

	public static class SelectEvent {
		public boolean success;
		public String value;

		public SelectEvent(boolean success, String value) {
			this.success = success;
			this.value = value;
		}

		public boolean getSuccess() {
			return success;
		}

		public String getValue() {
			return value;
		}
	}

	public static class ParameterListEvent {
		public boolean success;

		public ArrayList<ParamValue> items = new ArrayList<ParamValue>();

		public ParameterListEvent(boolean success, ArrayList<ParamValue> items) {
			this.success = success;
			// A null items argument returns early and keeps the empty list from the field
			// initializer. Otherwise the shallow clone keeps later adds or removes on the caller's
			// list out of the event, while the ParamValue objects themselves stay shared.
			if (null == items)
				return;
			this.items = (ArrayList<ParamValue>) items.clone();
		}

		public boolean getSuccess() {
			return success;
		}
	}

	public static class ErrorEvent {
		public boolean success;
		public String message;

		public ErrorEvent(boolean success, String message) {
			this.success = success;
			this.message = message;
		}

		public boolean getSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}
}
