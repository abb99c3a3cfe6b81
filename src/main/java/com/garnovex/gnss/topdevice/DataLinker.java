/*
 * Abstract device transport: callers set an address, a connect listener and a data receiver, then
 * open, write raw bytes and close; subclasses implement each step.
 */
package com.garnovex.gnss.topdevice;

public abstract class DataLinker{
	public abstract boolean setAddress(String addr);
	public abstract boolean write(int length,byte[] buffer);
	public abstract void setConnectListener(ConnectListener listener);
	public abstract void setDataReceiver(DataReceiver receiver);
	public abstract String getAddress();
	public abstract TopDataIOFactory.DataLinkerType getType();
	public abstract void open();
	public abstract void close();
	public abstract void clearReceiver();
	public abstract String[] getDeviceList();
}
