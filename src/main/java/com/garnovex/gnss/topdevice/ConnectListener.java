/*
 * Abstract callbacks a data linker uses to report connect outcomes and lost links.
 */
package com.garnovex.gnss.topdevice;

public abstract class ConnectListener {
    public enum CommanderStatus {
        SUCCESS, FAIL, STATE
    }
    public abstract void onConnectResult(boolean connected);

    public abstract void onDisconnected();
}
