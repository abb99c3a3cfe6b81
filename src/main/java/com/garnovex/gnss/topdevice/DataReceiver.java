/*
 * Callback for bytes read by a linker; only the first length bytes of data are valid.
 */
package com.garnovex.gnss.topdevice;

public abstract class DataReceiver {
	public abstract void onData(int length, byte[] data);
}
