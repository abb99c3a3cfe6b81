/*
 * Holds a project's coordinate-system settings and a list of names watched by SimpleCallback
 * listeners. loadProject copies a CoordinateSystemParameter into a new ProjectSettings. It fills
 * in the file name and folder, one entry for each ellipsoid CoordTransform lists plus the position
 * of the chosen one, the projection parameters and flags, and the seven-parameter, four-parameter,
 * height-correction, height-fit and vertical-adjustment groups. It then puts these settings on the
 * shared manager from BasicCommonHolder. convertStoredCoordinates recomputes each stored survey
 * item with the project's transform and writes it back through the DAO. Every change to the name
 * list goes through notifyListeners, which calls onDone on each listener and drops null entries.
 */
package com.garnovex.basiccommon;

import com.garnovex.coordtransform.CassiniParams;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.GaussParams;
import com.garnovex.coordtransform.HeightFitPar;
import com.garnovex.coordtransform.LambertParams;
import com.garnovex.coordtransform.MktParams;
import com.garnovex.coordtransform.MktTwoProjectionPar;
import com.garnovex.coordtransform.ObliqueMercatorParams;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.VerBalanParams;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// 项目坐标管理器
public class ProjectCoordinateManager {
    // 设置保存对象
    public class ProjectSettings {
        /**
         * File name without its directory, as split off by loadProject.
         */
        private String fileName = new String();
        /**
         * Directory of fileName. Public, and written directly by loadProject.
         */
        public String folder = new String();
        /**
         * Position of the chosen ellipsoid within entries, counted from 0.
         */
        private int coordinateType = 0;
        private int gridType = 0;
        /**
         * loadProject stores the chosen ellipsoid's name here.
         */
        private String zone = "";
        private String description = "";
        /**
         * loadProject stores the chosen ellipsoid's semi-major axis here, and its inverse
         * flattening in offsetY.
         */
        private double offsetX = 0d;
        private double offsetY = 0d;
        /**
         * Taken from the seven-parameter group's mode.
         */
        private int scaleMode = 0;
        /**
         * Taken from the vertical-adjustment group's height scale.
         */
        private int heightScale = 1;
        /**
         * Enable flags for the five parameter groups, in loadProject order: seven-parameter,
         * four-parameter, height correction, height fit, vertical adjustment.
         */
        private boolean useFirstParams = true;
        private boolean useSecondParams = true;
        private boolean useThirdParams = true;
        private boolean useFourthParams = true;
        private boolean useFifthParams = false;
        /**
         * One entry per ellipsoid: its name, semi-major axis and inverse flattening.
         */
        private ArrayList<CoordinateEntry> entries = new ArrayList<CoordinateEntry>();
        /**
         * Projection parameters. loadProject pads them to nine values with zeros for the listed
         * projection types and leaves the list empty for any other type.
         */
        private ArrayList<Double> params9 = new ArrayList<Double>();
        /**
         * Eight integer flags written alongside params9, with a fixed pattern for each projection
         * family.
         */
        private ArrayList<Integer> intParams = new ArrayList<Integer>();
        /**
         * Numeric value of the projection type.
         */
        private int index = 0;
        /**
         * All ten values of the seven-parameter group.
         */
        private ArrayList<Double> params10 = new ArrayList<Double>();
        /**
         * Six values of the four-parameter group.
         */
        private ArrayList<Double> params6 = new ArrayList<Double>();
        /**
         * Three values of the height-correction group.
         */
        private ArrayList<Double> params3 = new ArrayList<Double>();
        /**
         * Eight values of the height-fit group.
         */
        private ArrayList<Double> params8 = new ArrayList<Double>();
        /**
         * Five values of the vertical-adjustment group, in the order parameter 3, 4, 5, 1, 2.
         */
        private ArrayList<Double> params5 = new ArrayList<Double>();

        public ProjectSettings() {
            super();
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Each addParams method appends and never replaces. Calling one twice on the same settings
         * doubles the list (here to six values), so each group is added once per settings object.
         */
        public void addParams3(Double p1, Double p2, Double p3) {
            params3.add(p1);
            params3.add(p2);
            params3.add(p3);
        }

        public void addParams5(Double p1, Double p2, Double p3, Double p4,
                Double p5) {
            params5.add(p1);
            params5.add(p2);
            params5.add(p3);
            params5.add(p4);
            params5.add(p5);
        }

        public void addParams6(Double p1, Double p2, Double p3, Double p4,
                Double p5, Double p6) {
            params6.add(p1);
            params6.add(p2);
            params6.add(p3);
            params6.add(p4);
            params6.add(p5);
            params6.add(p6);
        }

        public void addParams8(Double p1, Double p2, Double p3, Double p4,
                Double p5, Double p6, Double p7, Double p8) {
            params8.add(p1);
            params8.add(p2);
            params8.add(p3);
            params8.add(p4);
            params8.add(p5);
            params8.add(p6);
            params8.add(p7);
            params8.add(p8);
        }

        public void addParams9(Double p1, Double p2, Double p3, Double p4,
                Double p5, Double p6, Double p7, Double p8, Double p9) {
            params9.add(p1);
            params9.add(p2);
            params9.add(p3);
            params9.add(p4);
            params9.add(p5);
            params9.add(p6);
            params9.add(p7);
            params9.add(p8);
            params9.add(p9);
        }

        public void addParams10(Double p1, Double p2, Double p3, Double p4,
                Double p5, Double p6, Double p7, Double p8, Double p9,
                Double p10) {
            params10.add(p1);
            params10.add(p2);
            params10.add(p3);
            params10.add(p4);
            params10.add(p5);
            params10.add(p6);
            params10.add(p7);
            params10.add(p8);
            params10.add(p9);
            params10.add(p10);
        }

        /**
         * Appends eight flags. A second call gives sixteen, which would move the positions callers
         * read.
         */
        public void addIntParams(Integer p1, Integer p2, Integer p3,
                Integer p4, Integer p5, Integer p6, Integer p7, Integer p8) {
            intParams.add(p1);
            intParams.add(p2);
            intParams.add(p3);
            intParams.add(p4);
            intParams.add(p5);
            intParams.add(p6);
            intParams.add(p7);
            intParams.add(p8);
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUseSecondParams(boolean useSecondParams) {
            this.useSecondParams = useSecondParams;
        }

        public void setOffsetX(double offsetX) {
            this.offsetX = offsetX;
        }

        public void setCoordinateType(int index) {
            this.coordinateType = index;
        }

        public int getCoordinateType() {
            return coordinateType;
        }

        public void setOffsetY(double offsetY) {
            this.offsetY = offsetY;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public void setUseFirstParams(boolean useFirstParams) {
            this.useFirstParams = useFirstParams;
        }

        /**
         * Returns the live list, so adding to it changes these settings directly. The other list
         * getters work the same way.
         */
        public ArrayList<CoordinateEntry> getEntries() {
            return entries;
        }

        public void setHeightScale(int heightScale) {
            this.heightScale = heightScale;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUseThirdParams(boolean useThirdParams) {
            this.useThirdParams = useThirdParams;
        }

        public String getZone() {
            return zone;
        }

        public void setGridType(int gridType) {
            this.gridType = gridType;
        }

        public void setUseFourthParams(boolean useFourthParams) {
            this.useFourthParams = useFourthParams;
        }

        public double getOffsetX() {
            return offsetX;
        }

        public void setUseFifthParams(boolean useFifthParams) {
            this.useFifthParams = useFifthParams;
        }

        public void setScaleMode(int scaleMode) {
            this.scaleMode = scaleMode;
        }

        public double getOffsetY() {
            return offsetY;
        }

        public int getIndex() {
            return index;
        }

        public ArrayList<Double> getParams9() {
            return params9;
        }

        public boolean isUseSecondParams() {
            return useSecondParams;
        }

        public ArrayList<Double> getParams6() {
            return params6;
        }

        public boolean isUseFirstParams() {
            return useFirstParams;
        }

        public ArrayList<Double> getParams10() {
            return params10;
        }

        public boolean isUseThirdParams() {
            return useThirdParams;
        }

        public ArrayList<Double> getParams3() {
            return params3;
        }

        public boolean isUseFourthParams() {
            return useFourthParams;
        }

        public ArrayList<Double> getParams8() {
            return params8;
        }

        public boolean isUseFifthParams() {
            return useFifthParams;
        }

        public ArrayList<Double> getParams5() {
            return params5;
        }

        public int getHeightScale() {
            return heightScale;
        }

        public int getGridType() {
            return gridType;
        }

        public String getDescription() {
            return description;
        }

        public int getScaleMode() {
            return scaleMode;
        }
    }

    // 条目：名称及两个数值
    public class CoordinateEntry {
        /**
         * A new entry starts with an empty name and zero for both values.
         */
        private String name = new String();
        private Double first = 0d;
        private Double second = 0d;

        public CoordinateEntry() {
            super();
        }

        public String getName() {
            return name;
        }

        public void setFirst(Double first) {
            this.first = first;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getFirst() {
            return first;
        }

        public void setSecond(Double second) {
            this.second = second;
        }

        public Double getSecond() {
            return second;
        }
    }

    // 设置类实体
    private ProjectSettings settings = null;

    // 名称列表
    private LinkedList<String> names;

    // 监听器
    private LinkedList<SimpleCallback> listeners = new LinkedList<SimpleCallback>();

    // 删除空对象
    private void removeNullListeners() {
        // Uses the iterator's own remove so the list can change while it is walked.
        Iterator<SimpleCallback> it = listeners.iterator();
        while (it.hasNext()) {
            SimpleCallback item = it.next();
            if (item == null) {
                it.remove();
            }
        }
    }

    // 创建对象
    public ProjectSettings createSettings() {
        // Each call returns a new, empty settings object. It has no effect until it is passed to
        // setSettings.
        return new ProjectSettings();
    }

    // 设置
    public void setSettings(ProjectSettings setting) {
        // Replaces the current settings without notifying listeners.
        this.settings = setting;
    }

    // 增加名称
    public void addName(String name) {
        // Duplicates are kept. Listeners are told after every add.
        getNames().add(name);
        notifyListeners();
    }

    // 替换名称
    public void replaceName(String oldName, String newName) {
        // Only the first name equal to oldName, ignoring case, is replaced. Listeners are notified
        // even when nothing matched. Example: names [A, b] with replaceName("B", "c") gives [A,
        // c].
        for (int i = 0; i < getNames().size(); i++) {
            if (oldName.compareToIgnoreCase(getNames().get(i)) == 0) {
                getNames().set(i, newName);
                break;
            }
        }
        notifyListeners();
    }

    // 删除名称
    public void removeNamesAt(ArrayList<Integer> indexs) {
        // Indexes must be in ascending order. The i-th removal is shifted back by i, because each
        // earlier removal moved later names down one place. Example: names [a, b, c, d] with
        // indexes [1, 3] removes b, then position 3-1=2, which is d, leaving [a, c]. An index past
        // the shrunken end is skipped.
        boolean removed = false;
        for (int i = 0; i < indexs.size(); i++) {
            int index = indexs.get(i);
            if ((index - i) < getNames().size()) {
                getNames().remove(index - i);
                removed = true;
            }
        }
        // Listeners hear about it only when at least one name was removed.
        if (removed == true) {
            notifyListeners();
        }
    }

    // 创建条目
    public CoordinateEntry createEntry() {
        // Entries are inner-class objects, so they are made through a manager instance.
        return new CoordinateEntry();
    }

    // 增加监听器
    public void addListener(SimpleCallback listener) {
        // A null listener is ignored. The same listener can be added more than once and is then
        // called once per addition.
        if (listener == null)
            return;
        listeners.add(listener);
    }

    // 移除监听器
    public void removeListener(SimpleCallback listener) {
        // Compares by identity and removes only the first match, so a listener added twice still
        // stays in once.
        Iterator<SimpleCallback> it = listeners.iterator();
        while (it.hasNext()) {
            SimpleCallback item = it.next();
            if (item == listener) {
                it.remove();
                break;
            }
        }
    }

    // 获取设置对象
    public ProjectSettings getSettings() {
        // Null until setSettings or loadProject has run.
        return settings;
    }

    // 获取名称
    public LinkedList<String> getNames() {
        // 初始化名称序列
        if (names == null) {
            // Made on first use, so every name method can go through getNames without a null
            // check.
            names = new LinkedList<String>();
        }
        return names;
    }

    // 提示回调函数
    public void notifyListeners() {
        // Null entries are skipped in the loop and removed afterwards, because removing inside the
        // for-each would throw ConcurrentModificationException.
        boolean hasNull = false;
        for (SimpleCallback item : listeners) {
            if (item != null) {
                item.onDone();
            } else {
                hasNull = true;
            }
        }
        if (hasNull == true) {
            removeNullListeners();
        }
    }

    // 清空名称
    public void clearNames() {
        // The size is read before clearing, so listeners are told only when there were names to
        // clear.
        int count = getNames().size();
        getNames().clear();
        if (count != 0) {
            notifyListeners();
        }
    }

    /**
     * 由坐标系参数生成设置对象
     *
     * @param fullname 文件全路径
     */
    public static void loadProject(String fullname, CoordinateSystemParameter coordinateParam) {
        // A static method has no enclosing manager of its own, so the inner-class settings are
        // made through the shared manager.
        ProjectSettings settings = BasicCommonHolder.getInstance().getPointManager().createSettings();
        String name = fullname;
        // A name with no slash, or whose only slash is at position 0, is kept whole and gets the
        // coordinate-system directory. Any other name is split at its last slash. Example:
        // "dir/sub/file" gives folder "dir/sub" and file "file". "/file" stays "/file".
        if (name.lastIndexOf('/') <= 0) {
            settings.folder = ProjectManager.getInstance().getCoordSysDir();
        } else {
            settings.folder = name.substring(0, name.lastIndexOf('/'));
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        settings.setFileName(name);


        // The ellipsoid actually chosen for the project. The loop below finds its position among
        // all known ellipsoids.
        DestEllipsoid ellipsoidPar = coordinateParam.getEllipsoidPar();
        CoordTransform coordTransform = new CoordTransform();
        DestEllipsoid ellipsoid = new DestEllipsoid();
        int idx = 0;
        int index = 0;
        // Walks ellipsoids from 0 until getEllipsoidAt is false. ellipsoid is refilled on each
        // pass, so its values are copied into a new entry rather than stored.
        while (coordTransform.getEllipsoidAt(idx, ellipsoid) ) {
            CoordinateEntry entry = BasicCommonHolder.getInstance()
                    .getPointManager().createEntry();
            entry.setName(ellipsoid.getName());
            entry.setFirst(ellipsoid.getSemiMajorAxis());
            entry.setSecond(ellipsoid.getInverseFlattening());
            settings.getEntries().add(entry);

            // Matched by name, ignoring case. If several match, the last one wins. If none
            // matches, index stays 0.
            if (ellipsoidPar.getName().equalsIgnoreCase(ellipsoid.getName())) {
                index = idx;
            }
            idx++;
        }

        settings.setCoordinateType(index);

        // The chosen ellipsoid's name and two numbers are also kept directly, apart from the
        // entries list.
        settings.setZone(ellipsoidPar.getName());
        settings.setOffsetX(ellipsoidPar.getSemiMajorAxis());
        settings.setOffsetY(ellipsoidPar.getInverseFlattening());
        // Stores the type's numeric value, while the switch below picks on the enum constant.
        settings.setIndex(coordinateParam.getProjType().getValue());

        // 按投影类型写入投影参数及其标志；未知类型不写入
        switch (coordinateParam.getProjType()) {
            // Cassini-style types put six parameters and three zeros in params9. Their flags
            // differ from the Gauss family only in the fifth slot.
            case PT_OLIQUE_MERCATOR_RSO:
            case PT_OLD_CASSINI:
            case PT_CASSINI_TO_RSO: {
                CassiniParams params = coordinateParam.getProjPar().getCassiniParams();
                settings.addParams9(params.getParameter1(), params.getParameter2(), params.getParameter3(), params.getParameter4(), params.getParameter5(), params.getParameter6(), 0.0, 0.0, 0.0);
                settings.addIntParams(0, 0, 1, 1, 1, 0, 0, 0);
            }
            break;
            case PT_GAUSS:
            case PT_UTM:
            case PT_STEREO_GRAPHIC:
            case PT_DUAL_STEREO:
            case PT_CASSINI: {
                GaussParams params = coordinateParam.getProjPar().getGaussParams();
                double p3 = params.getParameter3();
                double p1 = params.getParameter1();
                // The stored order is parameters 1 through 6.
                double p2 = params.getParameter2();
                double p4 = params.getParameter4();
                double p5 = params.getParameter5();
                double p6 = params.getParameter6();
                settings.addParams9(p1, p2, p3, p4, p5, p6, 0.0, 0.0, 0.0);
                settings.addIntParams(0, 0, 1, 1, 0, 0, 0, 0);
            }
            break;
            case PT_MKT_TANG:
            // Five parameters padded with four zeros, with the same flags as the Gauss family.
            case PT_MKT_CUT: {
                MktParams params = coordinateParam.getProjPar().getMktParams();
                double p3 = params.getParameter3();
                double p1 = params.getParameter1();
                double p2 = params.getParameter2();
                double p4 = params.getParameter4();
                double p5 = params.getParameter5();
                settings.addParams9(p1, p2, p3, p4, p5, 0.0, 0.0, 0.0, 0.0);
                settings.addIntParams(0, 0, 1, 1, 0, 0, 0, 0);
            }
            break;
            case PT_OBLIQUE_MERCATOR_TWO: {
                MktTwoProjectionPar params = coordinateParam.getProjPar().getMktTwoProjectionPar();
                Double p1 = params.getParameter1();
                Double p2 = params.getParameter2();
                Double p3 = params.getParameter3();
                Double p4 = params.getParameter4();
                Double p5 = params.getParameter5();
                Double p6 = params.getParameter6();
                Double p7 = params.getParameter7();
                Double p8 = params.getParameter8();
                // Eight parameters and one zero. Flags are set in slots three to seven.
                settings.addParams9(p1, p2, p3, p4, p5, p6, p7, p8, 0.0);
                settings.addIntParams(0, 0, 1, 1, 1, 1, 1, 0);
            }
            break;
            case PT_LAMBERT:
            case PT_LAMBERT_DUAL_LAT: {
                LambertParams params = coordinateParam.getProjPar().getLambertParams();
                Double p1 = params.getParameter1();
                Double p2 = params.getParameter2();
                Double p3 = params.getParameter3();
                Double p4 = params.getParameter4();
                Double p5 = params.getParameter5();
                Double p6 = params.getParameter6();
                Double p7 = params.getParameter7();
                // Lambert and the oblique Mercator types below share one layout: seven parameters,
                // two zeros, and flags 0, 0, 1, 1, 1, 1, 0, 0.
                settings.addParams9(p1, p2, p3, p4, p5, p6, p7, 0.0, 0.0);
                settings.addIntParams(0, 0, 1, 1, 1, 1, 0, 0);
            }
            break;
            case PT_OBLIQUE_MERCATOR:
            case PT_OBLIQUE_MERCATOR_HOTINE: {
                ObliqueMercatorParams params = coordinateParam.getProjPar().getObliqueMercatorParams();
                Double p1 = params.getParameter1();
                Double p2 = params.getParameter2();
                Double p3 = params.getParameter3();
                Double p4 = params.getParameter4();
                Double p5 = params.getParameter5();
                Double p6 = params.getParameter6();
                Double p7 = params.getParameter7();
                settings.addParams9(p1, p2, p3, p4, p5, p6, p7, 0.0, 0.0);
                settings.addIntParams(0, 0, 1, 1, 1, 1, 0, 0);
            }
            break;
            default:
                break;
        }

        SevenParams sevenParam = coordinateParam.getSevenPar();
        // The seven-parameter group sets useFirstParams and scaleMode and fills all ten params10
        // slots.
        settings.setUseFirstParams(sevenParam.isEnabled());
        settings.setScaleMode(sevenParam.getMode());
        settings.addParams10(sevenParam.getParameter1(), sevenParam.getParameter2(),
                sevenParam.getParameter3(), sevenParam.getParameter4(), sevenParam.getParameter5(),
                sevenParam.getParameter6(), sevenParam.getParameter7(), sevenParam.getParameter8(),
                sevenParam.getParameter9(), sevenParam.getParameter10());
        // 四参数
        FourParams fourParams = coordinateParam.getFourPar();
        // The four-parameter group sets useSecondParams and fills params6.
        settings.setUseSecondParams(fourParams.isEnabled());
        settings.addParams6(fourParams.getParameter1(), fourParams.getParameter2(),
                fourParams.getParameter3(), fourParams.getParameter4(), fourParams.getParameter5(), fourParams.getParameter6());
        //[高程改正]
        CorrectParams correctParams =coordinateParam.getCorrectPar();
        // Height correction sets useThirdParams and fills params3.
        settings.setUseThirdParams(correctParams.isEnabled());
        settings.addParams3(correctParams.getParameter1(), correctParams.getParameter2(), correctParams.getParameter3());

        // 参数高程拟合
        HeightFitPar heightFit = coordinateParam.getHFitPar();
        // Height fit sets useFourthParams and fills params8.
        settings.setUseFourthParams(heightFit.isEnabled());
        settings.addParams8(heightFit.getParameter1(), heightFit.getParameter2(),
                heightFit.getParameter3(), heightFit.getParameter4(), heightFit.getParameter5(), heightFit.getParameter6(), heightFit.getParameter7(),
                heightFit.getParameter8());
        // 垂直平差
        VerBalanParams verticalBalance = coordinateParam.getVerBalanPar();
        settings.setUseFifthParams(verticalBalance.isEnabled());
        // Stored in the order 3, 4, 5, 1, 2. So params5.get(0) is parameter 3 and params5.get(3)
        // is parameter 1, and readers must use the same order.
        settings.addParams5(verticalBalance.getParameter3(), verticalBalance.getParameter4(), verticalBalance.getParameter5(),
                verticalBalance.getParameter1(), verticalBalance.getParameter2());
        settings.setHeightScale(verticalBalance.getHeightScale());
        //[网格]
        settings.setGridType(coordinateParam.getElvCalcType().getValue());
        // Grid type takes the elevation calculation type, and the description takes the elevation
        // model file name.
        settings.setDescription(coordinateParam.getElvModeFileName());
        // The settings are installed last, once every group is filled. This replaces any earlier
        // settings without notifying listeners.
        BasicCommonHolder.getInstance().getPointManager().setSettings(settings);
    }

    /**
     * 转换已存储的坐标
     */
    public static void convertStoredCoordinates() {
        // Uses the transform ProjectManager holds, not anything built by loadProject.
        CoordTransform coordTransform = ProjectManager.getInstance().getCoordTransform();
        // One-element arrays act as output parameters that each transform call fills.
        double lat[] = new double[1], lng[] = new double[1], height[] = new double[1];
        List<SurveyBaseItem> itemList = SurveyDataManager.getInstance(null).getSurveyItems();
        for (int i = 0; i < itemList.size(); i++) {
            SurveyBaseItem taskItem = itemList.get(i);
            // Type 1 items count as grid points, so their latitude, longitude and altitude are
            // recomputed. Every other type counts as geodetic, and its north, east and height are
            // recomputed.
            if (taskItem.getTypeOfCoor() == 1) {
                coordTransform.gridToGeodetic(taskItem.getNorth(), taskItem.getEast(), taskItem.getHigh(), lat, lng, height);
                taskItem.setLatitude(lat[0]);
                taskItem.setLongitude(lng[0]);
                taskItem.setAltitude(height[0]);
            } else {
                // The arrays named lat, lng and height are reused here for north, east and height.
                coordTransform.geodeticToGrid(taskItem.getLatitude(), taskItem.getLongitude(), taskItem.getAltitude(), lat, lng, height);
                taskItem.setNorth(lat[0]);
                taskItem.setEast(lng[0]);
                taskItem.setHigh(height[0]);
            }

            // Each item is written back on its own, one update for each stored item.
            SurveyDataManager.getInstance(null).getSurveyBaseItemDao().update(taskItem);
        }
    }
}
