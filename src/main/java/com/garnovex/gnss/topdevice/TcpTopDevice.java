/*
 * Connects to a TCP server whose host and port come from ConnectionConfig and exchanges raw bytes
 * with it. open creates a socket and connects on a background thread. That thread opens the
 * streams, starts a ReadThread that forwards every received chunk to the DataReceiver, and reports
 * the result to the ConnectListener. write sends straight to the output stream on the caller's
 * thread, and close interrupts the reader and closes the socket and streams. The reader holds
 * connectLock for its whole life, so a later connect waits until the previous reader has ended.
 */
package com.garnovex.gnss.topdevice;


import com.garnovex.gnss.customs.ConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class TcpTopDevice extends  DataLinker{
    /**
     * Held by a connect thread while it connects and starts the reader, and by the reader until it
     * exits.
     */
    private static final Object connectLock =  new Object();


    /**
     * Defaults only; open replaces both from ConnectionConfig.
     */
    int port = 65432;
    String host = "";
    /**
     * Assigned on the caller's thread and on the connect thread, and read in close.
     */
    volatile Socket socket = null;
    private InputStream input=null;
    private OutputStream output=null;

    static Map<String, String> settings = new HashMap<>();
    ReadThread readThread = null;

    TcpTopDevice() {
    }

    ConnectListener connectListener = null;
    @Override
    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }
    DataReceiver dataListener = null;

    @Override
    public void setDataReceiver(DataReceiver receiver) {
        dataListener = receiver;
    }

    @Override
    public boolean write(int length, byte[] data) {
        // output is null until a connect succeeds and again after close, and then nothing is sent.
        if (output != null) {
            try {
                output.write(data, 0, length);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean setAddress(String address) {

        // The address is not stored; open reads host and port from ConnectionConfig instead.
        return true;
    }

    @Override
    public TopDataIOFactory.DataLinkerType getType() {
        return TopDataIOFactory.DataLinkerType.CLOUD;
    }

    @Override
    public void clearReceiver() {
        dataListener = null;
    }

    @Override
    public String[] getDeviceList() {
        return null;
    }

    @Override
    public String getAddress() {
        // Empty until the first open, then whatever the configuration returned, possibly null.
        return host;
    }

    @Override
    public void open() {

        host = ConnectionConfig.getInstance(null).getCloudIp();
        port = ConnectionConfig.getInstance(null).getCloudPort();

        // With no host nothing happens, and no listener is called.
        if(host == null) return;

        final Socket newSocket = new Socket();
        // Published before connecting so that close can reach a socket that is still connecting.
        // The connect then fails, and since close has already cleared connectListener, no result
        // is reported.
        socket = newSocket;

        // 启动线程连接TCP
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (connectLock) {
                    try {
                    // Blocks up to 10 seconds; a timeout arrives as an IOException and is reported
                    // as a failed connection.
                    newSocket.connect(new InetSocketAddress(host, port), 10000);
                    // Reads wait at most 200 ms, so the reader can notice an interrupt.
                    newSocket.setSoTimeout(200);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // 连接失败
                    if(connectListener != null) {
                        connectListener.onConnectResult(false);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    // 连接失败
                    if(connectListener != null) {
                        connectListener.onConnectResult(false);
                    }
                    return;
                }

                // 连接成功，打开输入输出流
                try {
                    input = newSocket.getInputStream();
                    output = newSocket.getOutputStream();

                    // 启动接收处理线程
                    readThread = new ReadThread();
                    readThread.start();
                } catch (IOException e) {
                    try {
                        newSocket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    socket = null;
                    e.printStackTrace();

                    // 连接失败
                    if(connectListener != null) {
                        connectListener.onConnectResult(false);
                    }
                    return;
                }

                // 连接成功
                if(connectListener != null) {
                    connectListener.onConnectResult(true);
                }
            }}
        });

        connectThread.start();
    }

    @Override
    public void close() {
        // Cleared first so that neither the reader's exit nor a connect failing because of this
        // close calls back.
        connectListener = null;
         // 结束接收线程
         if(readThread != null) {
            // The reader sees the interrupt within one read timeout, or sooner if closing the
            // socket makes its read throw.
            readThread.interrupt();
            readThread = null;
        }

        try {
            if (socket != null) {
                // Closing the socket also ends a read blocked in the reader, which then exits
                // through its IOException path.
                socket.close();
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }

                socket = null;
                output = null;
                input = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收线程
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            // One buffer is reused for every read, and onData receives the buffer itself with n
            // valid bytes, so a receiver that keeps the data must copy it before returning.
            byte[] buffer = new byte[1024];
            int n;

            synchronized (connectLock) {
                while (!isInterrupted()) {
                    try {
                        if(input != null) {
                            try {
                                // read blocks at most 200 ms (socket timeout) before the loop
                                // checks for an interrupt again.
                                n = input.read(buffer);
                            } catch (SocketTimeoutException e) {
                                // 无数据，下一轮查询
                                continue;
                            }
                            // read returns -1 at end of stream, which lands in the else branch and
                            // is treated as the server closing the connection.
                            if (n > 0 && n <= buffer.length) {
                                // 监听数据
                                if (dataListener != null) {
                                    dataListener.onData(n, buffer);
                                }
                            } else {
                                // 连接中断, 退出线程
                                if (connectListener != null) {
                                    connectListener.onDisconnected();
                                }
                                break;
                            }
                        } else {
                            // null == input，退出线程
                            break;
                        }
                    } catch (IOException e) {
                        // Any other read error ends the reader, including the one caused by close
                        // closing the socket; after close, connectListener is already null, so
                        // nothing is reported.
                        if (connectListener != null) {
                            connectListener.onDisconnected();
                        }
                        break;
                    }
                }
            }
        }
    }
}
