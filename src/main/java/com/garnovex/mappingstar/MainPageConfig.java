/*
 * Holds the main page's button layout as a process-wide singleton. The constructor loads UI.config
 * from the project config directory with Gson; when reading or parsing fails, or leaves no page
 * map, it builds a default layout from the four static button tables. Each page key maps to a list
 * of ButtonState entries, and each entry's index points at a row of the matching table.
 * MainPageFragment reads those lists through getConfig, and saveConfig writes the in-memory state
 * back to the same path.
 */
package com.garnovex.mappingstar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garnovex.map.ProjectManager;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainPageConfig {
    /**
     * Per-button entry in a page list: index is the row in that page's button table, while the
     * entry's position in the list sets where the button appears among the visible ones.
     */
    class ButtonState {
        public int index = 0;
        public boolean hidden = false;
        public boolean enabled = true;
    }
    public static int invalidIndex = -1;

    /**
     * Shape serialized to and from UI.config; pageItems keys 0 to 3 are the program, device,
     * survey and tool pages, matching the page index MainPageFragment receives.
     */
    public static class ConfigData {
        public int version = 1;
        /**
         * 0 shows the receiver status bar with a tool bar; 1 shows the four pages of buttons.
         */
        public int layoutStyle = 1;
        public HashMap<Integer, ArrayList<ButtonState>> pageItems;
    }

    private String configPath;
    private final Gson gson;

    /**
     * Never null once the constructor returns, because a failed or incomplete load is replaced by
     * defaults.
     */
    private ConfigData config;

    public static MainPageConfig getInstance() { return instance; }

    public ConfigData getConfig() { return config; }

    private MainPageConfig() {
        // The path is fixed at construction, so saveConfig writes to the directory that was
        // current when the singleton was created.
        configPath = ProjectManager.getInstance().getConfigDir() + "/UI.config";
        gson = new Gson();
        try (FileReader reader = new FileReader(configPath)) {
            config = gson.fromJson(gson.newJsonReader(reader), ConfigData.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // Any read or parse failure discards what was read; a null result from Gson is caught
            // by the same check below.
            config = null;
        }

        // A file that parsed but lacked pageItems is replaced whole, so its version and
        // layoutStyle fall back to the defaults too.
        if (config == null || config.pageItems == null) {
            config = new ConfigData();
            config.pageItems = new HashMap<>();

            // Default pages list every row of their table in table order, visible and enabled; for
            // example the device table has seven rows, so page 1 gets indices 0 through 6.
            ArrayList<MainPageConfig.ButtonState> buttons = new ArrayList<>();
            for (int i = 0; i < programButtons.length; ++i) {
                MainPageConfig.ButtonState state = new MainPageConfig.ButtonState();
                state.index = i;
                buttons.add(state);
            }

            ArrayList<MainPageConfig.ButtonState> deviceButtons = new ArrayList<>();
            for (int i = 0; i < MainPageConfig.deviceButtons.length; ++i) {
                MainPageConfig.ButtonState state = new MainPageConfig.ButtonState();
                state.index = i;
                deviceButtons.add(state);
            }

            ArrayList<MainPageConfig.ButtonState> surveyButtons = new ArrayList<>();
            for (int i = 0; i < MainPageConfig.surveyButtons.length; ++i) {
                MainPageConfig.ButtonState state = new MainPageConfig.ButtonState();
                state.index = i;
                surveyButtons.add(state);
            }

            ArrayList<MainPageConfig.ButtonState> toolButtons = new ArrayList<>();
            for (int i = 0; i < MainPageConfig.toolButtons.length; ++i) {
                MainPageConfig.ButtonState state = new MainPageConfig.ButtonState();
                state.index = i;
                toolButtons.add(state);
            }

            // These keys must match the case numbers in MainPageFragment.setupRecyclerView, which
            // picks the table by the same page index.
            config.pageItems.put(0, buttons);
            config.pageItems.put(1, deviceButtons);
            config.pageItems.put(2, surveyButtons);
            config.pageItems.put(3, toolButtons);
        }
    }

    /**
     * Overwrites UI.config with the whole current config, including list order and hidden flags; a
     * write failure is only printed and leaves the in-memory config as it was.
     */
    public void saveConfig() {
        try {
            com.google.gson.stream.JsonWriter writer =
                    gson.newJsonWriter(new FileWriter(configPath));
            gson.toJson(config, ConfigData.class, writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * In the tables that follow, each row is one button: column 0 is the title string resource and
     * column 1 the icon drawable. Saved ButtonState entries refer to rows by position, so
     * inserting or reordering rows changes which button a stored entry means.
     */
    public static int frameAnimationId = com.garnovex.mappingstar.R.anim.main_page_frame_anim_deault;

    // 程序页按键
    public static int [ ][ ] programButtons = {
            {R.string.titleProgramPage, R.drawable.icon_main_btn_1_1},
            {R.string.PopupMenuItemCoordinateTransformParameterSetting, R.drawable.icon_main_btn_1_2},
            {R.string.PopupMenuItemCoordinateSystemSetting, R.drawable.icon_main_btn_1_3},
            {R.string.PopupMenuItemCoordinateManager, R.drawable.icon_main_btn_1_4},
            {R.string.PopupMenuItemProjectSetting, R.drawable.icon_main_btn_1_5},
            {R.string.PopupMenuItemImport, R.drawable.icon_main_btn_1_6},
            {R.string.PopupMenuItemExport, R.drawable.icon_main_btn_1_7},
            {R.string.MainButtonLayerSetting, R.drawable.icon_main_btn_1_8},
            {R.string.PopupMenuItemCodeSet, R.drawable.icon_main_btn_1_9},
            {R.string.MainBottomShowAbout, R.drawable.icon_main_btn_1_10},
    };

    // 设备页面按键
    public static int deviceButtons[][] = {
            {R.string.MainButtonDeviceConnect, R.drawable.icon_main_btn_2_1},
            {R.string.work_mode_rover, R.drawable.icon_main_btn_2_2},
            {R.string.work_mode_base, R.drawable.icon_main_btn_2_3},
            {R.string.MainButtonStaticSetting, R.drawable.icon_main_btn_2_4},
            {R.string.blue_title, R.drawable.icon_main_btn_2_5},
            {R.string.advanced_setting, R.drawable.icon_main_btn_2_6},
            {R.string.s86_rtk_setting, R.drawable.icon_main_btn_2_8},
    };

    // 测量页面按键
    public static int [ ][ ] surveyButtons = {
            {R.string.PopupMenuItemSurfaceFeatureSurvey, R.drawable.icon_main_btn_3_4},
            {R.string.PopupMenuItemSurfaceFeatureExport, R.drawable.icon_main_btn_3_5},
            {R.string.PopupMenuItemSurfaceFeatureImport, R.drawable.icon_main_btn_3_13},
            {R.string.PopupMenuItemPointSurvey, R.drawable.icon_main_btn_3_1},
            {R.string.PopupMenuItemAutoSurvey, R.drawable.icon_main_btn_3_2},
            {R.string.PopupMenuItemControlPointSurvey, R.drawable.icon_main_btn_3_3},
            {R.string.PopupMenuItemAreaSurvey, R.drawable.icon_main_btn_3_6},
            {R.string.PopupMenuItemSurfaceStake, R.drawable.icon_main_btn_3_7},
    };

    // 工具页面按键
    public static int [ ][ ] toolButtons = {
            {R.string.PopupMenuItemTransformParameter, R.drawable.icon_main_btn_4_1},
            {R.string.PopupMenuItemCorrectionWizard, R.drawable.icon_main_btn_4_2},
            {R.string.PopupMenuItemCoordinateTransform, R.drawable.icon_main_btn_4_3},
            {R.string.PopupMenuItemEarthworkCalculate, R.drawable.icon_main_btn_4_4},
            {R.string.PopupMenuItemAreaCalculate, R.drawable.icon_main_btn_4_5},
            {R.string.ToolCalculateIndirectSurveyTitle, R.drawable.icon_main_btn_4_6},
            {R.string.ToolCalculateAngleMatrixingTitle, R.drawable.icon_main_btn_4_7},
            {R.string.PopupMenuItemOtherTools, R.drawable.icon_main_btn_4_8},
            {R.string.PopupMenuItemDataPostProcessing, R.drawable.icon_main_btn_4_9},
    };

    // Created after the button tables, which the constructor reads
    private static MainPageConfig instance = new MainPageConfig();
}
