/*
 * Keeps one process-wide ProjectConfig, loaded from ProjectConfig.xml in the project config
 * directory by a restricted XStream instance. Its settings are pushed into the stakeout overlays,
 * the road stakeout manager, the location tracker and the survey data manager. getProjectConfig
 * loads and applies on first use, and calling loadAndApply again rereads the file from the current
 * project directory and reapplies it. A missing or unreadable file is replaced by a default config
 * that is written back at once, so projectConfig is non-null after any load.
 */
package com.garnovex.util;

import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeOutOverlay;
import com.garnovex.stakeout.StakeoutCurveOverlay;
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

public class ProjectConfigStore {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built store; the static
     * xStream is assigned first, under the same lock.
     */
    private static volatile ProjectConfigStore instance = null;
    private static XStream xStream;
    private ProjectConfig projectConfig = null;

    private void load(String path, String name) {
        // Reset first so a missing file, a read error, a rejected type or a wrong root class all
        // leave it null and reach the default branch.
        projectConfig = null;
        try {
            File cfgFile = new File(path, name);
            if (cfgFile.exists()) {
                FileInputStream cfgFileInput = null;
                cfgFileInput = new FileInputStream(cfgFile);
                //读取之前保存对象的xml数据
                //xml数据转换成对象
                try {
                    projectConfig = (ProjectConfig) xStream.fromXML(cfgFileInput);
                } finally {
                    cfgFileInput.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (projectConfig == null) {
            projectConfig = new ProjectConfig();
            // The default overwrites the unreadable file. It is not applied here; loadAndApply
            // applies it right after load returns.
            saveToDefault();
        }
    }

    public static ProjectConfigStore getInstance() {
        if (instance == null) {
            synchronized (ProjectConfigStore.class) {
                if (instance == null) {
                    xStream = new XStream();
                    xStream.alias("ProjectConfig", ProjectConfig.class);
                    xStream.autodetectAnnotations(true);
                    allowConfigTypes(xStream);
                    instance = new ProjectConfigStore();
                }
            }
        }

        return instance;
    }

    private static void allowConfigTypes(XStream xs) {
        // NONE removes every permission, then only null, primitives, arrays, collections, maps,
        // String and com.garnovex classes are allowed. fromXML throws for other types, and load
        // catches that.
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
        try {
            FileOutputStream out = null;
            // IOExceptions from opening, writing or closing are only printed, so the caller cannot
            // tell that a save failed.
            out = new FileOutputStream(new File(path, name));
            try {
                xStream.toXML(projectConfig, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every group without null checks, so it must run after load, which never leaves
     * projectConfig null.
     */
    private void applyConfig() {
        LabelOverlay.getInstance().setShowAll(projectConfig.getPointStake().showAll);

        StakeoutCurveOverlay.getInstance().setShowAll(projectConfig.getLineStake().showAll);
        StakeoutCurveOverlay.getInstance().setSelectedIndex(projectConfig.getLineStake().selectedIndex);

        StakeOutOverlay.getInstance().setDrawCurve(projectConfig.getCurveStake().drawCurve);
        StakeOutOverlay.getInstance().setDrawStakes(projectConfig.getCurveStake().drawStakes);

        RoadStakeoutManager.getInstance().setShowCenterLine(projectConfig.getRoadStake().showCenterLine);
        RoadStakeoutManager.getInstance().setShowSideLine(projectConfig.getRoadStake().showSideLine);
        RoadStakeoutManager.getInstance().setShowStakePoints(projectConfig.getRoadStake().showStakePoints);
        RoadStakeoutManager.getInstance().setShowLabels(projectConfig.getRoadStake().showLabels);
        RoadStakeoutManager.getInstance().setShowCrossSection(projectConfig.getRoadStake().showCrossSection);
        // Start mileage, end mileage and interval are passed in one call, so the manager receives
        // the range as a single update.
        RoadStakeoutManager.getInstance().setStakeRange(projectConfig.getRoadStake().startMileage,
                projectConfig.getRoadStake().endMileage, projectConfig.getRoadStake().mileageInterval);

        LocationTracker.getInstance().setQualityLimits(projectConfig.getLimit().getRetryCount(),
                projectConfig.getLimit().getHorizontalLimit(), projectConfig.getLimit().getVerticalLimit(),
                projectConfig.getLimit().getAngleLimit(), projectConfig.getLimit().getMaxPoints());

        SurveyDataManager.getInstance(null).setMaxPoints(projectConfig.getLimit().getDistanceLimit());
    }

    /**
     * Loads on the first call only. Later calls return the same object, so edits made through it
     * stay in memory until a save writes them.
     */
    public ProjectConfig getProjectConfig() {
        if (projectConfig == null) {
            loadAndApply();
        }
        return projectConfig;
    }

    /**
     * Writes the current config under the same file name into the given directory; it does not
     * change where loadAndApply reads from.
     */
    public void saveToDir(String path) {
        save(path, "ProjectConfig.xml");
    }

    public void loadAndApply() {
        load(ProjectManager.getInstance().getProjectConfigDir(), "ProjectConfig.xml");
        applyConfig();
    }

    public void saveToDefault() {
        save(ProjectManager.getInstance().getProjectConfigDir(), "ProjectConfig.xml");
    }
}
