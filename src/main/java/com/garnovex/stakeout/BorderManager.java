/*
 * Keeps one process-wide list of borders, read from a JSON file in the project data directory when
 * the instance is first built and rewritten by saveFile. When visibility is on, draw paints each
 * border as a translucent polygon with vertex markers, a name label at each point and a
 * name-plus-area label at the polygon's anchor. findPointAt hit-tests a screen position against
 * every border point, and exportBorder writes one border's points as comma-separated text. Adding,
 * removing and clearing borders change only memory until saveFile is called.
 */
package com.garnovex.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.draw.TextLabel;
import com.garnovex.map.ProjectManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.views.MapView;

public class BorderManager {
    private static BorderManager instance;

    private ArrayList<Border> borders = new ArrayList<Border>();
    private boolean visible;
    private int selectedIndex;
    String filePath = ProjectManager.getInstance().getDataDir() + "/DefaultBorder.txt";
    private Gson gson = new Gson();

    /**
     * The instance is created on the first call, and its constructor reads the border file at that
     * point.
     */
    public static BorderManager getInstance() {
        if (instance == null) {
            synchronized (BorderManager.class) {
                if (instance == null) {
                    instance = new BorderManager();
                }
            }
        }
        return instance;
    }

    public Border getBorder(int index) {
        return borders.get(index);
    }

    /**
     * Converts the screen corners (x+20, y-20) and (x-20, y+20) to map coordinates. It returns the
     * first point, in border order then point order, whose easting and northing lie strictly
     * between them, comparing index 0 with easting and index 1 with northing, and null when none
     * does. For example, a tap at (300, 400) tests the box between the map positions of (320, 380)
     * and (280, 420).
     */
    public StakeoutPoint findPointAt(MapView mapView, float x, float y) {
        mapView.getProjection().unrotateAndScalePoint((int)x, (int)y, null);
        float[] sx = new float[] { x + 20, y - 20 };
        double[] ax = MapSetupHelper.convertScreenToGeo(mapView, sx);
        sx = new float[] { x - 20, y + 20 };
        double[] bx = MapSetupHelper.convertScreenToGeo(mapView, sx);

        for (Border b : borders) {
            for (StakeoutPoint sp : b.getPoints()) {
                if (sp.getEasting() < ax[0] && sp.getNorthing() < ax[1]
                        && sp.getEasting() > bx[0] && sp.getNorthing() > bx[1])
                    return sp;
            }
        }
        return null;
    }

    /**
     * The English locale keeps a dot as the decimal separator; if areaFromMeters returns 1234.5,
     * the text is "1234.500" followed by the unit name.
     */
    public String formatArea(double square) {
        return String.format(Locale.ENGLISH, "%.3f", MeasureUtils.areaFromMeters(square))
                + MeasureUtils.areaUnitName();
    }

    public void draw(Canvas canvas, MapView mapView) {
        if (!visible)
            return;

        TextLabel label = StyleLibrary.getInstance().getText(0);

        for (Border b : borders) {
            // borderStyle is shared by all borders, so each border sets its own color just before
            // it is drawn, and the last border's color stays in the style.
            borderStyle.borderColors = new int[]{b.getColor()};

            PolygonShape2 polygon = new PolygonShape2(-1);
            // Null points are left out of the polygon, so it can have fewer vertices than the
            // point list.
            for (StakeoutPoint sp : b.getPoints()) {
                if (sp == null)
                    continue;

                DrawPoint dp = new DrawPoint();
                dp.x = sp.getEasting();
                dp.y = sp.getNorthing();
                polygon.addVertex(dp);
            }

            float[] screenCoords = MapSetupHelper.convertGeoToScreen(mapView, polygon.getYCoords());
            borderStyle.draw(canvas, screenCoords);
            pointStyle.draw(canvas, screenCoords);

            for (int i = 0, j = 0; i < screenCoords.length / 2; ++i, ++j) {
                // Null points have no vertex, so skip them to keep labels aligned.
                while (b.getPoints().get(j) == null)
                    ++j;
                // With points [A, null, B], vertex 1 starts at j = 1, skips the null to j = 2 and
                // gets B's name.
                String label1 = b.getPoints().get(j).getName();
                label.drawLabel(canvas, label1, screenCoords[i * 2 + 0], screenCoords[i * 2 + 1], true);
            }

            double[] len = new double[1], square = new double[1];
            polygon.measure(len, square);

            double max = 0;
            if (Math.abs(square[0]) < max)
                return;

            double[] lon2 = new double[1];
            double[] lat2 = new double[1];
            try {
                // The anchor and the area label run inside try, so an exception here is printed
                // and the loop moves on to the next border.
                polygon.onChanged(true);
                if (polygon.getAnchorPoint(lon2, lat2)) {
                    float[] point = MapSetupHelper.convertGeoToScreen(mapView, new double[] {lon2[0], lat2[0]});
                    // The label has two lines: the border name, then "Area:" with the formatted
                    // area.
                    label.drawLabel(canvas, b.getName() + "\r\n" + "Area:" + formatArea(square[0]), point[0], point[1], true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final PolygonStyle borderStyle;
    private final PointStyle pointStyle;
    private BorderManager() {
        // Field initializers have already set filePath and gson when this runs; loadFile replaces
        // the borders list.
        loadFile();
        borderStyle = new PolygonStyle();
        borderStyle.dashed = new int[] {0};
        borderStyle.borderColors = new int[] {Color.RED};
        borderStyle.borderWidths = new int[] {3};
        borderStyle.fillColor = Color.BLUE;
        borderStyle.widthScale = 1;
        borderStyle.antiAlias = true;
        borderStyle.fillAlpha = 50;
        // Vertex markers use point style entry 1 of the style library.
        pointStyle = (PointStyle) StyleLibrary.getInstance().getPoint(1);
    }

    public void addBorder(Border b) {
        borders.add(b);
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Each point becomes one CRLF-terminated line encoded as GB2312: the name, an empty field,
     * then northing, easting and elevation with three decimals. For example, point P1 at N 100, E
     * 200, H 5 gives "P1,,100.000,200.000,5.000". An index outside the list throws, and a line
     * that cannot be encoded is skipped.
     */
    public boolean exportBorder(int index, String filePath) {
        Border border = borders.get(index);
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath))
            return false;

        ArrayList<StakeoutPoint> points = border.getPoints();
        for (int i=0; i<points.size(); i++) {
            StakeoutPoint p = points.get(i);
            String str = String.format(Locale.ENGLISH, "%s,%s,%.3f,%.3f,%.3f\r\n", p.getName(), "", p.getNorthing(), p.getEasting(), p.getElevation());
            byte[] bts = null;
            try {
                bts = str.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
            }

            if (bts != null && bts.length > 0)
                writer.write(bts, bts.length);
        }
        writer.close();
        // Returns false only when the file cannot be opened.
        return true;
    }

    public void loadFile() {
        // A missing or unreadable file, or malformed JSON, leaves an empty list; a null result
        // from Gson, as with an empty file, is also replaced by an empty list.
        try (FileReader reader = new FileReader(filePath)) {
            ArrayList<Border> array = gson.fromJson(reader, new TypeToken<ArrayList<Border>>() {}.getType());
            borders = array;
            if (borders == null)
                borders = new ArrayList<Border>();
        } catch (IOException | JsonParseException e) {
            borders = new ArrayList<Border>();
            e.printStackTrace();
        }
    }

    /**
     * selectedIndex is not adjusted, so after a removal the selection can point at the next border
     * or fall out of range.
     */
    public void removeBorder(int index) {
        borders.remove(index);
    }

    /**
     * Rewrites the whole file with the current list, using the same element type that loadFile
     * reads; a write error is only printed, so the caller gets no signal.
     */
    public void saveFile() {
        try (FileWriter writer = new FileWriter(filePath)) {
            gson.toJson(borders, new TypeToken<ArrayList<Border>>() {}.getType(), writer);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any index is stored as given; only getSelected checks it against the current size and
     * returns null when it is out of range.
     */
    public void setSelected(int index) {
        selectedIndex = index;

    }

    public int getCount() {
        return borders.size();
    }

    public void clearBorders() {
        borders.clear();
    }

    public Border getSelected() {
        if (selectedIndex < 0 || selectedIndex >= borders.size())
            return null;
        return borders.get(selectedIndex);
    }
}
