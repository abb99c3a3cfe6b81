/*
 * Static helpers that build the matching ParameterEvents payload from their arguments and post it
 * on the default EventBus.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import com.garnovex.gnss.devicepar.ParamValue;

public class ParameterPoster {
	public static void postSelect(boolean success, String value) {
		ParameterEvents.SelectEvent event = new ParameterEvents.SelectEvent(success, value);
		EventBus.getDefault().post(event);
	}

	/**
	 * The event copies the list when it is built, so the caller may reuse or clear items after
	 * this returns without changing what subscribers see.
	 */
	public static void postParameterList(boolean success, ArrayList<ParamValue> items) {
		ParameterEvents.ParameterListEvent event = new ParameterEvents.ParameterListEvent(success, items);
		EventBus.getDefault().post(event);
	}

	public static void postError(boolean success, String message) {
		ParameterEvents.ErrorEvent event = new ParameterEvents.ErrorEvent(success, message);
		EventBus.getDefault().post(event);
	}
}
