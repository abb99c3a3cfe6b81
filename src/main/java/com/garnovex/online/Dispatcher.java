/*
 * Wraps a callback and its arguments in a Request and passes it to the TaskDispatcher held by one
 * instance, which is created on the first getInstance call.
 */
package com.garnovex.online;

public class Dispatcher{

	private static Dispatcher instance = null;

	private TaskDispatcher handler = new TaskDispatcher();
	
	private Dispatcher() {
	}

	public static Dispatcher getInstance() {
		if(Checks.isNull(instance)) {
			instance = new Dispatcher();
		}
		return instance;
	}

	public void post(TaskCallback callback, Object... args) {
		if(Checks.isNotNull(this.handler)) {
			Request packet = new Request(callback, args);
			handler.dispatch(packet);
		}
	}
}
