/*
 * Static helpers that wrap status values in the matching StatusEvents class and post each on the
 * default EventBus, one new event per call.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * StatusPoster: provides static functions for posting events
 * 
 */
public class StatusPoster {
	public static void postToggle(boolean enabled) {
		StatusEvents.ToggleEvent event = new StatusEvents.ToggleEvent(enabled);
		EventBus.getDefault().post(event);
	}
	
	public static void postMode(boolean enabled) {
		StatusEvents.ModeEvent event = new StatusEvents.ModeEvent(enabled);
		EventBus.getDefault().post(event);
	}

	public static void postActive(boolean enabled) {
		StatusEvents.ActiveEvent event = new StatusEvents.ActiveEvent(enabled);
		EventBus.getDefault().post(event);
	}

	/**
	 * The items list is handed to the event by reference, so changing it after posting changes
	 * what a subscriber reads later.
	 */
	public static void postList(boolean enabled,boolean checked,ArrayList<String> items) {
		StatusEvents.ListEvent event = new StatusEvents.ListEvent(enabled,checked,items);
		EventBus.getDefault().post(event);
	}

	/**
	 * Arguments go to DetailEvent in its constructor's order. The compiler would not catch two
	 * String parameters being swapped here.
	 */
	public static void postDetail(boolean enabled,String name,String code,int count,String description,String title,String path) {
		StatusEvents.DetailEvent event = new StatusEvents.DetailEvent(enabled,name,code,count,description,title,path);
		EventBus.getDefault().post(event);
	}
}
