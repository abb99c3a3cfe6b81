/*
 * Serial-port version of the linker. setAddress turns a "name:baud" string into a /dev path and a
 * rate. open connects the port and starts a background thread that polls the input stream and
 * hands bytes to the receiver. close interrupts that thread and closes the streams and the port.
 * The ConnectListener hears connect results and drops, so it must be set before open to hear the
 * first result.
 */
package com.garnovex.gnss.topdevice;

import android_serialport_api.SerialPortDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialDataLinker extends DataLinker{
	SerialPortDevice serialPort = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String devicePath = "";
	private int baudRate = 57600;
	SerialReadThread readThread = null;
	private boolean connected = false;
	ConnectListener listener = null;
	DataReceiver receiver = null;

	SerialDataLinker() {
	}

	@Override
	public void setConnectListener(ConnectListener listener){
		this.listener = listener;
	}

	/**
	 * Polls the input stream captured at start, sleeping 200 ms while nothing is available. The
	 * same 1024-byte buffer is reused on every read, so a receiver must use the data before onData
	 * returns. An IO error, or a read of zero or less, ends the thread with onDisconnected.
	 */
	class SerialReadThread extends Thread{
		@Override
		public void run() {
			int len;
			byte[] buffer = new byte[1024];
			InputStream in = inputStream;

			while (!isInterrupted()) {
				if (in == null) return;

				try {
					if(in.available() <= 0){
						Thread.sleep(200);//sleep，防止频繁占用CPU
						continue;
					}
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					if (listener != null) {
						listener.onDisconnected();
					}
					return;
				}


				try {
					len = in.read(buffer);
				} catch (IOException e) {
					if (listener != null) {
						listener.onDisconnected();
					}
					return;
				}

				if (len > 0 && len <= buffer.length) {
					if (receiver != null) {
						receiver.onData(len, buffer);
					}
				} else {
					if (listener != null) {
						listener.onDisconnected();
					}
					return;
				}
			}
		}
	}

	@Override
	public void setDataReceiver(DataReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public boolean write(int length,byte[] buffer){
		if(outputStream != null) {
			try {
				outputStream.write(buffer, 0, length);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Example: "ttyS1:115200" gives devicePath "/dev/ttyS1" and baudRate 115200. A missing colon
	 * or an empty part returns false, and a non-numeric rate throws NumberFormatException.
	 */
	@Override
	public boolean setAddress(String device){
		String[] parts = device.split(":");
		if(parts.length == 2 && parts[0].length() > 0 && parts[1].length()>0){
			devicePath = "/dev/" + parts[0];
			baudRate = Integer.valueOf(parts[1]);
			return true;
		}
		return false;
	}

	@Override
	public TopDataIOFactory.DataLinkerType getType(){
		return TopDataIOFactory.DataLinkerType.SERIALPORT;
	}

	@Override
	public void clearReceiver(){
		receiver = null;
	}

	@Override
	public String[] getDeviceList(){
		return null;
	}

	@Override
	public String getAddress(){
		return String.format("%s:%d",devicePath,baudRate);
	}

	@Override
	public void open(){
		// The listener is told the outcome synchronously here; the streams and the read thread
		// exist only after a successful connect.
		serialPort = new SerialPortDevice(devicePath,baudRate,0);
		connected = serialPort.connect();
		if(connected) {
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();

			readThread = new SerialReadThread();
			readThread.start();
			if(listener != null) {
				listener.onConnectResult(true);
			}
		}
		else
			if(listener != null){
				listener.onConnectResult(false);
			}
	}

	@Override
	public void close(){
		if(readThread != null){
			readThread.interrupt();
			readThread = null;
		}
		try {
			if(inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if(outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The port itself is closed only if open connected it.
		if(serialPort != null && connected) serialPort.close();
	}
}
