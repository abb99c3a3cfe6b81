/*
 * Sends a registration request over TCP and reports replies as RegisterCallback events. init sets
 * the client id, channel, device id and tag. requestAsync connects on a new thread, starts the
 * reader thread and queues the request on TaskExecutor. These threads share socket, both streams
 * and code, which holds the latest sn and decides how replies are reported.
 */
package com.garnovex.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.prase.Decryptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

public class RegisterClient {

	private RegisterCallback listener = null;
	private String clientId = "";
	private int channel = 0;
	private String deviceId = "";
	private Socket socket = null;
	private String code = "";
	private InputStream inputStream;
	private OutputStream outputStream;
	private String tag = "";
	private static String ip = "register.example" ;
	private static int port = 2012;
	private String buildRequest(String sn, String deviceType, double longitude, double latitude, String deviceName, String deviceVersion, String contact) {
		// The channel is added as two digits, so clientId "ABC" with channel 7 gives "ABC07". A
		// negative channel uses clientId alone.
		String clientDevice = String.format(Locale.ENGLISH, "%s%02d",clientId, channel);
		if(channel<0) clientDevice = clientId;
		String message = String.format(Locale.ENGLISH, "%s|%s|%.8f|%.8f|%s|%s|%d|%s|%s|%s|%s|%s|%s|||||", clientDevice, deviceType, latitude, longitude, deviceName, deviceId, 0, tag, deviceVersion, contact, sn, "", "");
		Decryptor decryptor = new Decryptor();
		byte[] tempByte = new byte[512];
		decryptor.EncodeBase64MSG(message, message.length(), tempByte);
		int i=0;
		while(tempByte[i]!=0)  i++;
		String base64Str = new String(tempByte,0,i);
		message = String.format("#sic,,online.regi,%s", base64Str);
		byte[] data = message.getBytes();
		byte longcheck = data[1];
		// XOR of every byte after the leading '#', added as two hex digits before CRLF. An XOR of
		// 0x5A ends the line with "*5A\r\n".
		for (int j = 2; j < data.length; j++) {
			longcheck ^= data[j];
		}
		message += String.format("*%02X\r\n", longcheck);
		return message;
	}

	public void init(Context context,final String clientId, int channel, final String deviceId, int language) {
		
		this.clientId = clientId;
		this.channel = channel;
		this.deviceId = deviceId;
		
		// Language 0 with a context means detect from the locale: a language ending in "zh"
		// selects 1, anything else selects 0.
		if(context!=null&&language==0) {
			Locale locale = context.getResources().getConfiguration().locale;
			String langu = locale.getLanguage();
			if (langu.endsWith("zh")) {
				language = 1;
			}else {
				language = 0;
			}
		}
		
		// The tag is "C-" plus the device id for 1, "E-" plus the device id for 2 or any other
		// value, and stays empty for 0. deviceId "X1" with 1 gives "C-X1".
		switch(language) {
		case 0:
			break;
		case 1:
			this.tag = "C-"+deviceId;
			break;
		case 2:
			this.tag = "E-"+deviceId;
			break;
		default:
			this.tag = "E-"+deviceId;
			break;
		}
	}
	

	private void closeSocket(){
		if(socket!=null && !socket.isClosed()){
			try {
				socket.close();
				if(inputStream!=null) {
					inputStream.close();
					inputStream = null;
				}
				if(outputStream!=null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setListener(RegisterCallback listener) {
		this.listener = listener;
	}

	Runnable reader = new Runnable() {
		@Override
		public void run() {
			while (socket.isConnected()){
				try {
					byte[] buf = new byte[1024];
					int r = 0;
					if(inputStream!=null){
						r = inputStream.read(buf);
					}

					// Only reads of 1 to 1023 bytes count as a reply. A read of 0, -1 at end of
					// stream, or a full 1024-byte buffer closes the connection and reports event 3
					// with an empty message.
					if(0 < r && r < 1024){
						String response = new String(buf, 0, r, "GB2312");
						if(listener!=null&&!TextUtils.isEmpty(response)&&code.equalsIgnoreCase("0099")) {
							listener.onEvent(10, response);
						}
						String []items = response.split(",");
						// "a,b,c,OK,x|y" splits into five items, so for code 0000 or 0098, event 0
						// carries "y", the second pipe field.
						if(items.length > 4 && items[3].equalsIgnoreCase("OK")){
							String[] outputs = items[4].split("\\|");
							if((code.equalsIgnoreCase("0000")
								|| code.equalsIgnoreCase("0098"))
									&& listener != null && outputs.length >= 2) {
								listener.onEvent(0, outputs[1]);
							}
						}else{
							if (listener != null&&items.length > 4) {
								String[] outputs = items[4].split("\\|");
								// For code 0098, an AUTHORIZATION reply reports event 3 with pipe
								// fields 3 to 5, each non-empty field followed by a newline.
								if(code.equalsIgnoreCase("0098")&&items[3].equalsIgnoreCase("AUTHORIZATION")) {
									String message ="";
									if(outputs.length > 3&&!TextUtils.isEmpty(outputs[3])) message+=outputs[3]+"\n"; 
									if(outputs.length > 4&&!TextUtils.isEmpty(outputs[4])) message+=outputs[4]+"\n";
									if(outputs.length > 5&&!TextUtils.isEmpty(outputs[5])) message+=outputs[5]+"\n";
									listener.onEvent(3, message);
								}
							}
						}
					}else{
						if (!socket.isClosed()) {
							socket.close();
							if(inputStream!=null) {
								inputStream.close();
								inputStream = null;
							}
							if(outputStream!=null) {
								outputStream.close();
								outputStream = null;
							}
						}
						if (listener != null) {
							listener.onEvent(3, "");
						}
						break;
					}

				} catch (IOException e) {
					e.printStackTrace();
					closeSocket();
					break;
				}
			}
		}
	};

	private void send(String data){
		if(socket!=null){
			final byte[] bytes =  data.getBytes();
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {

						// Runs on a TaskExecutor thread. A closed socket skips the write, and
						// exceptions are only logged.
						if(!socket.isClosed()) {
							outputStream.write(bytes);
							outputStream.flush();
						}

					} catch(Exception e){
						Log.i("Show", e.toString());
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void connectAndSend(String sn, String deviceType, double longitude, double latitude, String deviceName, String deviceVersion){
		boolean success= false;
		// Storing the sn in code before connecting lets the reader pick the event for each reply.
		code = sn;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 10000);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			success = true;
		} catch (Exception e) {
			Log.v("错误", "e:"+e);
			e.printStackTrace();
			if(listener!=null) listener.onEvent(1, "");
		}

		if(success){
			if(socket.isConnected()) {
				// The reader starts before the request is sent, so it is already reading when the
				// reply arrives.
				new Thread(reader).start();
			}

			// buildRequest receives an empty version, and the caller's deviceVersion goes into its
			// contact position.
			String message = buildRequest(sn, deviceType, longitude, latitude, deviceName, "", deviceVersion);
			send(message);
		}
	}

	public void requestAsync(final String sn, final String deviceType, final double longitude, final double latitude, final String deviceName, final String deviceVersion){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndSend(sn, deviceType, longitude, latitude, deviceName, deviceVersion);
			}
		})).start();
	}
}
