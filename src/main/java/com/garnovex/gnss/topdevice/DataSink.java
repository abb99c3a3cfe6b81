/*
 * Abstract callback that is handed a chunk of bytes along with how many of them are valid.
 */
package com.garnovex.gnss.topdevice;

public abstract class  DataSink {
    public abstract void onData(int length, byte[] data);
}
