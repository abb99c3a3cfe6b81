/*
 * Licenses the device against a registration code: init derives a machine ID and product ID,
 * verifyRegCode checks a code through Decryptor, and each accepted code is written to
 * RegConfig.xml. getInstance creates the single instance and runs init. applyProductCode then
 * reloads a saved code and verifies it, falling back under some conditions to a second config
 * directory or to the SDK. registerAsync opens a TCP connection on a new thread and sends a
 * Base64-encoded, checksummed request. A receive thread parses the replies, may adopt a
 * server-supplied machine ID, and verifies a returned code when it differs from the saved one.
 * Fields such as machineId, the expiry date, messageText and authorizationText are read and
 * written both by callers and by that receive thread.
 */
package com.garnovex.register;

import android.content.Context;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.south.SDKMethod;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.prase.Decryptor;
import com.garnovex.sdk.SdkRegisterManage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Holds all registration state for the process in fields that the network threads and public
 * getters share.
 */
public class RegisterClient2 {

    /**
     * Volatile so that the double-checked test in getInstance sees an instance published by
     * another thread.
     */
    private static volatile RegisterClient2 instance = null;

    private String regCode = "";//注册码
    /**
     * verifyRegCode overwrites this with the Decryptor result, or with 3, 4 or 6 for its own
     * checks.
     */
    private int registerResult = 0;//0未注册

    /**
     * 注册时间是否有效
     */
    private boolean dateValid = false;

    /**
     * 使用是否过期
     */
    private boolean expired = false;

    /**
     * 是否已验证
     */
    private boolean verified = false;
    /**
     * Placeholder expiry date until verifyRegCode reads one from the decrypted buffer;
     * checkExpiryDays measures against these three fields.
     */
    private int expiryYear = 2012;
    private int expiryMonth = 1;
    private int expiryDay = 1;
    private String machineId = "";
    /**
     * While this is -2 or lower, checkExpiryDays returns -2. When it is 0 or lower, verifyRegCode
     * keys on machineId alone; otherwise it appends this value as two digits.
     */
    private int productCode = -2;
    /**
     * verifyRegCode rejects any value that is not exactly 16 characters; init usually replaces
     * this.
     */
    private String productId = "0000000000000000";
    /**
     * Filled by DecryptAuthSN; its first 8 bytes are read as year, month and day digits.
     */
    byte[] resultBuffer = null;

    /**
     * Round-trips through RegConfig.xml: saveConfig writes it and loadConfig overwrites it.
     */
    private String updateAddress = "code.register.example:2012";

    /**
     * Set only through setConfigDir; applyProductCode and the receive thread read the saved code
     * from here, so it must be set before either runs.
     */
    private String configDir = "";
    /**
     * Filled by init, only for machine IDs containing "NH", with directories on the second storage
     * volume.
     */
    private String altConfigDir = "";
    private String backupDir = "";     // Backup dir

    /**
     * Returns null when no instance exists yet and ctx is null; after the first creation, ctx is
     * ignored. init runs on the calling thread and can sleep for 5 seconds on its retry path.
     */
    public static RegisterClient2 getInstance(Context ctx) {
        if (instance == null && ctx != null) {
            synchronized (RegisterClient2.class) {
                if (instance == null) {
                    instance = new RegisterClient2();
                    // The context is stored before init runs, because getExternalStoragePath
                    // inside init reads it.
                    instance.context = ctx;
                    instance.init(ctx);  // 初始化
                    // sdkMethod is assigned only after init returns, so init cannot use it.
                    instance.sdkMethod = new SDKMethod(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Writes a RegIngo document with MID, PID, RegCode and UpdateAddress elements to
     * fileName/RegConfig.xml. It returns true only once the file is flushed and synced. Example:
     * machineId "A80000012345678901" with productCode 23 gives MID "A80000012345678901" followed
     * by "23".
     */
    private boolean saveConfig(String fileName, String regCode) {
        File dro = new File(fileName);
        // A missing directory gets a single mkdir, so its parent must already exist; if the
        // directory is still absent the save fails.
        if (fileName.length() <= 0 || !dro.exists()) {
            if (!dro.exists()) {
                dro.mkdir();
            }
            if (!dro.exists()) {
                return false;
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (Exception ex) {
            return false;
        }
        Document document = builder.newDocument();
        Element root = document.createElement("RegIngo");
        document.appendChild(root);
        Element MIDxml = document.createElement("MID");
        root.appendChild(MIDxml);
        // The MID stores the product code as a two-digit suffix; loadConfig and the receive thread
        // strip the last two characters from any ID longer than 17.
        MIDxml.appendChild(document.createTextNode(String.format(Locale.ENGLISH, "%s%02d", machineId, productCode)));
        Element PIDxml = document.createElement("PID");
        root.appendChild(PIDxml);
        PIDxml.appendChild(document.createTextNode(productId));
        Element RegCodexml = document.createElement("RegCode");
        root.appendChild(RegCodexml);
            RegCodexml.appendChild(document.createTextNode(regCode));

        Element UpdateAddressXml = document.createElement("UpdateAddress");
        root.appendChild(UpdateAddressXml);
        UpdateAddressXml.appendChild(document.createTextNode(updateAddress));
            try {
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                FileOutputStream outStream = new FileOutputStream(fileName + "/RegConfig.xml");

                DOMSource source = new DOMSource(document);
                StreamResult result = new StreamResult(outStream);
                transformer.transform(source, result);
                outStream.flush();   // 回写一下
                // The sync must come before close, because the file descriptor is no longer valid
                // once the stream is closed.
                outStream.getFD().sync();   // 强制回写
                outStream.close();
                return true;
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (SyncFailedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
        }
        // Reached after any transformer or I/O exception; each exception is only printed.
        return false;
    }

    ////////////////////////
    //云注册码
    ////////////////////////
    private OutputStream outputStream = null;
    /**
     * The socket and its two streams are shared by connectAndRegister, sendMessage, receiveTask
     * and closeConnection. closeConnection sets the streams to null.
     */
    private Socket socket = null;
    private InputStream inputStream = null;
    //在线云注册地址
    private String IPServiceAddr = "code.register.example";
    private int IPServicePort = 2012;
    /**
     * Built by the receive thread from MSG lines.
     */
    private String messageText = "";
    /**
     * Built by the receive thread from AUTHORIZATION lines and returned by getAuthorizationText.
     */
    private String authorizationText = "";
    /**
     * Set by verifyRegCode from the decrypted buffer and sent back to the server as the
     * current-code field.
     */
    private String authCode = "";
    private int authLevel = 0;

    /**
     * Runs on the thread started by registerAsync and blocks for up to 10 seconds while
     * connecting. If the connection fails, the error is only logged and nothing is sent. On
     * success it starts the receive thread first, then queues the request on TaskExecutor.
     */
    private void connectAndRegister(String machineCode,
                                    double latitude,
                                    double longitude,
                                    String version,
                                    String productTypeName,
                                    String productName,
                                    String imsi) {
        boolean iConnected = false;
        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(IPServiceAddr,IPServicePort);
            socket.connect(socketAddress, 10000);
            iConnected = true;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            Log.v("错误", "e:" + e);
            e.printStackTrace();
            iConnected = false;
        }
        if(iConnected) {
            if(socket.isConnected()) {
                new Thread(receiveTask).start();
            }
            String sendMessage = buildRegisterMessage(machineCode,latitude,longitude,version,productTypeName,productName,imsi);
            sendMessage(sendMessage);
        }
    }

    /**
     * Replaces every character above 'F' with '0', so digits, ':' and 'A' to 'F' are kept while
     * lowercase letters become '0'. Example: "0a1:B" becomes "001:B". String.replace swaps every
     * copy of the matched character at once, which has the same effect because every copy is also
     * above 'F'.
     */
    private static String sanitizeHex(String input) {
        for (int i = 0; i < input.length(); ++i) {
            char ch = input.charAt(i);
            if (ch > 'F') {
                input = input.replace(input.subSequence(i, i + 1), "0");
            }
        }
        return input;
    }

    /**
     * Joins the fields with '|', Base64-encodes the result through Decryptor, and prefixes
     * "#sic,,online.regi,". It then appends '*', a two-digit hex XOR checksum and CRLF. The
     * own-device fields come from getters rather than from the parameters.
     */
    private String buildRegisterMessage(String machineCode,
                                        double latitude,
                                        double longitude,
                                        String version,
                                        String productTypeName,
                                        String productName,
                                        String imsi) {

        // 机身号 System ID
        String systemId = getMachineId(); // this.machineId
        // 产品代码 Product code
        int productCode = getProductCode();
        // 产品号 Product ID
        String productId = getPid();

        // Empty until a verifyRegCode call has succeeded.
        String nowCode = authCode;
        String regTime = "0000";

        // IMSI
        String strIMSI = getImsi();

        // WifiName
        String strWifiName = deviceId;
        // Bluetooth address
        String strBluetoothAddr = deviceSn;

        String sMsgStr = "";

        // The first field joins systemId with the product code as two digits. Longitude is printed
        // before latitude, each with 8 decimals, productId appears twice, and the text ends with
        // "||".
        sMsgStr = String.format(Locale.ENGLISH,"%s%02d|%s|%.8f|%.8f|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s||",

                systemId,        // 机身号 System ID
                productCode,     // Product code
                machineCode,
                longitude,
                latitude,
                version,
                productId,
                productTypeName,
                productId,
                productName,
                nowCode,
                regTime,
                "",
                strIMSI,
                imsi,
                strWifiName,      // WifiName
                strBluetoothAddr);   // Bluetooth address

        // The encoded length is found by scanning for the first zero byte, which relies on
        // Decryptor leaving a zero within the 512 bytes after the encoded text.
        byte[] destStr = new byte[512];
        Decryptor theDecyptor = new Decryptor();
        theDecyptor.EncodeBase64MSG(sMsgStr, sMsgStr.length(), destStr);

        int iLength = 0;
        while (destStr[iLength] != 0) {
            iLength++;
        }
        sMsgStr = new String(destStr, 0, iLength);

        String retStr = "#sic,,online.regi," + sMsgStr;

        //计算检验码
        char chCheckSumCode = 0x00;
        // The checksum XORs every byte after index 0, skipping the leading '#'. Example: for
        // "#ab", 0x61 ^ 0x62 = 0x03, which gives "*03\r\n".
        byte[] bytestream = retStr.getBytes();
        chCheckSumCode = (char) bytestream[1];
        for (int i = 2; i < bytestream.length; i++) {
            // 与字符各位相异或
            chCheckSumCode ^= (char) bytestream[i];
        }

        //将检验码转为16进制 大写
        String strCheckSumCode = String.format("*%02X\r\n", (byte) chCheckSumCode);

        retStr = retStr + strCheckSumCode;

        return retStr;
    }

    /**
     * The string is converted to bytes on the caller's thread, and the write runs on the
     * TaskExecutor pool. Nothing is sent if the socket is null or closed, and write errors are
     * only logged.
     */
    private void sendMessage(final String msg) {
        if (socket != null) {
            final  byte msgBuffer[] = msg.getBytes();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!socket.isClosed()) {
                            outputStream.write(msgBuffer);
                            outputStream.flush();
                        }
                    } catch (Exception e) {
                        Log.i("Show", e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            // Socket.isConnected stays true after close once a connection was made, so the loop
            // ends only through its break statements.
            while (socket.isConnected()) {
                byte[] buf = new byte[1024];
                int length = 0;
                try {
                    if (inputStream != null) {
                        length = inputStream.read(buf);
                    }

                    // 服务器关闭连接
                    if (length < 0) {
                        closeConnection();
                        break;
                    }

                    // A read of exactly 1024 bytes is skipped unparsed, as is a read of 0.
                    if (length > 0 && length < 1024) {
                        String msg = new String(buf, 0, length, "GB2312");

                        String[] sicLine = msg.split("\\n");
                        String[] sicField = null;
                        if(sicLine.length > 0) {
                            sicField = sicLine[0].split(",");
                            if (sicField.length > 4) {
                                // A first line with more than four fields must start with @SIC and
                                // name ONLINE.REGI in field 2; field 1 is not checked. A mismatch
                                // ends this thread and leaves the socket open.
                                if (sicField[0].compareToIgnoreCase("@SIC") != 0) {
                                    break;
                                }

                                if (sicField[2].compareToIgnoreCase("ONLINE.REGI") != 0) {
                                    break;
                                }

                                if (sicField[3].compareToIgnoreCase("OK") == 0) {
                                    // Value 0 is a machine ID and value 1 is a registration code;
                                    // fewer than two values ends the thread.
                                    String[] responseValues = sicField[4].split("\\|");
                                    if(responseValues.length < 2) {
                                        break;
                                    }
                                    // The server's ID is adopted only when none is known or the
                                    // placeholder defaultId is in use. Example: a 20-character ID
                                    // loses its last two characters and becomes 18.
                                    if(TextUtils.isEmpty(machineId) || machineId.equalsIgnoreCase(defaultId)) {
                                        machineId = responseValues[0];
                                        if(!TextUtils.isEmpty(machineId) && machineId.length() > 17)
                                            machineId = machineId.substring(0,machineId.length() - 2);
                                    }
                                    // loadConfig can itself change machineId, productId and
                                    // updateAddress. The new code is verified only if it differs,
                                    // ignoring case, from the saved one.
                                    String oldRegCode = loadConfig(configDir);
                                    if(oldRegCode.compareToIgnoreCase(responseValues[1]) != 0)
                                        verifyRegCode(responseValues[1]);
                                }
                            }
                        }

                        // Up to three values are joined, each followed by "\n". Example: "a||c"
                        // gives "a\nc\n". When the first value is empty, the remaining values are
                        // appended to the previous messageText.
                        if(sicLine.length > 1 && sicLine[1].contains("MSG")) {
                            sicField = sicLine[1].split(",");
                            if (sicField.length > 4 && sicField[3].equalsIgnoreCase("MSG")) {
                                String[] responseValues = sicField[4].split("\\|");
                                if(responseValues.length > 0) {
                                    if(!TextUtils.isEmpty(responseValues[0])) {
                                        messageText = responseValues[0];
                                        messageText += "\n";
                                    }
                                    if(responseValues.length > 1) {
                                        if(!TextUtils.isEmpty(responseValues[1])) {
                                            messageText += responseValues[1];
                                            messageText += "\n";
                                        }
                                    }
                                    if(responseValues.length > 2) {
                                        if(!TextUtils.isEmpty(responseValues[2])) {
                                            messageText += responseValues[2];
                                            messageText += "\n";
                                        }
                                    }
                                }
                            }
                        }
                        else if(sicLine.length > 1 && sicLine[1].contains("AUTHORIZATION")) {
                            sicField = sicLine[1].split(",");
                            if (sicField.length > 4 && sicField[3].equalsIgnoreCase("AUTHORIZATION")) {
                                String[] responseValues = sicField[4].split("\\|");
                                if(responseValues.length > 0) {
                                    if(!TextUtils.isEmpty(responseValues[0])) {
                                        if(responseValues.length > 3) {
                                            if(!TextUtils.isEmpty(responseValues[3])) {
                                                authorizationText = responseValues[3];
                                                authorizationText += "\n";
                                            }
                                        }
                                        if(responseValues.length > 4) {
                                            if(!TextUtils.isEmpty(responseValues[4])) {
                                                authorizationText += responseValues[4];
                                                authorizationText += "\n";
                                            }
                                        }
                                        if(responseValues.length > 5) {
                                            if(!TextUtils.isEmpty(responseValues[5])) {
                                                authorizationText += responseValues[5];
                                                authorizationText += "\n";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if(sicLine.length > 2 && sicLine[2].contains("AUTHORIZATION")) {
                            sicField = sicLine[2].split(",");
                            if (sicField.length > 4 && sicField[3].equalsIgnoreCase("AUTHORIZATION")) {
                                String[] responseValues = sicField[4].split("\\|");
                                if(responseValues.length > 0) {
                                    if(!TextUtils.isEmpty(responseValues[0])) {
                                        if(responseValues.length > 3) {
                                            if(!TextUtils.isEmpty(responseValues[3])) {
                                                authorizationText = responseValues[3];
                                                authorizationText += "\n";
                                            }
                                        }
                                        if(responseValues.length > 4) {
                                            if(!TextUtils.isEmpty(responseValues[4])) {
                                                authorizationText += responseValues[4];
                                                authorizationText += "\n";
                                            }
                                        }
                                        if(responseValues.length > 5) {
                                            if(!TextUtils.isEmpty(responseValues[5])) {
                                                authorizationText += responseValues[5];
                                                authorizationText += "\n";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Cleared after the first read of 1 to 1023 bytes, whether or not any line
                        // in it matched.
                        initial = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    closeConnection();
                    break;
                }
            }
        }
    };

    /**
     * Returns the RegCode from fileName/RegConfig.xml. It returns "" if the directory is missing,
     * a parser cannot be created, or parsing fails. A missing file is created empty, so its parse
     * throws and also yields "". Each tag is used only if it appears exactly once.
     */
    private String loadConfig(String fileName) {
        File dro = new File(fileName);
        if (!dro.exists()) {
            return "";
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (Exception ex) {
            return "";
        }
        File configFileXML = new File(fileName, "RegConfig.xml");
        Document document = null;
        try {
            configFileXML.createNewFile();
            document = builder.parse(configFileXML);
        } catch (SAXException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        Element root = document.getDocumentElement();
        NodeList tmpnode = root.getElementsByTagName("MID");
        String regCode = "";
        if (tmpnode.getLength() == 1) {
            Node nodeCaseSenser = tmpnode.item(0);
            Text textnode = (Text) nodeCaseSenser.getFirstChild();
            // The file's MID fills machineId only when none is known or defaultId is in use. An ID
            // longer than 17 characters loses its two-digit product-code suffix.
            if(TextUtils.isEmpty(machineId) || machineId.equalsIgnoreCase(defaultId)) {
                String nodeValue = textnode.getNodeValue();
                if(!TextUtils.isEmpty(nodeValue)) {
                    machineId = nodeValue;
                    if(!TextUtils.isEmpty(machineId) && machineId.length() > 17)
                        machineId = machineId.substring(0,machineId.length() - 2);
                }
            }
        }

        tmpnode = root.getElementsByTagName("PID");
        if (tmpnode.getLength() == 1) {
            Node nodeCaseSenser = tmpnode.item(0);
            Text textnode = (Text) nodeCaseSenser.getFirstChild();
            // The stored PID is used only when productId is empty, so a 16-character ID set by
            // init is kept.
            if(TextUtils.isEmpty(productId)) {
                productId = textnode.getNodeValue();
            }
        }

        tmpnode = root.getElementsByTagName("RegCode");
        if (tmpnode.getLength() == 1) {
            Node nodeCaseSenser = tmpnode.item(0);
            Text textnode = (Text) nodeCaseSenser.getFirstChild();
            regCode = textnode.getNodeValue();
        }
        tmpnode = root.getElementsByTagName("UpdateAddress");
        if (tmpnode.getLength() == 1) {
            Node nodeCaseSenser = tmpnode.item(0);
            Text textnode = (Text) nodeCaseSenser.getFirstChild();
            // Unlike MID and PID, the stored update address always overwrites the field.
            updateAddress = textnode.getNodeValue();
        }
        return regCode;
    }

    /**
     * Returns "" when there is no context, when the subscriber ID is null, or when the lookup
     * throws, for example a SecurityException without phone permission.
     */
    private String getImsi() {
        if(context == null)
            return "";
        try {
            TelephonyManager mTm =
                    (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
            String mImsi = mTm.getSubscriberId();
            if (mImsi == null)
                mImsi = "";
            return mImsi;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Acts only on an open socket. It closes the socket, then the streams, and sets the streams to
     * null, which the receive loop checks before reading.
     */
    private void closeConnection() {
        if(socket != null && !socket.isClosed()) {
            try {
                socket.close();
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
        }
    }

    /**
     * Returns -2 and clears both flags when productCode is unset or the year is outside 2009 to
     * 2099. Returns -1 and sets expired when the given date is after expiry; otherwise returns
     * whole days left. The deprecated Date constructor adds 1900 to the year and takes a 0-based
     * month, and both dates get the same treatment. Example: expiry 2025-03-10 checked on
     * 2025-03-01 returns 9.
     */
    public int checkExpiryDays(int annual, int month, int day) {
        if (productCode <= -2 || annual <= 2008 || annual >= 2100) {
            dateValid = false;
            expired = false;
            return -2;
        }
        dateValid = true;
        Date date = new Date(annual, month - 1, day);
        Date expirredTime = new Date(expiryYear, expiryMonth - 1, expiryDay);
        if (date.getTime() > expirredTime.getTime()) {
            expired = true;
            return -1;
        } else {
            expired = false;
            return (int) ((expirredTime.getTime() - date.getTime()) / 1000 / 3600 / 24);
        }
    }

    /**
     * 获取sd卡路径（注意文件读写权限）
     */
    public String getExternalStoragePath() {
        // Calls StorageManager's hidden getVolumePaths method through reflection and returns the
        // second volume path. It returns "" when the call fails or fewer than two paths exist.
        // context must be non-null.
        String result = "";
        String[] paths = null;
        StorageManager mStorageManager = (StorageManager)context.getSystemService(
                Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = mStorageManager.getClass();
            Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
            paths = (String[])(String[])getVolumePaths.invoke(mStorageManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(paths == null || paths.length < 2)
            return result;
        result = paths[1];
        return result;
    }

    /**
     * Sets the product code, then tries the code saved in configDir. For "NH" machines with
     * product code 23, it next tries altConfigDir, and then a key from the SDK if its library
     * loads. An empty saved code makes verifyRegCode return false without changing registerResult.
     */
    public void applyProductCode(int productCode) {
        this.productCode = productCode;
        String oldRegCode = loadConfig(configDir);
        boolean verified = verifyRegCode(oldRegCode);
        if(!verified && !altConfigDir.isEmpty() && machineId.contains("NH"))
        {
            if(productCode == 23)
            {
               oldRegCode = loadConfig(altConfigDir);
               verified = verifyRegCode(oldRegCode);
            }
        }

        boolean initResult = sdkMethod.getloadLibrary();
        if(initResult && !verified)
        {
            if(this.productCode == 23)
            {
                oldRegCode = sdkMethod.getRegisterKey(this.productCode);
                verifyRegCode(oldRegCode);
            }
        }
    }

    /**
     * Starts a new thread on each call. The outcome is visible only later through the getters and
     * through the receive thread's updates.
     */
    public void registerAsync(final String machineCode,
                              final double latitude,
                              final double longitude,
                              final String version,
                              final String productTypeName,
                              final String productName,
                              final String imsi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRegister(machineCode,latitude,longitude,version,productTypeName,productName,imsi);
            }
        }).start();
    }

    /**
     * Checks that machineId has 15 or 18 characters (else result 4) and productId has 16 (else
     * result 3). Decryptor results 2 and 1 accept the code: they read the expiry date, derive
     * authLevel, and save the config. Any other result becomes 4.
     */
    public  boolean verifyRegCode(String regCode) {
        if(machineId.length() != 15 && machineId.length() != 18) {
            registerResult = 4;
            return false;
        }
        if(productId.length() != 16) {
            registerResult = 3;
            return false;
        }
        if (regCode == null || regCode.isEmpty()) {
            return false;
        }
        this.regCode = regCode;
        verified = false;
        Decryptor decryptor = new Decryptor();
        resultBuffer = new byte[128];
        // The last 8 characters of productId go to Decryptor as a separate argument.
        String theWM  = productId.substring(productId.length() - 8);
        if (productCode <= 0) {
            registerResult = decryptor.DecryptAuthSN(machineId, theWM, productId, regCode, resultBuffer);
        } else {
            String theCodeName = String.format(Locale.ENGLISH, "%s%02d",machineId, productCode);
            registerResult = decryptor.DecryptAuthSN(theCodeName, theWM, productId, regCode, resultBuffer);
        }
        if (2 == registerResult && (!verified || expired)) {
            // Result 2 takes 24 bytes as authCode and result 1 takes 16. In both, bytes 0 to 7 are
            // yyyyMMdd digits; example: "20251231" gives 2025, 12, 31.
            authCode = new String(resultBuffer,0,24);
            int year = Integer.valueOf(new String(resultBuffer, 0, 4));
            int month = Integer.valueOf(new String(resultBuffer, 4, 2));
            int day = Integer.valueOf(new String(resultBuffer, 6, 2));
            if (expiryYear != year || expiryMonth != month || expiryDay != day) {
                expiryYear = year;
                expiryMonth = month;
                expiryDay = day;
                // A changed expiry date resets dateValid and expired, so checkExpiryDays must run
                // again before those flags mean anything.
                dateValid = false;
                expired = false;
            }
            verified = true;
            int[] mapAuth = new int[1];
            int[] pdrAuth = new int[1];
            int[] spare = new int[1];
            int theDecode = decryptor.DecryptMSG(authCode, mapAuth, pdrAuth, spare);
            // authLevel keeps its previous value unless DecryptMSG returns 0.
            if(theDecode == 0)
                authLevel = pdrAuth[0];
            if (!saveConfig(configDir, regCode)) {
                // A failed save returns false with result 6, even though verified and the expiry
                // date have already been updated.
                registerResult = 6;
                return false;
            }
            if(!altConfigDir.isEmpty() && machineId.contains("NH"))
            {
                if(productCode == 23)
                {
                    // The mirror copy is written only for "NH" machines with product code 23, and
                    // its result is ignored.
                    saveConfig(altConfigDir, regCode);
                }
            }
            return true;
        } else if (1 == registerResult) {
            // 读取年月日
            authCode = new String(resultBuffer,0,16);
            int year = Integer.valueOf(new String(resultBuffer, 0, 4));
            int month = Integer.valueOf(new String(resultBuffer, 4, 2));
            int day = Integer.valueOf(new String(resultBuffer, 6, 2));
            if (expiryYear != year || expiryMonth != month || expiryDay != day) {
                expiryYear = year;
                expiryMonth = month;
                expiryDay = day;
                dateValid = false;
                expired = false;
            }
            verified = true;
            int[] mapAuth = new int[1];
            int[] pdrAuth = new int[1];
            int[] spare = new int[1];
            int theDecode = decryptor.DecryptMSG(authCode, mapAuth, pdrAuth, spare);
            if(theDecode == 0)
                authLevel = pdrAuth[0];
            if(!saveConfig(configDir, regCode)) {
                registerResult = 6;
                return false;
            }
            if(!altConfigDir.isEmpty() && machineId.contains("NH"))
            {
                if(productCode == 23)
                {
                    saveConfig(altConfigDir, regCode);
                }
            }
            return true;
        }
        registerResult = 4;
        return false;
    }
    public String getMachineId() {
        return machineId;
    }

    public void setConfigDir(String configDir) {
        this.configDir = configDir;
    }

    /**
     * Uses the static instance, so it must run after getInstance assigns it. An SDK serial of 15
     * or more characters becomes machineId, with the SDK PID as productId. Otherwise both IDs are
     * derived from the device ID, or from the Wi-Fi MAC when the device ID is empty. Only the SDK
     * path returns true.
     */
    public boolean init(Context ctx) {
        SdkRegisterManage SDKManage = new SdkRegisterManage(ctx);
        String sn = SDKManage.getSN();
        if(sn != null && sn.length() >= 15){
            instance.machineId = sn;
            instance.productId = SDKManage.getPID();
            if(machineId.contains("NH"))
            {
                // For "NH" machines, creates config and EGStarBackup directories on the second
                // storage volume when one exists.
                String sdcardpath = getExternalStoragePath();
                if(!sdcardpath.isEmpty()) {
                    File rcsdro = new File(sdcardpath,"config");
                    altConfigDir = sdcardpath + "/config";
                    if(!rcsdro.exists())
                        rcsdro.mkdir();

                    File rbkdro = new File(sdcardpath,"EGStarBackup");
                    backupDir = sdcardpath + "/EGStarBackup";
                    if(!rbkdro.exists())
                        rbkdro.mkdir();
                }
            }
            if(instance.machineId.length() < 10 && retryPending) {
                retryPending = false;
                SystemClock.sleep(5000);
                instance.init(ctx);
            }
            return true;
        }
        // Example: device ID "12345678901" is padded to "000012345678901", which gives machineId
        // "A80000012345678901" (18 characters) and productId "0000012345678901" (16 characters).
        String tmpdevId = DeviceInfo.getDeviceId(ctx);
        if(TextUtils.isEmpty(tmpdevId)) {
            String tmpdevInfo = DeviceInfo.getWifiMac();
            if (tmpdevInfo.length() >= 10) {
                while (tmpdevInfo.length() < 15){
                    tmpdevInfo = "0" + tmpdevInfo;
                }
                if (tmpdevInfo.length() > 15) {
                    tmpdevInfo = tmpdevInfo.substring(tmpdevInfo.length() - 15);
                }
                tmpdevInfo = "0" + tmpdevInfo;
                instance.productId = sanitizeHex(tmpdevInfo);
            }
            // Without a device ID, machineId becomes the placeholder defaultId. The receive thread
            // and loadConfig later replace that placeholder.
            instance.machineId = defaultId;
        } else {
            if (tmpdevId.length() >= 10) {
                while (tmpdevId.length() < 15){
                    tmpdevId = "0" + tmpdevId;
                }
                if (tmpdevId.length() > 15) {
                    tmpdevId = tmpdevId.substring(tmpdevId.length() - 15);
                }
                instance.machineId = "A80" + tmpdevId;
                tmpdevId = "0" + tmpdevId;
                instance.productId = sanitizeHex(tmpdevId);
            }
            // If no ID of at least 10 characters was obtained, init sleeps 5 seconds on the
            // caller's thread and retries once; retryPending prevents further retries.
            if(instance.machineId.length() < 10 && retryPending) {
                retryPending = false;
                SystemClock.sleep(5000);
                instance.init(ctx);
            }
        }

        // These values are sent as the WifiName and Bluetooth fields of the register message.
        deviceId = DeviceInfo.getWifiMac();
        deviceSn = DeviceInfo.getBluetoothAddress();
        return false;
    }
    public String getPid() {
        return productId;
    }

    public int getProductCode() {
        return productCode;
    }

    public boolean isDateValid() {
        return dateValid;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryDay(){
        return expiryDay;
    }

    public boolean isInitial() {
        return initial;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public String getAuthorizationText() {
        return authorizationText;
    }

    public int getRegisterResult() {
        return registerResult;
    }

    public String getBackupDir() {
        return backupDir;
    }

    public String getRegisterCode() {
        return regCode;
    }

    private Context context;
    /**
     * Placeholder machine ID. Both loadConfig and the receive thread treat it, or an empty ID, as
     * replaceable.
     */
    private static String defaultId = "A91000000000000000";

    private String deviceId = "";
    private String deviceSn = "";
    /**
     * Stays true until the receive thread parses its first non-empty read.
     */
    private boolean initial = true;
    private boolean retryPending = true;

    private SDKMethod sdkMethod;

}
