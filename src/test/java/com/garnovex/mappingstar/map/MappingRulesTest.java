/*
 * Checks the CASS symbol tables and the map feature classes built from them, outside any screen.
 * setUp mounts external storage, opens Symbol500.db through CassDataManager and creates the
 * ScrollZoomView that each feature is given. code() looks up a work definition by user code, and
 * square() builds a shape with known length and area. The drawing and hit tests first open a new
 * project and set a MapTransform that maps a 100 by 100 area onto a 1000 pixel view, then draw on
 * a bitmap canvas. The curve-fit test calls GeometryCalc directly with no view.
 */
package com.garnovex.mappingstar.map;

import android.os.Environment;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.SYS_WORKDEFDao;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.AreaSymbol;
import com.garnovex.mappingstar.map.symbol.DashedQuadLine;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.PolylineObject;
import com.garnovex.util.Vector2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules feature mapping (job 49) and area measurement (job 47) rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class MappingRulesTest {
    private ScrollZoomView view;

    @Before
    public void openSymbols() {
        // External storage is reported as mounted so that the database path under it can be
        // opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CassDataManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/MapStar/Symbol500.db");
        view = new ScrollZoomView(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the work definition with the given user code; greenDAO's unique() gives null when
     * none matches and throws when more than one does.
     */
    private static SysWorkDef code(String userCode) {
        return CassDataManager.getInstance().getSysWorkDefDao().queryBuilder()
                .where(SYS_WORKDEFDao.Properties.userCode.eq(userCode)).unique();
    }

    /**
     * Adds the corners of a size-by-size square in the order (0,0), (0,size), (size,size),
     * (size,0). The open path is 3·size long, closing it adds a fourth side for 4·size, and the
     * enclosed area is size².
     */
    private static void square(MapFeature f, double size) {
        f.addPoint(new Vector2D(0, 0));
        f.addPoint(new Vector2D(0, size));
        f.addPoint(new Vector2D(size, size));
        f.addPoint(new Vector2D(size, 0));
    }

    @Test
    public void symbolTablesListTheCassCodes() {
        assertTrue(CassDataManager.getInstance().getLabels().contains("一般房屋-6-JMD-141101"));
        // the menu keeps the CASS list items that have exactly one work definition
        assertEquals("居民地", CassDataManager.getInstance().getMenuItems().get(1).name);
        assertEquals("141101", CassDataManager.getInstance().getMenuItems().get(1).cassMenuSecondLevelItemList.get(0)
                .cassMenuThirdLevelItemList.get(0).code);
    }

    @Test
    public void areaCountsOnlyClosedPolygons() {
        AreaSymbol house = new AreaSymbol(6, view, code("141101"));
        square(house, 10);
        // With size 10 the open outline has no area and a length of 30; after setHidden(true),
        // which closes it here, the area is 100 and the length 40.
        assertEquals(0, house.getSurfaceArea(), 0);
        assertEquals(30, house.getLength2(), 1e-9);
        house.setHidden(true); // closed
        assertEquals(100, house.getSurfaceArea(), 1e-9);
        assertEquals(40, house.getLength2(), 1e-9);
    }

    @Test
    public void editOperationsWorkOnCopies() {
        PolylineObject road = new PolylineObject(5, view, code("164100"));
        road.addPoint(new Vector2D(1, 1));
        road.addPoint(new Vector2D(2, 3));
        road.addPoint(new Vector2D(4, 4));

        // Moving the copy by (10, -5) shifts its first point from (1, 1) to (11, -4) while road
        // keeps x = 1, so copy() holds points of its own.
        MapFeature moved = road.copy();
        moved.move(10, -5);
        assertEquals(1, road.getPoints().get(0).x, 0);
        assertEquals(11, moved.getPoints().get(0).x, 0);
        assertEquals(-4, moved.getPoints().get(0).y, 0);

        // Reversing turns (1,1), (2,3), (4,4) into (4,4), (2,3), (1,1).
        road.reverseDirection();
        assertEquals(4, road.getPoints().get(0).x, 0);
        assertEquals(1, road.getPoints().get(2).x, 0);
        // the copy kept its own order
        assertEquals(11, moved.getPoints().get(0).x, 0);
    }

    /** In a new project, a view 1000 px square at 10 px a metre, centred on (50, 50); its canvas. */
    private android.graphics.Canvas onScreen() throws Exception {
        com.garnovex.map.ProjectTestSupport.newDataRoot();
        com.garnovex.map.ProjectTestSupport.openNewProject("rules");
        view.setMapView(new com.garnovex.draw.SouthMapView(RuntimeEnvironment.getApplication(), null));
        com.garnovex.location.MapTransform t = com.garnovex.location.MapTransform.getInstance();
        t.setViewRect(new android.graphics.Rect(0, 0, 1000, 1000));
        t.setBoundsWithZoom(0, 100, 0, 100, 1, true);
        // Drawing goes to an off-screen 1000 by 1000 ARGB bitmap, the same size as the view rect.
        return new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 1000, android.graphics.Bitmap.Config.ARGB_8888));
    }

    @Test
    public void wallRedrawsWhileItsPointsAreAdded() throws Exception {
        android.graphics.Canvas canvas = onScreen();
        // A wall from code 144301 is drawn after only two points are added; the test passes if
        // drawFeature returns.
        DashedQuadLine wall = new DashedQuadLine(10, view, code("144301"));
        wall.addPoint(new Vector2D(40, 40));
        wall.addPoint(new Vector2D(40, 60));
        wall.drawFeature(canvas); // two of its four points: drawn without a throw
    }

    @Test
    public void tapOnTheSegmentAfterAnArcHits() throws Exception {
        android.graphics.Canvas canvas = onScreen();
        PolylineObject road = new PolylineObject(5, view, code("164100"));
        road.addPoint(new Vector2D(40, 40));
        ArrayList<Vector2D> arc = new ArrayList<Vector2D>();
        arc.add(new Vector2D(45, 45));
        arc.add(new Vector2D(50, 40));
        road.appendPoints(arc); // an arc through (45, 45) to (50, 40)
        road.addPoint(new Vector2D(70, 40));
        // The road is drawn before the hit test. The tapped point (60, 40) lies on the straight
        // segment from the arc's end (50, 40) to (70, 40), and mapToScreen turns it into screen
        // pixels.
        road.drawFeature(canvas);
        Vector2D onSegment = view.mapToScreen(new Vector2D(60, 40));
        assertTrue(road.hitTest(new android.graphics.PointF((float) onSegment.x, (float) onSegment.y)));
    }

    @Test
    public void curveFitPassesThroughTheVertices() {
        ArrayList<Vector2D> points = new ArrayList<Vector2D>();
        points.add(new Vector2D(0, 0));
        points.add(new Vector2D(0, 10));
        points.add(new Vector2D(10, 10));
        points.add(new Vector2D(10, 0));
        // For the closed curve each of the 4 sides gives 8 points, 32 in all, and input vertex i
        // lands at index 8·i, so the curve passes through every vertex.
        ArrayList<Vector2D> closed = GeometryCalc.computeVertices(points, true);
        assertEquals(32, closed.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(points.get(i).x, closed.get(i * 8).x, 1e-9);
            assertEquals(points.get(i).y, closed.get(i * 8).y, 1e-9);
        }
        ArrayList<Vector2D> open = GeometryCalc.computeVertices(points, false);
        // The open curve has 3 spans of 8 points plus the end point, 25 in all, and its last point
        // is the final vertex (10, 0).
        assertEquals(25, open.size());
        assertEquals(10, open.get(24).x, 1e-9);
        assertEquals(0, open.get(24).y, 1e-9);
    }
}
