/*
 * Sends one position per request over a UDP socket and waits for the packet to be marked done,
 * resending on timeout. Requests go out only while the heartbeat status code counts as online, and
 * each packet sits in pending while in flight. Ten failed requests in a row post message 255,
 * which the Android handler turns into a listener callback.
 */
package com.meldara.comm.session;

import android.os.Handler;
import android.os.Message;

import com.meldara.comm.coord.CoordConverter;
import com.meldara.comm.protocol.HeartbeatPacket;
import com.meldara.comm.protocol.Position2;
import com.meldara.comm.protocol.PositionPacket;
import com.meldara.holder.Holder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

public class Session
{
	/**
	 * Counts consecutive failed requests; it is reset on success or after message 255 is posted.
	 */
	private int retryCount;
	
	public String address;
	
	public String host;
	
	public DatagramSocket socket;
	
	public HeartbeatPacket heartbeat;
	
	public List<PositionPacket> pending;
	
	public MessageHandler handler;
	
	public Listener listener;

	public PositionPacket sendRequest(Position2 pos, Holder<Integer> elapse) {
		PositionPacket packet = new PositionPacket(address, host);
		packet.getPayload().addPosition(pos);
		// When offline the packet is returned unsent and elapse is left unchanged.
		if (isOnline()) {
			pending.add(packet);
			try {
				byte[] data = packet.encode();
				DatagramPacket sender = new DatagramPacket(data, 0, data.length);
				long begin = System.currentTimeMillis();
				int retry = 1;
				// Up to 3 sends are made. The wait deadlines are 6, 9 and 12 seconds after begin,
				// because retry is already 2, 3 and 4 when compared.
				while (!packet.isDone() && retry <= 3) {
					retry++;
					socket.send(sender);
					while (!packet.isDone() && System.currentTimeMillis() - begin < 3000 * retry) {
						try {
							Thread.sleep(5);
						}
						catch (Exception ignore) {
						}
					}
				}
				long end = System.currentTimeMillis();
				if (packet.isDone()) {
					// Elapsed milliseconds cover all attempts.
					elapse.value = (int) (end - begin);
					retryCount = 0;
					if (packet.getPayload().getResults().size() > 0) {
						CoordConverter.applyCorrection(pos, packet.getPayload().getResults().get(0));
					}
				}
				else {
					retryCount++;
					if(retryCount >= 10 && handler != null){
						handler.obtainMessage(255).sendToTarget();
						retryCount = 0; 
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			pending.remove(packet);
		}
		return packet;
	}
	
	public boolean isOnline() {
		int code = heartbeat.getPayload().getCode();
		// Codes 1, 3 and 4 count as online; the default 0 does not.
		return code == 1 || code == 3 || code == 4;
	}
	
	private class MessageHandler extends Handler
	{
		Session session = Session.this;
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// 1 maps to onDisconnected, 2 and 255 to onConnectionLost, and 15 to onDataReceived;
			// other codes are ignored.
			switch(msg.what){
				case 1:
					if (session.listener != null) {
						session.listener.onDisconnected();
					}
					break;
				case 2:
					if (session.listener != null) {
						session.listener.onConnectionLost();
					}
					break;
				case 15:
					if (session.listener != null) {
						session.listener.onDataReceived();
					}
					break;
				// 连续多次请求超时后由 sendRequest 发出
				case 255:
					if (session.listener != null) {
						session.listener.onConnectionLost();
					}
					break;
				default:
					break;
			}		
		}
	}
	
	public interface Listener {
		public void onConnected();
		
		public void onDisconnected();
		
		public void onDataReceived();
		
		public void onConnectionLost();
	}
}
