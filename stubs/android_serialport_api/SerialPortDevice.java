// Stand-in for the native serial port library (android-serialport-api, libserial_port.so), which
// cannot be had. The device path is opened as a file or named pipe: it is read for incoming bytes
// and "<path>.tx" is appended with what is written. The system property
// "android_serialport_api.root" (if set) is put in front of the path, so "/dev/ttyS1" can live in a
// test folder. Baud rate and flags have no meaning for a file.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortDevice {
    private final File device;
    private InputStream input;
    private OutputStream output;

    public SerialPortDevice(String path, int baudRate, int flags) {
        device = new File(System.getProperty("android_serialport_api.root", "") + path);
    }

    public boolean connect() {
        try {
            input = new FileInputStream(device);
            output = new FileOutputStream(device.getPath() + ".tx", true);
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        input = null;
        output = null;
    }
}
