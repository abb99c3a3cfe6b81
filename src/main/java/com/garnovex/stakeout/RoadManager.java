/*
 * Wraps one road design and its set of extra stakes behind a process-wide object. Each geometry
 * and stake query is passed to RoadOperations with the held handles. open replaces any current
 * road, creates both handles and keeps them only if isLoaded succeeds. close ends both handles and
 * clears the state. The query methods pass road or roadDataSet straight through, so they rely on a
 * successful open.
 */
package com.garnovex.stakeout;

import com.garnovex.road.RoadError;
import com.garnovex.road.RoadHandle;
import com.garnovex.road.RoadIO;
import com.garnovex.road.RoadOperations;
import com.garnovex.road.SettingOutHandle;
import com.garnovex.road.StakeCoordinate;
import com.garnovex.road.VectorPlate;

public class RoadManager {

    private static volatile RoadManager instance;
    /**
     * Shared static reader/writer, created together with the first instance.
     */
    private static RoadIO roadOpener;
    private RoadHandle road;
    /**
     * Path given to the last open call; close does not clear it.
     */
    private String roadName;
    /**
     * Empty until open succeeds, and empty again after close.
     */
    private String loadedPath="";
    private SettingOutHandle roadDataSet;

    public static RoadManager getInstance() {
        // Locks on every call, not only the first, so every caller sees the same instance and
        // roadOpener.
        synchronized (RoadManager.class) {
            if (instance == null) {
                instance = new RoadManager();
                roadOpener = new RoadIO();
            }

            return instance;
        }
    }

    public double getChainage(double[] xy) {
        return RoadOperations.getRoadMileage(road, xy);
    }

    public boolean locatePoint(double mileage, double offset, double[] xy,int side) {
        return RoadOperations.getHeight(road, mileage, offset,90, xy,side);
    }

    public  boolean locatePointFull(double mileage, double offset, double[] xy,double[] slopeInDirection,double[] slopeOutDirection,int side) {
        return RoadOperations.getPositionAndAzimuth(road,mileage, offset, 90, xy,slopeInDirection,slopeOutDirection,side);
    }

    public boolean locateSegment(double x, double y, double[] mileage, double[] offset, int[] side) {
        return RoadOperations.getMileageAndOffset(road, x, y, mileage, offset, side);
    }

    public boolean locateStation(double startMileage, int distance, VectorPlate pointListArray) {
        return RoadOperations.getRoadSide(road, startMileage,distance,pointListArray, 0);
    }
    /**
     * Opens the road project file and its extra stakes into fresh handles (through isLoaded, whose
     * roadOpener calls fill empty handles from the file); false leaves no road held.
     */
    public boolean open(String path) {
        // Releases any road already held before the new handles are made.
        close();
        road = new RoadHandle();
        roadDataSet = new SettingOutHandle();
        roadName = path;
        if (!isLoaded()) {
            // This second close ends the two handles just created.
            close();
            return false;
        }
        loadedPath = path;
        return true;
    }

    public String getLoadedPath() {
        return loadedPath;
    }

    public boolean addStake(StakeCoordinate stake) {
        return RoadOperations.addStake(roadDataSet, stake, 0);
    }

    public boolean getStake(int index, StakeCoordinate stake) {
        return RoadOperations.getStake(roadDataSet, index, stake);
    }

    public int getStakeCount() {
        return RoadOperations.getStakeCount(roadDataSet);
    }

    /** Writes the extra stakes back into the road project file. */
    public boolean saveStakes() {
        // Returns false without touching roadOpener when no road is held.
        return road != null && roadOpener.saveExtraStakeToProject(roadDataSet, roadName) == RoadError.IO_SUCCEED;
    }

    public void close() {
        // road and roadDataSet are set and cleared together, so checking road covers both.
        if (road != null) {
            RoadOperations.endRoadDesign(road);
            RoadOperations.endSettingOut(roadDataSet);
            loadedPath = "";
            road = null;
            roadDataSet =null;
        }
    }

     public boolean isLoaded() {
        // Because of the short-circuit &&, the stake call runs only when isOpened succeeds.
        return (isOpened() ) && ((roadOpener.saveExtraStakeToProject(roadDataSet,roadName) == RoadError.IO_SUCCEED));
    }

    public boolean isOpened() {
        // True only when saveProject on the held road and roadName returns IO_SUCCEED.
        return roadOpener.saveProject(road,roadName ) == RoadError.IO_SUCCEED;
    }

}
