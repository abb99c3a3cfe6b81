/*
 * Pairs a TaskCallback with the arguments given to its invoke, onResult and onError.
 */
package com.garnovex.online;

public class Request {

	public TaskCallback callback;

	public Object[] args;

	public Request(TaskCallback callback, Object[] args) {
		this.callback = callback;
		this.args = args;
	}

}
