/*
 * TaskCallback that ignores errors and results; invoke does nothing and returns null.
 */
package com.garnovex.online;

public class NoopCallback implements TaskCallback {

	@Override
	public void onError(Exception exception, Object... params) {
	}

	@Override
	public void onResult(Object data, Object... params) {
	}

	@Override
	public Object invoke(Object... params) {
		return null;
	}
}
