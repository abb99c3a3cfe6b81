/*
 * Keeps one shared FileImportFormatConfig, read from FileImportFormatConfig.xml in the general
 * config directory rather than the project one. It uses an XStream instance that accepts only a
 * fixed set of types. getConfig loads on first use, and load writes an empty default back whenever
 * the file is missing or unreadable. Nothing is pushed to other components after loading.
 */
package com.garnovex.util;

import com.garnovex.map.ProjectManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class FileImportFormatStore {
    private static volatile FileImportFormatStore instance = null;
    private static XStream xStream;
    private FileImportFormatConfig config = null;

    private void load(String path, String name) {
        // Reset first so a failed open, parse or cast leaves it null and reaches the default
        // branch below.
        config = null;
        try {
            File cfgFile = new File(path, name);
            if (cfgFile.exists()) {
                FileInputStream cfgFileInput = null;
                cfgFileInput = new FileInputStream(cfgFile);
                try {
                    config = (FileImportFormatConfig) xStream.fromXML(cfgFileInput);
                } finally {
                    cfgFileInput.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config == null) {
            config = new FileImportFormatConfig();
            // Writes the empty default over whatever file was there, so an unparsable format list
            // is replaced rather than kept.
            saveDefault();
        }
    }

    public static FileImportFormatStore getInstance() {
        if (instance == null) {
            synchronized (FileImportFormatStore.class) {
                // The second check inside the lock makes two racing callers create only one store
                // and one XStream.
                if (instance == null) {
                    xStream = new XStream();
                    xStream.alias("FileImportFormatConfig", FileImportFormatConfig.class);
                    xStream.autodetectAnnotations(true);
                    allowConfigTypes(xStream);

                    instance = new FileImportFormatStore();
                }
            }
        }

        return instance;
    }

    private static void allowConfigTypes(XStream xs) {
        // NONE drops every permission. The following calls then allow only null, primitives,
        // arrays, collections, maps, String and com.garnovex classes, and fromXML throws for
        // anything else.
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypes(new Class[]{String.class});
        xs.allowTypesByWildcard(new String[]{"com.garnovex.**"});
    }

    private void save(String path, String name) {
        // IOExceptions from opening, writing or closing are printed and swallowed, so callers get
        // no signal that saving failed.
        try {
            FileOutputStream out = null;
            out = new FileOutputStream(new File(path, name));
            try {
                xStream.toXML(config, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public FileImportFormatConfig getConfig() {
        if (config == null) {
            loadDefault();
        }
        return config;
    }

    public void loadDefault() {
        load(ProjectManager.getInstance().getConfigDir(), "FileImportFormatConfig.xml");
    }

    public void saveDefault() {
        save(ProjectManager.getInstance().getConfigDir(), "FileImportFormatConfig.xml");
    }
}
