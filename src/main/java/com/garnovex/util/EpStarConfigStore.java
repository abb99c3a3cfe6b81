/*
 * Keeps one process-wide copy of the EP line project settings. It reads and writes them as
 * EPStarProjectConfig.xml in the project config directory through an XStream instance that accepts
 * only a fixed set of types. getProjectConfig loads on first use, and loadAndApply reads the file
 * and then pushes three display flags into the curve node overlay and the road layer. When the
 * file is missing or cannot be read, a default config replaces it and is written straight back, so
 * projectConfig is non-null after any load.
 */
package com.garnovex.util;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.map.ProjectManager;
import com.garnovex.stakeout.CurveNodeOverlay;
import com.garnovex.stakeout.RoadLayer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Map;

public class EpStarConfigStore {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built store; the static
     * xStream is assigned before instance, under the same lock.
     */
    private static volatile EpStarConfigStore instance = null;
    private static XStream xStream;
    private EpStarProjectConfig projectConfig = null;

    private void load(String path, String name) {
        // Cleared first so that any failure below leaves it null and falls into the default
        // branch: a failed open, a type the permissions reject, or a root that is not
        // EpStarProjectConfig.
        projectConfig = null;
        try {
            File cfgFile = new File(path, name);
            if (cfgFile.exists()) {
                FileInputStream cfgFileInput = null;
                try {
                    cfgFileInput = new FileInputStream(cfgFile);
                    //读取之前保存对象的xml数据
                    //xml数据转换成对象
                    projectConfig = (EpStarProjectConfig) xStream.fromXML(cfgFileInput);
                } finally {
                    if (cfgFileInput != null) {
                        cfgFileInput.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (projectConfig == null) {
            projectConfig = new EpStarProjectConfig();
            // The default overwrites the unreadable file, so its old contents are not kept for a
            // later retry.
            saveToDefault();
        }
    }

    public static EpStarConfigStore getInstance() {
        if (instance == null) {
            synchronized (EpStarConfigStore.class) {
                if (instance == null) {
                    xStream = new XStream();
                    xStream.alias("EPStarProjectConfig", EpStarProjectConfig.class);
                    xStream.autodetectAnnotations(true);
                    allowConfigTypes(xStream);

                    instance = new EpStarConfigStore();
                }
            }
        }

        return instance;
    }

    private static void allowConfigTypes(XStream xs) {
        // NONE removes every permission first. The calls after it allow back only null,
        // primitives, arrays, collections, maps, String and classes in any package under
        // com.garnovex. fromXML throws for anything else, and load catches that.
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
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path, name));
            // Only FileNotFoundException is caught here; a failure inside toXML propagates, though
            // the finally still closes the stream.
            xStream.toXML(projectConfig, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    private void applyConfig() {
        // Reads projectConfig without a null check, so it must run after load; loadAndApply keeps
        // that order.
        CurveNodeOverlay.getInstance().setShowOthers(projectConfig.getSurveyConfig().isEnabled());
        RoadLayer.getInstance().setShowAll(projectConfig.getTgStakeConfig().isShowLabel());
        RoadLayer.getInstance().setExtended(projectConfig.getTgStakeConfig().isShowGrid());
    }

    public EpStarProjectConfig getProjectConfig() {
        if (projectConfig == null) {
            loadAndApply();
        }
        return projectConfig;
    }

    public void loadAndApply() {
        load(ProjectManager.getInstance().getProjectConfigDir(), "EPStarProjectConfig.xml");
        applyConfig();
    }

    public void saveToDefault() {
        save(ProjectManager.getInstance().getProjectConfigDir(), "EPStarProjectConfig.xml");
    }
}
