/*
 * Tests the curve library and CurveManager in plain JUnit, without Robolectric. Curves and lines
 * are built with CurveCalculator, saved as .arc files in a temporary folder and reopened through
 * CurveManager. Node positions, azimuths and stake results are then compared with closed-form
 * geometry. The last test round-trips point and line stake files and checks the error codes for
 * wrong kind, missing file and bad number.
 */
package com.garnovex.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garnovex.curvelib.CurveCalculator;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.VectorIndex;
import com.garnovex.curvelib.eFileError;
import com.garnovex.curvelib.eStakeMode;
import com.garnovex.curvelib.tagCurveNode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Curve, line and point stakeout on the curve library (jobs 58, 59, 60). */
public class CurveStakeEngineTest {
    /**
     * Gives each test a new folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Curve stakeout: a right-hand circular curve saved as .arc, reopened, its nodes every 20 m. */
    @Test
    public void circularCurveNodesMatchChordFormula() throws Exception {
        // Start at N 1000, E 2000, heading 30°, radius 200 m, length 150 m.
        double n0 = 1000, e0 = 2000, az = 30, r = 200, len = 150;
        CurveCalculator calc = new CurveCalculator();
        calc.setStartMileage(0);
        // With a 20 m gap the interval stakes fall at 20 … 140; 160 lies past the 150 m end.
        calc.setMileageGap(20);
        // 0 is success. The true flag gives the right-hand curve the formulas below assume.
        assertEquals(0, calc.calculateCircularCurveByAzimuth(n0, e0, az, len, r, true));
        String file = tmp.getRoot() + "/c1.arc";
        assertEquals(eFileError.SCD_SUCCEED, calc.saveToFile(file));

        CurveManager curve = new CurveManager();
        assertEquals(eFileError.SCD_SUCCEED, curve.openRoadFile(file));
        VectorIndex stakes = new VectorIndex();
        // The three flags choose which kinds of nodes are listed; this combination yields only the
        // seven interval stakes.
        curve.getValidIndexList(stakes, false, true, false);
        assertEquals(7, stakes.size()); // 20 .. 140
        tagCurveNode node = new tagCurveNode();
        for (int i = 0; i < stakes.size(); i++) {
            curve.getCurveNode(stakes.get(i), node);
            // An arc of length s turns by phi = s/r radians, and its chord 2r·sin(phi/2) points
            // along az + phi/2. For s = 20: phi = 0.1, chord = 400·sin 0.05 ≈ 19.9917 m.
            double s = 20 * (i + 1), phi = s / r, chord = 2 * r * Math.sin(phi / 2);
            double dir = Math.toRadians(az) + phi / 2;
            assertEquals(s, node.getMileage(), 1e-6);
            assertEquals(n0 + chord * Math.cos(dir), node.getNorth(), 1e-4);
            assertEquals(e0 + chord * Math.sin(dir), node.getEast(), 1e-4);
            // Turning right adds phi to the azimuth; at s = 20 that is 30 + 5.7296°.
            assertEquals(az + Math.toDegrees(phi), node.getAzimuth(), 1e-6);
        }
        VectorIndex main = new VectorIndex();
        curve.getValidIndexList(main, true, false, false);
        assertEquals(3, main.size()); // start, middle, end
    }

    /** Line stakeout: mileage and offset of a position against a line, and the target deltas. */
    @Test
    public void lineMileageOffsetAndStakeDeltas() throws Exception {
        CurveCalculator calc = new CurveCalculator();
        calc.setStartMileage(1000);
        // A straight line heading 45° from (0,0) to (100,100), with mileage counted from 1000.
        assertEquals(0, calc.calculateLineByTwoPoints(0, 0, 100, 100));
        String file = tmp.getRoot() + "/l.arc";
        calc.saveToFile(file);
        CurveManager line = new CurveManager();
        line.openRoadFile(file);

        StakeResult res = new StakeResult();
        // Point mode with a target at mileage 1050 and offset −5, that is 5 m to the left, since
        // right is positive.
        line.setStakeMode(eStakeMode.SCD_STAKE_OUT_TYPE_POINT, 1050, 0, -5);
        // For the position N 50, E 60: the distance along the line is (50 + 60)/√2 ≈ 77.78, so the
        // mileage is 1077.78. The offset across it is (60 − 50)/√2 ≈ 7.07 to the right.
        assertEquals(eFileError.SCD_SUCCEED, line.calculateStake(50, 60, 0, res));
        assertEquals(1000 + 110 / Math.sqrt(2), res.getMileage(), 1e-4);
        assertEquals(10 / Math.sqrt(2), res.getOffset(), 1e-4); // right of the line is positive
        double d = 50 / Math.sqrt(2), o = 5 / Math.sqrt(2);       // target 50 m along, 5 m left
        // The target lies at N = E = 35.355, moved left by 3.536 in each axis: N 38.89, E 31.82.
        // The deltas are target minus position, so about −11.11 and −28.18.
        assertEquals(d + o - 50, res.getDetalN(), 1e-4);
        assertEquals(d - o - 60, res.getDetalE(), 1e-4);
        // road mode stakes the foot point on the centre line
        line.setStakeMode(eStakeMode.SCD_STAKE_OUT_TYPE_ROAD, 0, 0, 0);
        // In road mode the distance is to the foot point, which is the 7.07 m offset.
        line.calculateStake(50, 60, 0, res);
        assertEquals(10 / Math.sqrt(2), res.getDistance(), 1e-4);
    }

    /** The curve constructions agree with each other and refuse impossible input. */
    @Test
    public void curveConstructionRules() {
        CurveCalculator c = new CurveCalculator();
        // A zero gap sets no interval spacing for the curves built below.
        c.setMileageGap(0);
        // a quarter circle of radius 100 from (0,0) heading north, turning right, ends at (100,100)
        assertEquals(0, c.calculateCircularCurveByThreePoints(0, 0, 100 * Math.sin(Math.PI / 4), 100 - 100 * Math.cos(Math.PI / 4), 100, 100));
        String f1 = tmp.getRoot() + "/three.arc", f2 = tmp.getRoot() + "/radius.arc";
        c.saveToFile(f1);
        assertEquals(0, c.calculateCircularCurveByTwoPoints(3, 0, 0, 100, 100, 100, 0, true));
        c.saveToFile(f2);
        for (String f : new String[]{f1, f2}) {
            CurveManager m = new CurveManager();
            m.openRoadFile(f);
            tagCurveNode mid = new tagCurveNode();
            // Mileage 25π ≈ 78.54 is half of the 157.08 m quarter arc. There the curve has turned
            // 45°, and north is 100·sin 45° ≈ 70.71.
            assertTrue(m.getNodeAtMileage(Math.PI * 25, 0, mid));
            assertEquals(100 * Math.sin(Math.PI / 4), mid.getNorth(), 1e-4);
            assertEquals(45, mid.getAzimuth(), 1e-6);
        }
        // The chord from (0,0) to (100,100) is 141.42 m, so no circle of radius 50 passes through
        // both ends.
        assertNotEquals(0, c.calculateCircularCurveByTwoPoints(3, 0, 0, 100, 100, 50, 0, true)); // R < chord/2
        assertNotEquals(0, c.calculateCircularCurveByThreePoints(0, 0, 1, 1, 2, 2));            // collinear
        assertNotEquals(0, c.calculateEaseCurve(0, 0, 0, -1, -1, 50, true));                  // no radius
        // a clothoid from a straight into R = 100 over 50 m turns by L / 2R
        assertEquals(0, c.calculateEaseCurve(0, 0, 0, -1, 100, 50, true));
        c.saveToFile(f1);
        CurveManager m = new CurveManager();
        m.openRoadFile(f1);
        tagCurveNode end = new tagCurveNode();
        assertTrue(m.getNodeAtMileage(50, 0, end));
        assertEquals(Math.toDegrees(50.0 / 200), end.getAzimuth(), 1e-6);
        // The two-term clothoid series gives 50 − 50⁵/(40·100²·50²) = 50 − 0.3125 = 49.6875. The
        // next term, about 0.0009, stays within the 1e-3 tolerance.
        assertEquals(50 - Math.pow(50, 5) / (40 * 100 * 100 * 50 * 50), end.getNorth(), 1e-3);
        // The spiral is 50 m long, so any mileage past its end is refused.
        assertFalse(m.getNodeAtMileage(50.1, 0, end));
    }

    /** Point and line stake files: round trip, and each file opens only as its own kind. */
    @Test
    public void stakeFilesKeepTheirKind() throws Exception {
        StakePointManage points = new StakePointManage();
        tagCurveNode p = new tagCurveNode();
        p.setName("P1");
        p.setNorth(10.5);
        p.setEast(20.25);
        p.setHeight(3);
        points.addStakeNode(p);
        String skp = tmp.getRoot() + "/a.skp", skl = tmp.getRoot() + "/a.skl";
        // Point files use the .skp extension and line files .skl; the open checks below depend on
        // that difference.
        assertEquals(eFileError.SCD_SUCCEED, points.savePointFile(skp));

        StakeLineManage lines = new StakeLineManage();
        PolylineItem l = new PolylineItem();
        l.setName("L1");
        l.setMileage(100);
        l.setEndNorth(30);
        l.setEndEast(40);
        lines.addPolylineItem(l);
        // Marks item 0 as staked out; the mark must survive the save and reopen.
        lines.setAlreadyStakeMask(0, true);
        lines.saveLineFile(skl);

        StakePointManage p2 = new StakePointManage();
        assertEquals(eFileError.SCD_SUCCEED, p2.openPointFile(skp));
        tagCurveNode back = new tagCurveNode();
        p2.getStakeNode(0, back);
        assertEquals("P1", back.getName());
        assertEquals(20.25, back.getEast(), 1e-9);
        // Each manager rejects the other kind of file.
        assertNotEquals(eFileError.SCD_SUCCEED, p2.openPointFile(skl));
        assertNotEquals(eFileError.SCD_SUCCEED, new StakeLineManage().openLineFile(skp));
        assertEquals(eFileError.SCD_FILE_OPEN_FAILED, p2.openPointFile(tmp.getRoot() + "/none.skp"));
        // A header followed by a record whose north field is not a number must give a format
        // error, not an open failure.
        Files.write(new File(skp).toPath(), "#SKP,0\nP1,x,1,2\n".getBytes("UTF-8"));
        assertEquals(eFileError.SCD_FILE_FORMAT_ERROR, p2.openPointFile(skp));

        StakeLineManage l2 = new StakeLineManage();
        l2.openLineFile(skl);
        PolylineItem lb = new PolylineItem();
        l2.getPolylineItem(0, lb);
        assertTrue(lb.getStakeMark());
        // The item starts at the origin, so its end (30, 40) gives the 3-4-5 length of 50 and an
        // azimuth of atan2(40, 30) ≈ 53.13°.
        assertEquals(50, lb.getLength(), 1e-9);
        assertEquals(Math.toDegrees(Math.atan2(40, 30)), lb.getAzimuth(), 1e-9);
    }
}
