package com.garnovex.stakeout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.TextLabel;
import com.garnovex.map.ProjectManager;
import com.garnovex.road.SettingOutMode;
import com.garnovex.road.StakeCoordinate;
import com.garnovex.util.ProjectConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.views.MapView;

/**
 * Road stakeout on the road design that RoadManager holds: the project's road file (road stake
 * config roadName, in the project's road folder), the stakes added by mileage and offset (kept as
 * the road's extra stakes), the target chosen for stakeout and the road drawn on the map.
 */
public class RoadStakeoutManager {
    private static volatile RoadStakeoutManager instance;

    private boolean enabled = true;
    private boolean showCenterLine = true, showSideLine = true, showStakePoints = true, showCrossSection = false, showLabels = true;
    private boolean displayRoad = true, displayCalculate = false, displayIdentify = false, displayPluspeg = false;
    private double verticalLineLength = 0;
    private boolean useMileageLimit = false;
    private double limitStart = 0, limitEnd = 0;
    private double rangeStart = 0, rangeEnd = 0, rangeInterval = 20;
    private SettingOutMode settingOutMode = SettingOutMode.SETTING_OUT_MODE_STAKE;
    private int currentIndex = -1;
    private String currentName = "";
    private Bitmap icon = null;

    public static RoadStakeoutManager getInstance() {
        if (instance == null) {
            synchronized (RoadStakeoutManager.class) {
                if (instance == null) {
                    instance = new RoadStakeoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the project's road design named in the road stake config. Without a name, or when the
     * file does not open, no road is held and the name stays empty.
     */
    public void loadData() {
        reset();
        RoadManager.getInstance().close();
        currentName = "";
        String name = ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().roadName;
        if (name == null || name.isEmpty())
            return;
        String path = name.startsWith("/") ? name : ProjectManager.getInstance().getRoadDir() + "/" + name;
        if (RoadManager.getInstance().open(path))
            currentName = new File(path).getName();
    }

    public void reset() {
        currentIndex = -1;
        settingOutMode = SettingOutMode.SETTING_OUT_MODE_STAKE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A point is only staked when its mileage lies in the limit, while the limit is in use. */
    public void setMileageLimit(boolean used, double start, double end) {
        useMileageLimit = used;
        limitStart = Math.min(start, end);
        limitEnd = Math.max(start, end);
    }

    /** SECTION stakes the cross-section at the current position; an index >= 0 picks a stake. */
    public void setSettingOutMode(SettingOutMode mode, int index) {
        settingOutMode = mode;
        currentIndex = index;
    }

    public void setStakeRange(double start, double end, double interval) {
        rangeStart = start;
        rangeEnd = end;
        rangeInterval = interval;
    }

    public void setShowCenterLine(boolean b) { showCenterLine = b; }
    public void setShowSideLine(boolean b) { showSideLine = b; }
    public void setShowStakePoints(boolean b) { showStakePoints = b; }
    public void setShowCrossSection(boolean b) { showCrossSection = b; }
    public void setShowLabels(boolean b) { showLabels = b; }
    public void setDisplayRoad(boolean b) { displayRoad = b; }
    public void setDisplayCalculate(boolean b) { displayCalculate = b; }
    public void setDisplayIdentify(boolean b) { displayIdentify = b; }
    public void setDisplayPluspeg(boolean b) { displayPluspeg = b; }
    public void setVerticalLineLength(double length) { verticalLineLength = length; }

    public double getStartMileage() {
        double[] start = new double[1];
        RoadManager.getInstance().getChainage(start);
        return start[0];
    }

    public double getEndMileage() {
        return RoadManager.getInstance().getChainage(new double[1]);
    }

    /**
     * The point at a mileage, offset along the direction angle degrees clockwise from the centre
     * line (90: square to the right), with the centre line's azimuth. False outside the road or
     * outside the mileage limit in use.
     */
    public boolean computeNode(double mileage, double offset, tagCurveNode node, double angle, int tag) {
        if (useMileageLimit && (mileage < limitStart || mileage > limitEnd))
            return false;
        double[] north = new double[1], east = new double[1], azimuth = new double[1];
        if (!RoadManager.getInstance().locatePointFull(mileage, 0, north, east, azimuth, tag))
            return false;
        double dir = Math.toRadians(azimuth[0] + angle);
        node.setNorth(north[0] + offset * Math.cos(dir));
        node.setEast(east[0] + offset * Math.sin(dir));
        node.setMileage(mileage);
        node.setAzimuth(azimuth[0]);
        double[] height = new double[1];
        if (RoadManager.getInstance().locatePoint(mileage, offset, height, tag))
            node.setHeight(height[0]);
        return true;
    }

    /** Keeps the node as an extra stake of the road and writes it to the road file. */
    public void addNode(double offset, tagCurveNode node) {
        StakeCoordinate stake = new StakeCoordinate();
        stake.setName(node.getName());
        stake.setMark(String.format(Locale.ENGLISH, "%.3f", offset));
        stake.setMileage(node.getMileage());
        stake.setNorth(node.getNorth());
        stake.setEast(node.getEast());
        stake.setHeight(node.getHeight());
        stake.setAzimuth(node.getAzimuth());
        if (RoadManager.getInstance().addStake(stake))
            RoadManager.getInstance().saveStakes();
    }

    /**
     * Indexes of the road's stakes. Only the added points are kept as stakes; main points and
     * mileage stakes are computed along the stake range and have no index.
     */
    public void collectStakeIds(List<Integer> ids, boolean mainPoints, boolean mileageStakes, boolean addedPoints) {
        ids.clear();
        if (!addedPoints)
            return;
        int count = RoadManager.getInstance().getStakeCount();
        for (int i = 0; i < count; i++)
            ids.add(i);
    }

    /** The stake picked for stakeout; an empty stake when none is picked. */
    public StakeCoordinate getCurrentPoint() {
        StakeCoordinate stake = new StakeCoordinate();
        if (currentIndex >= 0)
            RoadManager.getInstance().getStake(currentIndex, stake);
        return stake;
    }

    /**
     * The stake result at a position (grid north, east, height): its mileage and offset on the road,
     * the north and east differences to the current stake and the height difference to the design
     * height at the position. With no stake picked, or no design height there, it holds no target.
     */
    public void calculateStake(double north, double east, double height, StakeResult result) {
        double[] mileage = new double[1], offset = new double[1], design = new double[1];
        int[] side = new int[1];
        StakeCoordinate target = getCurrentPoint();
        if (currentIndex < 0 || !RoadManager.getInstance().locateSegment(north, east, mileage, offset, side)
                || !RoadManager.getInstance().locatePoint(mileage[0], offset[0], design, side[0])) {
            result.setDistance(1e10);
            return;
        }
        result.setName(target.getName());
        result.setMileage(mileage[0]);
        result.setOffset(offset[0]);
        result.setDetalN(target.getNorth() - north);
        result.setDetalE(target.getEast() - east);
        result.setDetalH(design[0] - height);
        result.setDistance(Math.hypot(target.getNorth() - north, target.getEast() - east));
    }

    public String getCurrentName() {
        return currentName;
    }

    /** Name for a point surveyed on the road: the current stake's mileage as K..+... */
    public String getPointName() {
        double m = getCurrentPoint().getMileage();
        long km = (long) Math.floor(m / 1000.0);
        return String.format(Locale.ENGLISH, "K%d+%07.3f", km, m - km * 1000.0);
    }

    public void loadIcon(Resources resources, int iconId) {
        if (icon == null)
            icon = BitmapFactory.decodeResource(resources, iconId);
    }

    /**
     * Draws the centre line and the side lines (verticalLineLength to each side) sampled at the
     * stake interval within the stake range, the added stakes with their names and the icon on the
     * current stake.
     */
    public void draw(Canvas canvas, MapView mapView) {
        if (!enabled || !displayRoad || RoadManager.getInstance().getLoadedPath().isEmpty())
            return;
        double start = getStartMileage(), end = getEndMileage();
        if (rangeEnd > rangeStart) {
            start = Math.max(start, rangeStart);
            end = Math.min(end, rangeEnd);
        }
        double step = rangeInterval > 0.01 ? rangeInterval : (end - start) / 100.0;
        LineStrokeStyle line = new LineStrokeStyle();
        line.dashed = new int[]{0};
        line.colors = new int[]{Color.BLACK};
        line.widths = new int[]{1};
        for (double offset : new double[]{0, -verticalLineLength, verticalLineLength}) {
            if ((offset == 0 && !showCenterLine) || (offset != 0 && (!showSideLine || verticalLineLength <= 0)))
                continue;
            ArrayList<Double> geo = new ArrayList<>();
            double[] n = new double[1], e = new double[1], a = new double[1];
            for (double m = start; step > 0 && m < end + step; m += step) {
                if (RoadManager.getInstance().locatePointFull(Math.min(m, end), offset, n, e, a, 0)) {
                    geo.add(n[0]);
                    geo.add(e[0]);
                }
            }
            double[] pts = new double[geo.size()];
            for (int i = 0; i < pts.length; i++)
                pts[i] = geo.get(i);
            if (pts.length >= 4)
                line.draw(canvas, MapSetupHelper.convertGeoToScreen(mapView, pts));
        }
        if (!showStakePoints)
            return;
        PointStyle point = new PointStyle();
        point.color = Color.BLACK;
        TextLabel label = new TextLabel();
        label.color = Color.BLACK;
        StakeCoordinate stake = new StakeCoordinate();
        for (int i = 0; i < RoadManager.getInstance().getStakeCount(); i++) {
            if (!RoadManager.getInstance().getStake(i, stake))
                continue;
            float[] q = MapSetupHelper.convertGeoToScreen(mapView, new double[]{stake.getNorth(), stake.getEast()});
            point.draw(canvas, q);
            if (showLabels)
                label.drawLabel(canvas, stake.getName(), q[0], q[1], false);
            if (i == currentIndex && icon != null)
                canvas.drawBitmap(icon, q[0] - icon.getWidth() / 2, q[1] - icon.getHeight() * 3 / 4, new Paint());
        }
    }
}
