/*
 * Keeps one CodeSetConfig in memory and stores it as XML in the file CodeSetConfig.code in the
 * project config directory. Reading and writing go through one shared XStream, which getInstance
 * creates. The first getConfig loads the file, and a missing or unreadable file is replaced by a
 * default list of category names with empty descriptions, written back at once.
 */
package com.garnovex.util;

import com.garnovex.map.ProjectManager;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CodeSetConfigStore {
    private static volatile CodeSetConfigStore instance = null;
    private static XStream xstream;
    private String[] defaultCategories = new String[]{"林地", "荒地", "河边", "轨道", "护栏边",
            "花坛", "围墙边", "路中", "碎石路边", "房边", "公路边", "水泥路", "仓库边",
            "草坪", "土埂", "菜地", "栅栏边", "铁轨边", "铁路边", "渣土堆", "水沟边", "空地", "水泥路边"};
    private CodeSetConfig config = null;

    /**
     * Any exception while opening or parsing leaves config null. The defaults then replace it and
     * are saved over the file.
     */
    private void readConfig(String configDirectory, String configName) {
        config = null;
        try {
            File file = new File(configDirectory, configName);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    config = (CodeSetConfig) xstream.fromXML(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config == null) {
            config = new CodeSetConfig();
            ArrayList<CodeSetConfig.CodeSetItem> list = config.getItems();
            for(String category:defaultCategories){
                list.add(new CodeSetConfig.CodeSetItem(category,""));
            }
            save();
        }
    }

    public static CodeSetConfigStore getInstance() {
        if (instance == null) {
            synchronized (CodeSetConfigStore.class) {
                if (instance == null) {
                    xstream = new XStream();
                    // Permissions start from NONE and then allow only nulls, primitives and the
                    // four listed types. XML naming any other class fails to read, and readConfig
                    // then falls back to the defaults.
                    xstream.addPermission(NoTypePermission.NONE);
                    xstream.addPermission(NullPermission.NULL);
                    xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xstream.allowTypes(new Class[]{CodeSetConfig.class, CodeSetConfig.CodeSetItem.class,
                            ArrayList.class, String.class});
                    xstream.alias("CodeSetConfig", CodeSetConfig.class);
                    xstream.autodetectAnnotations(true);
                    instance = new CodeSetConfigStore();
                }
            }
        }
        return instance;
    }

    private void writeConfig(String configDirectory, String configName) {
        try {
            // Write errors are only printed; the in-memory config stays as it is.
            try (FileOutputStream out = new FileOutputStream(new File(configDirectory, configName))) {
                xstream.toXML(config, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only while config is null; load itself always rereads the file.
     */
    public CodeSetConfig getConfig() {
        if (config == null) {
            load();
        }
        return config;
    }

    public void load() {
        String configDirectory = ProjectManager.getInstance().getConfigDir();
        readConfig(configDirectory, "CodeSetConfig.code");
    }

    public void save() {
        String configDirectory = ProjectManager.getInstance().getConfigDir();
        writeConfig(configDirectory, "CodeSetConfig.code");
    }
}
