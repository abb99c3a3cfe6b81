package com.garnovex.ftplib;

/**
 * Callbacks of the phone's own FTP server. They come from the thread that starts or stops it.
 */
public interface FtpListener {
    void onStarted();

    void onError(String errMsg);

    /**
     * @param bStop true when the server did stop
     */
    void onStopped(boolean bStop);
}
