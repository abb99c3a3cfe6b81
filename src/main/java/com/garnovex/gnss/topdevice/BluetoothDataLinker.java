/*
 * Keeps one RFCOMM link to a remote Bluetooth device as a DataLinker, shared through getInstance.
 * Callers set a "name|address" string with setAddress, register a ConnectListener and a
 * DataReceiver, and then call open. open connects on a TaskExecutor thread and reports the outcome
 * through onConnectResult. Once connected, a BluetoothReadThread passes each chunk of incoming
 * bytes to the DataReceiver, and write sends bytes through the socket's output stream. The static
 * LOCK is taken by open's worker and held by the read thread for its whole loop, so a later open
 * waits until the previous read loop ends.
 */
package com.garnovex.gnss.topdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.garnovex.util.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothDataLinker extends DataLinker {
    /**
     * Shared by the open worker and the read thread, so the two never touch the socket and streams
     * at the same time.
     */
    private static final Object LOCK = new Object();
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile BluetoothDataLinker instance = null;
    /**
     * Set only after a successful connect and cleared by close and when the read loop ends; open
     * uses it to choose between connecting and comparing addresses.
     */
    private BluetoothDevice connectedDevice;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothSocket socket = null;
    String deviceName = "";
    String deviceAddress = "";
    BluetoothReadThread readThread = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    /**
     * Byte count from the last read; -1 until the first read.
     */
    int bytesRead = -1;
    ConnectListener connectListener = null;
    DataReceiver dataListener = null;

    public BluetoothDataLinker() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static BluetoothDataLinker getInstance() {
        if (instance == null) {
            synchronized (BluetoothDataLinker.class) {
                if (instance == null)
                    instance = new BluetoothDataLinker();
            }
        }
        return instance;
    }

    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }

    public void setDataReceiver(DataReceiver receiver) {
        this.dataListener = receiver;
    }

    /**
     * Fails, and reports onDisconnected, when there is no output stream, when the reader is
     * missing or not running, or when the write throws; it sends the first length bytes of data
     * and returns true only after the write completes.
     */
    public boolean write(int length, byte[] data) {
        if (this.outputStream == null) {
            if (this.connectListener != null)
                this.connectListener.onDisconnected();
            return false;
        }
        if ((this.readThread == null) || (!this.readThread.isAlive())) {
            if (this.connectListener != null)
                this.connectListener.onDisconnected();
            return false;
        }
        try {
            this.outputStream.write(data, 0, length);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (this.connectListener != null)
                this.connectListener.onDisconnected();
        }
        return false;
    }




    /**
     * @param address device name and address joined by '|'
     * @return whether the value could be split into name and address
     */
    public boolean setAddress(String address) {
        // Splits on a literal '|', which is escaped because split takes a regex; "a|b" gives name
        // "a" and address "b", while "a|b|c" and "a|" (split drops the trailing empty part) return
        // false and leave both fields unchanged.
        if ((address == null) || (address.isEmpty())) {
            return false;
        }
        String[] parts = address.split("\\|");
        if (parts.length == 2) {
            this.deviceName = parts[0];
            this.deviceAddress = parts[1];
            return true;
        }
        return false;
    }


    public String[] getDeviceList() {
        return null;
    }

    public TopDataIOFactory.DataLinkerType getType() {
        return TopDataIOFactory.DataLinkerType.BLUETOOTH;
    }

    public void clearReceiver() {dataListener = null;}

    /**
     * Returns null when no address is set; otherwise it rebuilds the same "name|address" form that
     * setAddress accepts.
     */
    public String getAddress() {
        if(this.deviceAddress.length() == 0) {
            return null;
        }
        return String.format("%s|%s", new Object[] { this.deviceName, this.deviceAddress });
    }

    /**
     * Without an address it returns with no callback at all; otherwise the blocking connect and
     * the one-second pause run on the executor, not on the caller's thread.
     */
    public void open() {
        if(this.deviceAddress.length() == 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable()
        {
            public void run() {
                synchronized (LOCK) {
                    try {
                        // getRemoteDevice throws for an invalid address string, which the outer
                        // catch turns into onConnectResult(false).
                        BluetoothDevice remoteDevice = BluetoothDataLinker.this.bluetoothAdapter.getRemoteDevice(deviceAddress);
                        // A new socket is only made when no device is connected.
                        if (BluetoothDataLinker.this.connectedDevice == null) {
                            try {
                                BluetoothDataLinker.this.socket = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                            } catch (IOException e) {
                                BluetoothDataLinker.this.socket = null;
                            }

                            // A socket that could not be created ends the attempt with a failed
                            // result.
                            if (BluetoothDataLinker.this.socket == null) {
                                if (BluetoothDataLinker.this.connectListener != null) {
                                    BluetoothDataLinker.this.connectListener.onConnectResult(false);
                                }
                                return;
                            }

                            try {
                                // connect() blocks until it succeeds or fails; on failure the
                                // socket is closed and cleared, and the listener receives both a
                                // failed result and onDisconnected.
                                BluetoothDataLinker.this.socket.connect();
                            } catch (IOException e) {
                                try {
                                    BluetoothDataLinker.this.socket.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                                BluetoothDataLinker.this.socket = null;
                                if (BluetoothDataLinker.this.connectListener != null) {
                                    BluetoothDataLinker.this.connectListener.onConnectResult(false);
                                    BluetoothDataLinker.this.connectListener.onDisconnected();
                                }
                                return;
                            }

                            // Streams left from an earlier link are closed before they are
                            // replaced.
                            try {
                                if (BluetoothDataLinker.this.inputStream != null) {
                                    BluetoothDataLinker.this.inputStream.close();
                                }
                                if (BluetoothDataLinker.this.outputStream != null) {
                                    BluetoothDataLinker.this.outputStream.close();
                                }
                                SystemClock.sleep(1000L);
                                // Order: the device is recorded, the streams are fetched and the
                                // reader is started before success is reported, so a listener that
                                // writes at once finds the reader alive.
                                BluetoothDataLinker.this.connectedDevice = remoteDevice;
                                BluetoothDataLinker.this.inputStream = BluetoothDataLinker.this.socket.getInputStream();
                                BluetoothDataLinker.this.outputStream = BluetoothDataLinker.this.socket.getOutputStream();
                                BluetoothDataLinker.this.readThread = new BluetoothDataLinker.BluetoothReadThread();

                                //connect bt success...
                                BluetoothDataLinker.this.readThread.start();
                                if (BluetoothDataLinker.this.connectListener != null) {
                                    BluetoothDataLinker.this.connectListener.onConnectResult(true);
                                }
                            } catch (IOException e) {
                                try {
                                    if (BluetoothDataLinker.this.socket != null)
                                    {
                                        BluetoothDataLinker.this.socket.close();
                                    }
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                                BluetoothDataLinker.this.socket = null;
                                e.printStackTrace();
                                if (BluetoothDataLinker.this.connectListener != null) {
                                    BluetoothDataLinker.this.connectListener.onConnectResult(false);
                                }
                            }
                        } else {
                            // When already connected, the same address is reported as success
                            // without reconnecting; a different address closes the link and
                            // reports failure.
                            if (connectedDevice.getAddress().equals(remoteDevice.getAddress())) {
                                BluetoothDataLinker.this.connectListener.onConnectResult(true);
                            } else {
                                // close() sets connectListener to null, so the listener is saved
                                // first to still deliver the failure.
                                ConnectListener listener = BluetoothDataLinker.this.connectListener;
                                BluetoothDataLinker.this.close();
                                if (listener != null) {
                                    listener.onConnectResult(false);
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Any other exception, including an invalid address, is reported as a
                        // failed connect.
                        if (BluetoothDataLinker.this.connectListener != null) {
                            BluetoothDataLinker.this.connectListener.onConnectResult(false);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * The listener is cleared first, so a read loop that ends because of this close reports no
     * onDisconnected; the socket is closed before the streams.
     */
    public void close() {
        this.connectedDevice = null;
        this.connectListener = null;
        if (this.readThread != null) {
            this.readThread.interrupt();
            this.readThread = null;
        }
        if (this.socket != null) {
            try {
                this.socket.close();
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
                this.inputStream = null;
                this.outputStream = null;
                this.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the input stream until it is interrupted, the stream ends or a read fails, then clears
     * connectedDevice.
     */
    class BluetoothReadThread extends Thread
    {
        BluetoothReadThread()
        {
        }

        public void run()
        {
            // One 1024-byte buffer is reused for every read, so the receiver gets the same array
            // each time and must use the bytes before the next read overwrites them.
            byte[] buffer = new byte[1024];
            // LOCK is held for the whole loop, so a new open worker waits until this thread
            // finishes.
            synchronized (LOCK) {
                while (!isInterrupted()) {
                    try {
                        if (BluetoothDataLinker.this.inputStream != null) {
                            // A read of more than zero bytes is delivered with its count and the
                            // loop continues.
                            if ((BluetoothDataLinker.this.bytesRead = BluetoothDataLinker.this.inputStream.read(buffer)) > 0) {
                                if (BluetoothDataLinker.this.bytesRead <= buffer.length) {
                                    if (BluetoothDataLinker.this.dataListener != null) {
                                        BluetoothDataLinker.this.dataListener.onData(BluetoothDataLinker.this.bytesRead, buffer);
                                    }
                                    continue;
                                }
                                if (BluetoothDataLinker.this.connectListener == null) break;
                                BluetoothDataLinker.this.connectListener.onDisconnected();
                                break;
                            }
                        }
                        // Reached when the stream is null or read returned 0 or -1; the loop ends,
                        // with onDisconnected only if a listener is still set.
                        if (BluetoothDataLinker.this.connectListener == null) break;
                        BluetoothDataLinker.this.connectListener.onDisconnected();
                        break;
                    } catch (IOException e) {
                        if (BluetoothDataLinker.this.connectListener == null) break;
                        BluetoothDataLinker.this.connectListener.onDisconnected();
                        break;
                    }
                }
                // Cleared so the next open makes a fresh connection instead of comparing
                // addresses.
                BluetoothDataLinker.this.connectedDevice = null;
            }
        }
    }
}
