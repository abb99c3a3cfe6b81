/*
 * Callback contract used by TaskDispatcher. invoke does the work off the handler thread, then
 * onResult or onError receives the outcome with the same arguments.
 */
package com.garnovex.online;

public interface TaskCallback {
	Object invoke(Object... args);

	void onResult(Object rest, Object... args);

	void onError(Exception error, Object... args);

}
