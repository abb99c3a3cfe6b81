/*
 * Callbacks a socket client uses for each received chunk and each state change.
 */
package com.garnovex.gnss.network;

public abstract class StreamListener {
    public abstract void onData(int len, byte[] data);
    public abstract void onStateChanged(NetworkState state);
}
