package com.garnovex.gnss.customs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the serial device nodes: the drivers of type "serial" in /proc/tty/drivers give the node
 * prefixes, and every /dev entry starting with one of them is a port.
 */
public class SerialPortFinder {

    public String[] getDevicePaths() {
        ArrayList<String> paths = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // name, node prefix, major, minor range, type
                String[] fields = line.trim().split(" +");
                if (fields.length < 5 || !fields[fields.length - 1].equals("serial"))
                    continue;
                File prefix = new File(fields[1]);
                File[] nodes = prefix.getParentFile() == null ? null : prefix.getParentFile().listFiles();
                if (nodes == null)
                    continue;
                for (File node : nodes)
                    if (node.getAbsolutePath().startsWith(prefix.getAbsolutePath()))
                        paths.add(node.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths.toArray(new String[0]);
    }
}
