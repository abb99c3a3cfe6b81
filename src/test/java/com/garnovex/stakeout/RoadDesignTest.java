/*
 * Tests the RoadManager singleton on a small road design written to a temporary .rod file, under
 * the Robolectric runner. The checks cover the chainage range, positions on the arc, turning a
 * position back into mileage and offset, cross-section heights and plates, and stakes saved with
 * the file and read back after reopening. The singleton is closed after every test, so each test
 * opens its road from scratch.
 */
package com.garnovex.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnovex.road.StakeCoordinate;
import com.garnovex.road.VectorPlate;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Road stakeout on a road design file through RoadManager and the road library (job 61). */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 100 m due north from (0,0), then 50 m of a right-hand arc of radius 100; profile 100 -> 102 m
    private static final String DESIGN = "#ROAD,0\nH,1,0,0,0,100,0,0\nH,2,100,0,0,50,0.01,0.01\n"
            + "V,0,100\nV,100,102\nS,1,3.5,2\nS,2,3.5,2\nS,3,2,50\n";

    @After
    public void closeRoad() {
        // The singleton outlives a test, so a road left open would carry over to the next one.
        RoadManager.getInstance().close();
    }

    @Test
    public void mileageOffsetPositionAndHeight() throws Exception {
        File f = tmp.newFile("r.rod");
        Files.write(f.toPath(), DESIGN.getBytes("UTF-8"));
        RoadManager road = RoadManager.getInstance();
        assertTrue(road.open(f.getPath()));
        double[] start = new double[1];
        // The total length of 100 m + 50 m is returned, and the start mileage goes into start[0].
        assertEquals(150, road.getChainage(start), 1e-9);
        assertEquals(0, start[0], 1e-9);

        double[] n = new double[1], e = new double[1], az = new double[1];
        assertTrue(road.locatePointFull(125, 4, n, e, az, 0)); // on the arc, 4 m to the right
        // A right turn from heading north at (100,0) puts the arc centre at (100,100). A point 4 m
        // to the right lies 96 m from the centre, and at 25 m into the arc phi = 0.25 rad.
        double phi = 25 / 100.0, rc = 100 - 4;                  // centre of the arc at (100, 100)
        assertEquals(100 + rc * Math.sin(phi), n[0], 1e-6);
        assertEquals(100 - rc * Math.cos(phi), e[0], 1e-6);
        assertEquals(Math.toDegrees(phi), az[0], 1e-9);

        double[] m = new double[1], o = new double[1];
        // Turning the located point back must give the same mileage 125 and offset 4.
        assertTrue(road.locateSegment(n[0], e[0], m, o, new int[1]));
        assertEquals(125, m[0], 1e-4);
        assertEquals(4, o[0], 1e-4);

        double[] h = new double[1];
        assertTrue(road.locatePoint(50, 5, h, 0)); // 3.5 m of the 2 % plate, 1.5 m of the 50 % slope
        // The profile rises 2 m over 100 m, so 101 at mileage 50. Dropping 0.07 across the plate
        // and 0.75 down the slope leaves 100.18.
        assertEquals(101 - 3.5 * 0.02 - 1.5 * 0.5, h[0], 1e-9);
        VectorPlate plates = new VectorPlate();
        assertTrue(road.locateStation(50, 1, plates));
        assertEquals(3.5, plates.get(0).getWidth(), 1e-9);
        // The road ends at 150, so 150.5 cannot be located.
        assertFalse(road.locatePointFull(150.5, 0, n, e, az, 0)); // beyond the end
    }

    @Test
    public void addedStakesStayWithTheRoadFile() throws Exception {
        File f = tmp.newFile("s.rod");
        Files.write(f.toPath(), DESIGN.getBytes("UTF-8"));
        RoadManager road = RoadManager.getInstance();
        assertTrue(road.open(f.getPath()));
        StakeCoordinate stake = new StakeCoordinate();
        stake.setName("A1");
        stake.setMileage(60);
        stake.setNorth(60);
        stake.setEast(-3);
        // The stake is saved and the road closed, so the reopened file must supply it.
        assertTrue(road.addStake(stake));
        assertTrue(road.saveStakes());
        road.close();
        assertTrue(road.open(f.getPath()));
        assertEquals(1, road.getStakeCount());
        StakeCoordinate back = new StakeCoordinate();
        assertTrue(road.getStake(0, back));
        assertEquals("A1", back.getName());
        assertEquals(-3, back.getEast(), 1e-9);
        // After the file is overwritten with text that is not a road design, open fails and the
        // chainage reads 0.
        Files.write(f.toPath(), "not a road\n".getBytes("UTF-8"));
        assertFalse(road.open(f.getPath()));
        assertEquals(0, road.getChainage(new double[1]), 0);
    }
}
