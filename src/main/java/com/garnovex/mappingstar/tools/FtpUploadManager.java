/*
 * Keeps one FTP client session for the whole process. getInstance builds the single manager, which
 * records the server, the external storage path and the first usable IPv4 address of the device.
 * startUpload creates an FtpClient, marks the state running and connects it on a worker thread,
 * and stopUpload tears it down. ftpClient, uploadThread and status are shared between these
 * methods and the worker under the instance lock. release stops the session and drops the
 * singleton.
 */
package com.garnovex.mappingstar.tools;

import android.os.Environment;

import com.garnovex.ftplib.FtpClient;
import com.garnovex.ftplib.FtpListener;
import com.garnovex.ftplib.FtpUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class FtpUploadManager {
    /**
     * Cleared by release, after which getInstance creates a new manager.
     */
    private static volatile FtpUploadManager sInstance;

    /**
     * Holds FTP_NONE or FTP_RUNNING; startUpload and stopUpload change it under the instance lock.
     */
    private int				status 				= 0;	// 状态

    public static final int		FTP_NONE			= 0;
    public static final int		FTP_RUNNING		    = 1;

    private String propertiesFileName = "ftpProperties.properties";
    private String serverAddress;

    private int				mode;
    /**
     * Holds 2048 until the worker thread from startUpload replaces it with the port reported by
     * FtpUtil.
     */
    private int				port 			= 2048;
    private String			userName 			= "anonymous";
    private String			password 			= "";
    private String 			localIp;
    private Thread 			uploadThread 		= null;
    private FtpClient ftpClient 		= null;
    private boolean 		initialized 		= false;

    private String			storagePath;

    private FtpUploadManager(String server){

        serverAddress 	= server;
        storagePath 	= Environment.getExternalStorageDirectory().getPath();
        // Resolved once here, so getLocalIp keeps returning this value, possibly null, even if the
        // network changes later.
        localIp 		= findLocalIp();
        initialized 	= true;
    }

    /**
     * The server argument only matters on the call that creates the instance; later calls return
     * the existing manager whatever they pass, until release clears it.
     */
    public static synchronized FtpUploadManager getInstance(String server){
        if(sInstance == null){
            synchronized (FtpUploadManager.class) {
                if(sInstance == null){
                    sInstance = new FtpUploadManager(server);
                }
            }
        }
        return sInstance;
    }

    public static boolean isValidIp(String ip) {

        if (ip == null || ip.length() == 0)
            return false;

        String[] parts = ip.split("\\.");
        if (parts.length != 4)
            return false;

        for (int i = 0; i < parts.length; i++) {
            try {
                int n = Integer.parseInt(parts[i]);
                if (n < 0 || n > 255)
                    return false;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }


    public int getMode() {
        return mode;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Returns at once while a session is running, so a second call keeps the first client and
     * listener.
     */
    public synchronized void startUpload(final FtpListener listener){
        if(status == FTP_RUNNING){
            return;
        }
        final FtpClient client = new FtpClient();
        client.setListener(listener);
        // Published before the thread starts so stopUpload can find and clear it while connect is
        // still under way.
        ftpClient = client;
        status = FTP_RUNNING;
        uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The client is connected on the worker thread, so the caller never
                // blocks on the connection.
                port = FtpUtil.getServerPort();
                client.connect();
                // If stopUpload replaced or cleared ftpClient during connect, this stale client is
                // disconnected here; otherwise clearing uploadThread tells stopUpload that connect
                // has finished and it must disconnect the client itself.
                synchronized (FtpUploadManager.this) {
                    if (ftpClient != client) {
                        client.disconnect();
                    } else {
                        uploadThread = null;
                    }
                }
            }
        });
        uploadThread.start();
    }

    public int getStatus(){
        return this.status;
    }

    public int getPort() {
        return port;
    }


    public String getLocalIp() {
        return localIp;
    }

    /**
     * Returns the first non-loopback address isValidIp accepts, in the order the system lists
     * interfaces, so IPv6 addresses are skipped; null when none qualifies or the lookup throws.
     */
    public String findLocalIp() {
        try {
            //获取本地设备的所有网络接口
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaceList) {
                List<InetAddress> addrs = Collections.list(intf
                        .getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String hostAddress = addr.getHostAddress().toUpperCase();
                        if (isValidIp(hostAddress)) {
                            return hostAddress;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /** 关闭FTP */
    public synchronized void stopUpload(){
        if(this.status == FTP_NONE){
            return;
        }
        if(this.ftpClient != null) {
            // A client still connecting is left to its worker, which disconnects it once connect returns.
            if (this.uploadThread == null) {
                this.ftpClient.disconnect();
            }
            this.uploadThread = null;
            this.ftpClient = null;
            this.status = FTP_NONE;
        }
    }

    public void release(){
        stopUpload();

        // After this, the next getInstance runs the constructor again with its own server argument
        // and a fresh address lookup.
        sInstance = null;
    }

}
