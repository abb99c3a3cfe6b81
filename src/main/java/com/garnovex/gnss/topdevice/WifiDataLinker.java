/*
 * Network version of the linker. A static map from device names to host addresses is filled two
 * ways: scanDevices broadcasts, and dataHandler parses the UDP replies on the listener each
 * instance starts on port 52158; addDevice adds a typed host:port. setAddress looks a name up in
 * that map, and open connects a TCP socket on a worker thread and starts a read thread that feeds
 * the receiver. write queues bytes on a shared executor, and close tears everything down. The
 * shared LOCK keeps a connect attempt and a running read loop from overlapping.
 */
package com.garnovex.gnss.topdevice;

import com.garnovex.gnss.event.ParameterPoster;
import com.garnovex.gnss.network.UdpBroadcaster;
import com.garnovex.util.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WifiDataLinker extends DataLinker{
	private static final Object LOCK = new Object();
	static Map<String,String> devices = Collections.synchronizedMap(new HashMap<String,String>());
	/**
	 * Clears the map and broadcasts on a separate thread, then waits 400 ms before returning true,
	 * giving the listener time to collect replies; the result does not depend on any reply
	 * arriving.
	 */
	public static boolean scanDevices(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				devices.clear();
				UdpBroadcaster.broadcast(52157, "#SIC,,SET,NETWORK.BROADCAST\r\n");
			}
		}).start();

		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}
	// Collects replies to the network broadcast: text up to the last '*', field 2 is the key, field 17 the address
	DataSink dataHandler = new DataSink() {
		@Override
		public void onData(int length, byte[] data) {

			// Scans back from the end for the last '*'. With none, pos reaches 0, the text is
			// empty, and the field check drops the reply.
			int pos = length;
			while (pos > 0){
				pos -= 1;
				if(data[pos] == '*'){
					break;
				}
			}

			String lines[] = new String(data,0,pos).split(",");
			if (lines.length < 18 ||  lines[17].length() == 0)
				return;
			devices.put(lines[2],lines[17]);
                    ParameterPoster.postError(true,lines[2]);
		}
	};
	public static boolean addDevice(String device){
		String[] parts = device.split(":");
		if(parts.length != 2 || parts[1].length() < 1)
			return false;

		if(Integer.valueOf(parts[1]) >= 65535)
			return false;

		parts = parts[0].split("\\.");
		if(parts.length != 4 || parts[0].length() < 1 || parts[1].length() < 1 || parts[2].length() < 1 || parts[3].length() < 1)
			return false;

		devices.put(device,device);
		return true;
	}

	int port = 65432;
	String address = null;
	Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	SocketReadThread readThread = null;
	UdpBroadcaster server = new UdpBroadcaster(dataHandler);

	ConnectListener listener = null;
	DataReceiver receiver = null;

	WifiDataLinker(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				server.listen(52158);
			}
		}).start();
	}

	@Override
	public void setConnectListener(ConnectListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds LOCK for its whole life, so a later open waits until this loop ends. The loop ends
	 * when the stream is null, a read fails, or a read returns zero or less; the last two report
	 * onDisconnected. The 1024-byte buffer is reused across reads.
	 */
	class SocketReadThread extends Thread{
		@Override
		public void run() {
			int len;
			byte[] buffer = new byte[1024];

			synchronized (LOCK) {
				while (!isInterrupted()) {
					if (inputStream == null) return;

					try {
						if (inputStream.available() <= 0) {
							Thread.sleep(200);//sleep，防止频繁占用CPU
							continue;
						}
					} catch (InterruptedException | IOException e) {
						continue;
					}


					try {
						len = inputStream.read(buffer);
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
	}

	@Override
	public void setDataReceiver(DataReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Returns true as soon as the write is queued on TaskExecutor, not when the bytes are sent,
	 * and write errors are only printed. The runnable reads the caller's array later, so changing
	 * it after return may change what goes out.
	 */
	@Override
	public boolean write(final int length,final byte[] buffer){
		if(outputStream != null) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (outputStream != null)
							outputStream.write(buffer, 0, length);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

			return true;
		}
		else
			return false;
	}

	@Override
	public boolean setAddress(String device){
		// With an empty map, the string is first tried as a literal host:port through addDevice,
		// so a direct address works without a scan.
		if(devices.size() <= 0){
			addDevice(device);
		}
		address = devices.get(device);
		return address != null ? true : false;
	}

	@Override
	public TopDataIOFactory.DataLinkerType getType(){
		return TopDataIOFactory.DataLinkerType.WIFI;
	}

	@Override
	public void clearReceiver(){
		receiver = null;
	}

	@Override
	public String[] getDeviceList(){
		// Iterating a synchronizedMap view needs the map's own lock; order follows the HashMap,
		// not insertion.
		synchronized (devices) {
			String[] result = new String[devices.size()];
			Iterator<String> keys = devices.keySet().iterator();
			int index = 0;
			while (keys.hasNext()){
				result[index] = keys.next();
				index++;
			}

			return result;
		}
	}

	@Override
	public String getAddress(){
		return address;
	}

	@Override
	public void open(){
		if (address == null) {
			return;
		}

		// Connects on a worker thread, so open returns at once and onConnectResult arrives later
		// on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					String host = address;
					int validPort = port;
					int index = address.indexOf(':');

					if (index > 0) {
						String[] parts = address.split(":");
						if (parts.length != 2 || parts[1].length() < 1) {
							if (listener != null) {
								listener.onConnectResult(false);
							}
							return;
						}

						host = parts[0];
						validPort = Integer.valueOf(parts[1]);
					}

					try {
						socket = new Socket();
						socket.connect(new InetSocketAddress(host, validPort), 10000);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onConnectResult(false);
						}
						return;
					} catch (IOException e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onConnectResult(false);
						}
						return;
					}

                    try {
                        inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						readThread = new SocketReadThread();
						readThread.start();
					} catch (IOException e) {
						try {
							socket.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						socket = null;
						e.printStackTrace();
						if (listener != null) {
							listener.onConnectResult(false);
						}
						return;
					}

                    if (listener != null) {
                        listener.onConnectResult(true);
                    }
				}
			}
		}).start();
	}

	@Override
	public void close(){
		// Clearing the listener first stops the read thread from reporting onDisconnected when the
		// socket closes under it.
		this.listener = null;
		if(readThread != null){
			readThread.interrupt();
			readThread = null;
		}
		try {
			if(socket != null) {
				socket.close();
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				inputStream = null;
				outputStream = null;
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
