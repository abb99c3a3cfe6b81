/*
 * Uploads one local file to an FTP server whose host, port and credentials come from
 * FTPParamConfig.xml in the project config directory. getInstance creates the shared client and
 * XStream, then loads that config, writing a default with port 21 and empty strings when none
 * exists. upload runs on AsyncTask's serial executor in this order: connect logs in and picks the
 * filename encoding, connectAndEnterDir creates and enters the remote directory, uploadFile stores
 * the file, and closeConnection logs out. Outcomes reach the caller only as fixed status strings
 * through StatusListener, called from the background thread. The client, encoding and XStream are
 * static.
 */
package com.garnovex.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.garnovex.map.ProjectManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

public class FtpManager {
    public static volatile FtpManager instance = null;

    /**
     * disconnect replaces this with a new FTPClient, so the passive mode and file type set in
     * connect must be set again on each connection.
     */
    private static FTPClient ftpClient;
    /**
     * This is static and shared. connect() switches it to "UTF-8" when the server accepts that,
     * and to "GBK" otherwise.
     */
    private static String encoding = "GBK";
    /**
     * Used only to turn encoded filename bytes back into a String with one char per byte.
     */
    private static String serverCharset = "ISO-8859-1";
    private static String basePath;
    private static XStream xStream;

    /**
     * Holds the host, port and credentials that connect reads; loadConfig fills it, and
     * writeConfig saves it to FTPParamConfig.xml.
     */
    @XStreamAlias("PointStakeConfig")
    private FtpConfig ftpConfig;

    public static FtpManager getInstance() {
        // Every call takes the class lock, and the first call also loads the config while holding
        // it. xStream must be built before loadConfig, which deserialises with it.
        synchronized (FtpManager.class) {
            if (instance == null) {
                instance = new FtpManager();
                basePath = ProjectManager.getInstance().getTempDir();
                ftpClient = new FTPClient();

                xStream = new XStream();
                xStream.alias("ProjectConfig", ProjectConfig.class);
                xStream.autodetectAnnotations(true);
                allowConfigTypes(xStream);

                instance.loadConfig();
            }
        }

        return instance;
    }

    private static void allowConfigTypes(XStream xs) {
        // The same whitelist as the config stores: everything is denied, then null, primitives,
        // arrays, collections, maps, String and any com.garnovex class are allowed back.
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypes(new Class[]{String.class});
        xs.allowTypesByWildcard(new String[]{"com.garnovex.**"});
    }

    public interface StatusListener {
        void onStatus(String msg);
    }

    private void closeConnection(StatusListener listener) throws IOException {
        disconnect();
    }

    /**
     * IOExceptions are printed and dropped. The file written holds the host, port, username and
     * password fields as toXML emits them.
     */
    private void writeConfig(String filepath, String filename) {
        try {
            FileOutputStream out = null;
            out = new FileOutputStream(new File(filepath, filename));
            try {
                xStream.toXML(ftpConfig, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean uploadFile(File localFile, StatusListener listener) throws IOException {
        boolean status = false;
        InputStream is = null;

        is = new FileInputStream(localFile);
        // The name is encoded with the charset connect picked, and its bytes are re-read as
        // ISO-8859-1, one char per byte; a pure ASCII name comes out unchanged.
        String remoteName = new String(localFile.getName().getBytes(encoding), serverCharset);
        try {
            // storeFile writes into the current working directory, which connectAndEnterDir has
            // set; false means the server did not accept the transfer.
            status = ftpClient.storeFile(remoteName, is);
        } finally {
            is.close();
        }
        return status;
    }

    private boolean makeDirectories(String remotePathName) throws IOException {
        // Returns at once for the root or for a path that can already be entered. Otherwise it
        // walks the path one segment at a time, each relative to the current directory.
        if (remotePathName.equalsIgnoreCase("/") || ftpClient.changeWorkingDirectory(remotePathName)) {

            return true;
        }

        int start = 0, end;

        if (remotePathName.startsWith("/")) {
            start = 1;
        }
        // The walk needs a trailing slash to end the last segment, and connectAndEnterDir appends
        // one. For "a/b/" it handles "a" (end 1), then "b" (start 2, end 3), and stops when
        // indexOf returns -1.
        end = remotePathName.indexOf("/", start);

        String subDirectory;
        do {

            subDirectory = remotePathName.substring(start, end);

            Log.i("Show", "subDirectory=" + subDirectory);

            if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                if (ftpClient.makeDirectory(subDirectory)) {
                    ftpClient.changeWorkingDirectory(subDirectory);
                } else {
                    // A segment that can be neither entered nor created stops the walk, leaving
                    // the working directory at the last segment reached.
                    return false;
                }
            }
            start = end + 1;
            end = remotePathName.indexOf("/", start);

        } while (end > start);
        return true;
    }

    private boolean connectAndEnterDir(String basePath, FtpManager.StatusListener listener) throws IOException {
        try {
            connect();
            // Connect success is reported before the directory step, so a listener can see this
            // status followed by an upload failure.
            listener.onStatus("FTP_CONNECT_SUCCESSS");
        } catch (IOException e) {
            e.printStackTrace();
            listener.onStatus("FTP_CONNECT_FAIL");
            return false;
        }
        ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        // With an empty basePath this becomes "/", which makeDirectories accepts without making
        // anything.
        if(!makeDirectories(basePath + "/")){
            disconnect();
            return false;
        }
        ftpClient.changeWorkingDirectory(basePath);
        return true;
    }

    private void loadConfig() {
        // Cleared first so a missing file, a failed read or a rejected type all end in the default
        // branch below, which also writes the default file.
        ftpConfig = null;
        try {
            File cfgFile = new File(ProjectManager.getInstance().getProjectConfigDir(), "FTPParamConfig.xml");
            if (cfgFile.exists()) {
                FileInputStream cfgFileInput = null;
                cfgFileInput = new FileInputStream(cfgFile);
                //读取之前保存对象的xml数据
                //xml数据转换成对象
                try {
                    ftpConfig = (FtpConfig) xStream.fromXML(cfgFileInput);
                } finally {
                    cfgFileInput.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ftpConfig == null) {
            ftpConfig = new FtpConfig();
            saveDefaultConfig();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void upload(File localFile, String basePath, FtpManager.StatusListener listener) {

        // SERIAL_EXECUTOR runs AsyncTasks one at a time, so uploads started here run one after
        // another instead of using the static client at once.
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {

                try {
                    if(connectAndEnterDir(basePath, listener)){
                        if(uploadFile(localFile, listener)){
                            listener.onStatus("FTP_UPLOAD_SUCCESS");
                        }else{
                            listener.onStatus("FTP_UPLOAD_FAIL");
                        }

                        closeConnection(listener);
                    }else{
                        listener.onStatus("FTP_UPLOAD_FAIL");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        // A raw disconnect rather than disconnect(), so the old client object is
                        // kept instead of being replaced; errors from it are dropped.
                        ftpClient.disconnect();
                    } catch (IOException ignored) {
                    }
                    listener.onStatus("FTP_UPLOAD_FAIL");
                }

                // The result is not read; every outcome reaches the caller through the listener.
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void connect() throws IOException {
        ftpClient.connect(this.getConfig().getHost(), this.getConfig().getPort());
        int reply = ftpClient.getReplyCode();
        // Checks the greeting reply after the TCP connect. A reply outside 2xx disconnects and
        // becomes an IOException, which connectAndEnterDir reports as FTP_CONNECT_FAIL.
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            //登录到ftp服务器
            ftpClient.login(this.getConfig().getUsername(), this.getConfig().getPassword());
            // The boolean from login is not used; the reply code read here decides success.
            reply = ftpClient.getReplyCode();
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
                // SYST returns a line such as "UNIX Type: L8", and its first word selects the
                // parser FTPClientConfig uses for listings.
                String systemType = ftpClient.getSystemType().split(" ")[0];
                FTPClientConfig conf = new FTPClientConfig(systemType);
                conf.setServerLanguageCode("zh");
                ftpClient.configure(conf);
                // Passive mode and binary type apply to the transfers that follow on this
                // connection, so file bytes are sent without line-ending conversion.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            }
        }
    }

    public void disconnect() throws IOException {
        if (ftpClient != null) {
            // If logout throws, the disconnect and the client replacement below are skipped, and
            // the exception reaches the caller.
            ftpClient.logout();
            ftpClient.disconnect();
            ftpClient = new FTPClient();
        }
    }

    public FtpConfig getConfig() {
        // getInstance has normally loaded it already; this reload covers a config that is still
        // null.
        if (ftpConfig == null){
            loadConfig();
        }

        return ftpConfig;
    }

    public void saveDefaultConfig() {
        writeConfig(ProjectManager.getInstance().getProjectConfigDir(), "FTPParamConfig.xml");
    }

    public static class FtpConfig {
        private String host;
        private int port;
        private String username;
        private String password;

        /**
         * The defaults are the standard FTP control port 21 with an empty host and empty
         * credentials, which connect would use as they are.
         */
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
}
