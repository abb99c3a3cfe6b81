/*
 * Static helpers that wrap an enabled flag and text in the matching TextEvents2 class and post it
 * on the default EventBus.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

/**
 * TextPoster: provides static functions to post events  
 * 
 */
public class TextPoster {
	public static void postHint(boolean enabled,String text) {
		TextEvents2.HintEvent event = new TextEvents2.HintEvent(enabled,text);
		EventBus.getDefault().post(event);
	}

	public static void postTitle(boolean enabled,String text) {
		TextEvents2.TitleEvent event = new TextEvents2.TitleEvent(enabled,text);
		EventBus.getDefault().post(event);
	}

	/**
	 * The enabled flag of a message is stored, but it has no getter, so subscribers outside this
	 * package cannot read it.
	 */
	public static void postMessage(boolean enabled,String text) {
		TextEvents2.MessageEvent event = new TextEvents2.MessageEvent(enabled,text);
		EventBus.getDefault().post(event);
	}
}
