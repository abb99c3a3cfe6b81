/*
 * Static helpers that wrap an enabled flag and a label in the matching LabelEvents class and post
 * it on the process-wide default EventBus instance. Which thread each subscriber runs on is set by
 * the subscriber, not here.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

/**
 * LabelPoster:  provides static functions for posting events
 * 
 */
public class LabelPoster {
	/**
	 * Each method builds a new event object per call and keeps no reference to it, so posting the
	 * same arguments twice reaches subscribers twice.
	 */
	public static void postDelete(boolean enabled, String label) {
		LabelEvents.DeleteEvent event = new LabelEvents.DeleteEvent(enabled, label);
		EventBus.getDefault().post(event);
	}

	public static void postReset(boolean enabled, String label) {
		LabelEvents.ResetEvent event = new LabelEvents.ResetEvent(enabled, label);
		EventBus.getDefault().post(event);
	}

	public static void postClose(boolean enabled, String label) {
		LabelEvents.CloseEvent event = new LabelEvents.CloseEvent(enabled, label);
		EventBus.getDefault().post(event);
	}

	public static void postOpen(boolean enabled, String label) {
		LabelEvents.OpenEvent event = new LabelEvents.OpenEvent(enabled, label);
		EventBus.getDefault().post(event);
	}

	public static void postLoad(boolean enabled, String label) {
		LabelEvents.LoadEvent event = new LabelEvents.LoadEvent(enabled, label);
		EventBus.getDefault().post(event);
	}

	public static void postSave(boolean enabled, String label) {
		LabelEvents.SaveEvent event = new LabelEvents.SaveEvent(enabled, label);
		EventBus.getDefault().post(event);
	}
}
