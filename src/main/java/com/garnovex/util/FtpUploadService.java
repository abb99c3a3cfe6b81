/*
 * Uploads and downloads files over FTP with resume support and percent progress. Host, port and
 * credentials are supplied through setConfig. upload starts a new thread that connects, enters the
 * remote directory, compares remote and local sizes to skip, resume or restart, then streams 1 KB
 * blocks after a REST offset. download works the other way on the caller's thread. connect picks
 * UTF-8 or GBK for names, logs in anonymously when no username is set, and sets passive binary
 * mode. Outcomes are status strings sent through listeners, and running lets another thread stop
 * an upload between blocks.
 */
package com.garnovex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.register.RegisterClient2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploadService {
    public static volatile FtpUploadService instance = null;

    /**
     * Belongs to each instance, unlike encoding, and disconnect swaps it for a new FTPClient.
     */
    private FTPClient ftpClient = null;
    /**
     * connect() switches this to "UTF-8" when the server accepts it, and to "GBK" otherwise.
     */
    private static String encoding = "GBK";
    private static String serverCharset = "ISO-8859-1";

    /**
     * Checked after every 1 KB block of an upload; setting it to false from another thread stops
     * the transfer with FTP_UPLOAD_FAIL. upload sets it back to true on each call.
     */
    public volatile boolean running = true;

    /**
     * For download, percent runs 0 to 100 in FTP_DOWN_LOADING events and is 0 for every other
     * event. file is non-null only with FTP_DOWN_SUCCESS.
     */
    public interface ProgressListener {
        void onProgress(String msg, long percent, File file);
    }

    public interface FileTransferListener {
        void onFileEvent(String eventType, long percent, File file);
    }

    /**
     * onStatus carries the connect result and the final upload result. onFileEvent carries
     * FTP_UPLOAD_LOADING with the percent and the local file.
     */
    public  interface UploadStatusListener extends FileTransferListener {
        void onStatus(String status);
    }

    public static class FtpConfig {
        private String host;
        private int port;
        private String username;
        private String password;

        public FtpConfig() {
            host = "";
            port = 21;
            username = "";
            password = "";
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Null until setConfig is called. connect dereferences it, so without setConfig first, connect
     * throws NullPointerException.
     */
    private FtpConfig config;

    public FtpUploadService() {
        ftpClient = new FTPClient();
    }

    public static FtpUploadService getInstance() {
        synchronized (FtpUploadService.class) {
            if (instance == null) {
                instance = new FtpUploadService();
            }
        }

        return instance;
    }

    private void closeConnection(UploadStatusListener listener) throws IOException {
        disconnect();
    }

    /**
     * Used on failure paths: if the orderly disconnect throws, a raw disconnect is still tried on
     * the same client, and any error from that is dropped.
     */
    private void disconnectQuietly() {
        try {
            disconnect();
        } catch (IOException e) {
            try {
                ftpClient.disconnect();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The same walk as in FtpManager. It returns at once for the root or an existing path;
     * otherwise it enters or creates each slash-separated segment relative to the current
     * directory, and it relies on the trailing slash that connectAndEnterDir adds.
     */
    private boolean makeDirectories(String remotePathName) throws IOException {
        if (remotePathName.equalsIgnoreCase("/") || ftpClient.changeWorkingDirectory(remotePathName))
            return true;

        int start = 0, end;

        if (remotePathName.startsWith("/"))
            start = 1;
        end = remotePathName.indexOf("/", start);

        String subDirectory;
        do {

            subDirectory = remotePathName.substring(start, end);

            Log.i("Show", "subDirectory=" + subDirectory);

            if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                if (ftpClient.makeDirectory(subDirectory)) {
                    ftpClient.changeWorkingDirectory(subDirectory);
                } else {
                    return false;
                }
            }
            start = end + 1;
            end = remotePathName.indexOf("/", start);

        } while (end > start);
        return true;
    }

    private boolean connectAndEnterDir(String basePath, FtpUploadService.UploadStatusListener listener) throws IOException {
        try {
            connect();
            listener.onStatus("FTP_CONNECT_SUCCESSS");
        } catch (IOException e) {
            e.printStackTrace();
            listener.onStatus("FTP_CONNECT_FAIL");
            return false;
        }
        ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        // For basePath "/data/in" this walks "/data/in/", entering or creating "data" and then
        // "in". A segment that cannot be made disconnects and returns false.
        if(!makeDirectories(basePath + "/")){
            disconnect();
            return false;
        }
        ftpClient.changeWorkingDirectory(basePath);
        return true;
    }

    public void setConfig(FtpConfig config) {
        this.config = config;
    }

    @SuppressLint("StaticFieldLeak")
    public synchronized void upload(final File localFile, final String basePath, final String remoteFileName,
                       final FtpUploadService.UploadStatusListener listener) {
        // The lock covers only this reset and the thread start; the transfer itself runs on the
        // new thread after upload returns.
        running = true;

        new Thread(new Runnable() {
            public void run() {
                RandomAccessFile raf = null;
                OutputStream outStream = null;
                try {
                    if (connectAndEnterDir(basePath, listener)) {
                        // No separator is inserted, so basePath must end with "/" or
                        // remoteFileName must start with one: "/data/" plus "a.txt" gives
                        // "/data/a.txt".
                        String wholePathName = basePath + remoteFileName;

                        long startPos = 0;

                        // The remote path is encoded with the encoding connect() chose, and its
                        // bytes are carried one per char, as the control stream stays ISO-8859-1.
                        FTPFile[] ftpFiles = ftpClient.listFiles(new String(wholePathName.getBytes(encoding), StandardCharsets.ISO_8859_1));
                        // Resumes only when the listing holds exactly one entry; an empty or
                        // longer listing starts from offset 0. If the lengths are equal, success
                        // is reported and nothing is sent. If the remote length is shorter and
                        // non-zero, sending resumes there: 4,000 of 10,000 bytes sends the last
                        // 6,000. If it is longer, the remote file is deleted and the upload starts
                        // at 0.
                        if (ftpFiles.length == 1) {
                            long ftpFileLength = ((org.apache.commons.net.ftp.FTPFile) (ftpFiles[0]))
                                    .getSize();
                            long localFileLength = localFile.length();
                            if (ftpFileLength == localFileLength) {
                                // Equal sizes count as already uploaded: the connection closes and
                                // success is reported without sending data.
                                closeConnection(listener);
                                listener.onStatus("FTP_UPLOAD_SUCCESS");
                                return;
                            } else if (ftpFileLength < localFileLength) {
                                if (ftpFileLength > 0) {
                                    startPos = ftpFileLength;
                                }
                            } else {
                                // A larger remote file is deleted by its listed name, and startPos
                                // stays 0, so the whole file is sent again.
                                ftpClient
                                        .deleteFile(((org.apache.commons.net.ftp.FTPFile) (ftpFiles[0]))
                                                .getName());
                            }
                        }

                        raf = new RandomAccessFile(localFile, "r");
                        // REST tells the server where STOR starts writing, and raf.seek below
                        // reads the local file from the same offset, which keeps the two aligned.
                        ftpClient.setRestartOffset(startPos);
                        outStream = ftpClient
                                .storeFileStream(new String(wholePathName.getBytes(encoding), StandardCharsets.ISO_8859_1));
                        if (outStream == null) {
                            // A null stream means the server refused STOR. The reply code goes
                            // into the exception, which the catch turns into FTP_UPLOAD_FAIL.
                            throw new IOException("store fail: " + ftpClient.getReplyCode());
                        }
                        raf.seek(startPos);
                        long percent = 0;
                        // step is one percent of the local size. For 10,000 bytes resumed at
                        // 4,000, step is 100; the first 1 KB block brings currentStep to 5,024 and
                        // reports 50, and later events fire only when that value changes.
                        long step = localFile.length() / 100L;
                        long process = 0;
                        long currentStep = startPos;
                        byte[] b = new byte[1024];
                        int len = 0;
                        while ((len = raf.read(b)) != -1) {
                            outStream.write(b, 0, len);
                            currentStep = currentStep + len;
                            // files under 100 bytes have no percent step
                            if (step > 0 && currentStep / step != process) {
                                process = currentStep / step;
                                if (process != percent) {
                                    percent = process;
                                    listener.onFileEvent("FTP_UPLOAD_LOADING", percent, localFile);
                                }
                            }

                            // The stop flag is checked after each block is written. The partial
                            // remote file is not deleted here, so a later upload resumes from its
                            // length.
                            if (!running) {
                                raf.close();
                                outStream.close();
                                closeConnection(listener);
                                listener.onStatus("FTP_UPLOAD_FAIL");
                                return;
                            }
                        }
                        outStream.close();
                        raf.close();
                        // The final reply to STOR is read only after both streams are closed, and
                        // a false result reports failure even though every byte was written.
                        boolean stored = ftpClient.completePendingCommand();

                        closeConnection(listener);
                        listener.onStatus(stored ? "FTP_UPLOAD_SUCCESS" : "FTP_UPLOAD_FAIL");
                    } else {
                        listener.onStatus("FTP_UPLOAD_FAIL");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FileUtils.closeQuietly(raf);
                    FileUtils.closeQuietly(outStream);
                    disconnectQuietly();
                    // Nothing is thrown out of the thread, so this status is the caller's only
                    // signal of the failure.
                    listener.onStatus("FTP_UPLOAD_FAIL");
                }
            }
        }).start();

    }

    /**
     * Resumes into an existing local file by appending from the local length onward. A local file
     * larger than files[0].getSize() is deleted and the download starts over from 0.
     */
    public void download(String remote, String local, ProgressListener l) throws IOException {
        // Runs on the caller's thread and blocks for the whole transfer. A connect failure is
        // reported through the listener, and the method then returns without throwing.
        try {
            connect();
            l.onProgress("FTP_CONNECT_SUCCESSS", 0l, null);
        } catch (IOException e) {
            e.printStackTrace();
            l.onProgress("FTP_CONNECT_FAIL", 0l, null);
            return;
        }

        // An empty listing is treated as a missing file; otherwise only the first entry's size is
        // used.
        FTPFile[] files = ftpClient.listFiles(remote);
        if (0 == files.length) {
            l.onProgress("FTP_FILE_NOTEXISTS", 0l, null);
            disconnect();
            return;
        }
        File dir = new File(local).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // If files[0].getSize() is 1,000,000, the step is 10,000. Resuming from 400,000, the first 1 KB
        // block reports 40, and later events fire only when that value rises.
        long step = files[0].getSize() / 100;
        long result = 0;

        long localSize = 0L;
        File f = new File(local);
        if (f.exists()) {
            localSize = f.length();
            // A local file larger than the remote one cannot be a partial copy, so it is removed;
            // a smaller one is kept and appended to.
            if (localSize > files[0].getSize()) {
                new File(local).delete();
                localSize = 0L;
            }
        }

        // 进度
        long process = 0;
        long currentSize = localSize;
        // 开始准备下载文件
        OutputStream out = new FileOutputStream(f, true);
        InputStream input = null;
        try {
            ftpClient.setRestartOffset(localSize);
            input = ftpClient.retrieveFileStream(remote);
            if (input == null) {
                throw new IOException("retrieve fail: " + ftpClient.getReplyCode());
            }
            byte[] b = new byte[1024];
            int length = 0;
            while ((length = input.read(b)) != -1) {
                out.write(b, 0, length);
                currentSize = currentSize + length;
                // files under 100 bytes have no percent step
                if (step > 0 && currentSize / step != result) {
                    result = currentSize / step;
                    if (result > process) {
                        l.onProgress("FTP_DOWN_LOADING",result, null);
                        process = result;
                    }
                }
            }
            out.flush();
            out.close();
            input.close();
        } catch (IOException e) {
            // Streams are closed and the connection dropped before rethrowing, so the caller gets
            // the IOException and no FTP_DOWN_FAIL event.
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(input);
            disconnectQuietly();
            throw e;
        }
        // 此方法是来确保流处理完毕，如果没有此方法，可能会造成现程序死掉
        if (ftpClient.completePendingCommand()) {
            // On success the listener receives the local file. Either way the connection is then
            // closed and FTP_DISCONNECT_SUCCESS follows.
            l.onProgress("FTP_DOWN_SUCCESS", 0l, new File(local));
        } else {
            l.onProgress("FTP_DOWN_FAIL", 0l, null);
        }
        disconnect();
        l.onProgress("FTP_DISCONNECT_SUCCESS", 0l, null);
    }

    public void connect() throws IOException {
        ftpClient.connect(this.getConfig().getHost(), this.getConfig().getPort());
        int reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            //登录到ftp服务器
            if (!this.getConfig().getUsername().isEmpty()) {
                ftpClient.login(this.getConfig().getUsername(), this.getConfig().getPassword());
            } else {
                ftpClient.login("anonymous", RegisterClient2.getInstance((Context) null).getMachineId() + ControlDataSourceGlobalUtil.deviceType + "." + ControlDataSourceGlobalUtil.getVersionName(ControlDataSourceGlobalUtil.application));
            }

            reply = ftpClient.getReplyCode();
            // The reply code after login decides success; a reply outside 2xx disconnects and
            // throws.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            } else {
//                开启服务器对UTF-8的支持，如果服务器支持就用UTF-8编码，否则就使用本地编码（GBK）.
                if (FTPReply.isPositiveCompletion(ftpClient.sendCommand("OPTS UTF8", "ON"))) {
                    encoding = "UTF-8";
                } else {
                    encoding = "GBK";
                }
                ftpClient.setControlEncoding(encoding);
                // The first word of the SYST reply, such as "UNIX" from "UNIX Type: L8", selects
                // the listing parser that listFiles uses to read sizes.
                String systemType = ftpClient.getSystemType().split(" ")[0];
                FTPClientConfig conf = new FTPClientConfig(systemType);
                conf.setServerLanguageCode("zh");
                ftpClient.configure(conf);
                // These settings are made per connection because disconnect replaces the client,
                // and the settings go with it.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
        }
    }

    /**
     * The two calls run only when the client is connected, but a fresh client replaces the old one either way.
     */
    public void disconnect() throws IOException {
        if (ftpClient != null) {
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
            }
            ftpClient = new FTPClient();
        }
    }

    /**
     * Returns the object given to setConfig, or null if none was set.
     */
    public FtpConfig getConfig() {
        return config;
    }

}
