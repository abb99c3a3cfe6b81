/*
 * Singleton that holds the state of one map edit or measuring action and turns touches into that
 * state and into draw calls. onTouchEvent converts screen touches to geographic coordinates. In
 * move and copy it starts a drag only near the selected shape and adds each drag step to a shared
 * offset; the measuring actions record one or two tapped coordinates and report them through the
 * TipListener. draw reads the same fields on every frame and paints the offset shape or the
 * measured points with red styles whose lines and borders blink. reset clears the selection,
 * offset, points and action, and needs a TipListener set beforehand.
 */
package com.garnovex.mappingstar.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.draw.LineShape;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.draw.Shape;
import com.garnovex.mappingstar.R;
import com.garnovex.util.Vector2D;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.osmdroid.views.MapView;

public class ActionManager {
    private Context context;

    /**
     * Double-checked creation: only the first call uses its context, and later calls return the
     * existing instance whatever context they pass.
     */
    public static ActionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ActionManager.class) {
                if (instance == null) {
                    instance = new ActionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the red styles that every draw call shares, and the coordinate popup with its content
     * inflated from the given context and references kept to its north and east text views.
     */
    private ActionManager(Context context) {
        this.context = context;
        pointStyle = new PointStyle();
        pointStyle.setColor(Color.RED);
        pointStyle.size = 5;
        pointStyle.shapeType = 4;

        lineStyle = new LineStrokeStyle();
        lineStyle.setColor(Color.RED);
        lineStyle.dashed = new int[]{1};

        areaStyle = new PolygonStyle();
        areaStyle.setColor(Color.TRANSPARENT);
        areaStyle.fillAlpha = 0;
        areaStyle.borderColors = new int[]{Color.RED};
        areaStyle.dashed = new int[]{1};

        popupWindow = new PopupWindow();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        coordinateView = View.inflate(context, R.layout.layout_popupwindow_show_coordinate, null);
        northText = coordinateView.findViewById(R.id.tvNorth);
        eastText = coordinateView.findViewById(R.id.tvEast);
        popupWindow.setContentView(coordinateView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns to the idle state; tipListener is dereferenced without a null check, so
     * setTipListener must have been called before reset.
     */
    public void reset() {
        clearSelection();
        actionType = ActionType.ACTION_NULL;
        tipListener.showTip("");
        startCoordinate = null;
        endCoordinate = null;
    }

    public enum ActionType {
        ACTION_NULL, ACTION_MOVE, ACTION_COPY, ACTION_DELETE, ACTION_SHOW_COORDINATE, ACTION_SHOW_LENGTH, ACTION_TRANSLATION
    }

    public interface TipListener {
        void showTip(String tip);
    }

    private static ActionManager instance;
    /**
     * Chooses the branch that draw and onTouchEvent take; with ACTION_NULL, onTouchEvent ignores
     * every event and draw paints nothing.
     */
    private ActionType actionType = ActionType.ACTION_NULL;
    /**
     * True from a move or copy ACTION_DOWN that lands near the shape until the next ACTION_UP;
     * ACTION_MOVE events change offset only while it is set.
     */
    private boolean dragging;
    /**
     * offset is the total geographic displacement of the drag: it is added to the shape's
     * coordinates when drawing and subtracted from touches for hit testing. dragStart is the
     * geographic position of the previous drag event, so each move adds only its newest step.
     */
    private Vector2D offset = new Vector2D(), dragStart = new Vector2D();
    /**
     * Measured points in geographic coordinates; endCoordinate is set only when a startCoordinate
     * already exists.
     */
    private Vector2D startCoordinate, endCoordinate;
    private Shape selectedShape;
    private final PointStyle pointStyle;
    private final LineStrokeStyle lineStyle;
    private final PolygonStyle areaStyle;
    private final PopupWindow popupWindow;
    private final View coordinateView;
    private final TextView northText, eastText;
    private TipListener tipListener;

    /**
     * Runs once per frame and changes the shared style objects for the blink, so the color chosen
     * here carries into later draws until the phase changes.
     */
    public void draw(Canvas canvas, MapView mapView) {
        float[] pts;
        // 闪烁：每900毫秒中有300毫秒使用透明色
        long blinkPhase = (System.currentTimeMillis() / 300) % 3;
        // pointStyle is never made transparent, so point markers stay solid while lines and polygon
        // borders blink.
        if (blinkPhase == 1) {
            // Example: at 1350 ms the phase is 1350 / 300 = 4 and 4 % 3 = 1, so lines and borders
            // go transparent; at 1500 ms it is 5 % 3 = 2 and red returns.
            lineStyle.setColor(Color.TRANSPARENT);
            areaStyle.borderColors = new int[]{Color.TRANSPARENT};
        } else {
            pointStyle.setColor(Color.RED);
            lineStyle.setColor(Color.RED);
            areaStyle.borderColors = new int[]{Color.RED};
        }

        switch (actionType) {
            case ACTION_MOVE:
            case ACTION_COPY:
            case ACTION_DELETE:
            case ACTION_TRANSLATION:
                if (selectedShape == null) {
                    return;
                }
                // The coordinates form an interleaved x,y array, and the offset is added pair by
                // pair so the preview follows the drag; with offset (2, -1), a vertex at (100, 50)
                // is drawn at (102, 49).
                double[] coords = selectedShape.getYCoords();
                for (int j = 0, n = coords.length / 2; j < n; j++) {
                    coords[j * 2] += offset.getX();
                    coords[j * 2 + 1] += offset.getY();
                }
                pts = MapSetupHelper.convertGeoToScreen(mapView, coords);
                // The style is picked by shape class; a shape that is neither a point nor a line
                // is drawn as a polygon outline with transparent fill.
                if (selectedShape instanceof PointShape2) {
                    pointStyle.draw(canvas, pts);
                } else if (selectedShape instanceof LineShape) {
                    lineStyle.draw(canvas, pts);
                } else {
                    areaStyle.draw(canvas, pts);
                }
                break;
            case ACTION_SHOW_COORDINATE:
                if (startCoordinate == null) {
                    break;
                }
                // Only the tapped point is drawn here; its coordinate text reaches the user
                // through the tip listener in onTouchEvent.
                pts = MapSetupHelper.convertGeoToScreen(mapView, new double[]{startCoordinate.getX(), startCoordinate.getY()});
                pointStyle.draw(canvas, pts);

                break;
            case ACTION_SHOW_LENGTH:
                if (startCoordinate == null) {
                    break;
                }
                pts = MapSetupHelper.convertGeoToScreen(mapView, new double[]{startCoordinate.getX(), startCoordinate.getY()});
                pointStyle.draw(canvas, pts);

                if (endCoordinate == null) {
                    break;
                }
                float[] endPts = MapSetupHelper.convertGeoToScreen(mapView, new double[]{endCoordinate.getX(), endCoordinate.getY()});
                // The start and end screen positions are packed into one two-point segment for the
                // line style.
                float[] segmentPts = new float[4];
                segmentPts[0] = pts[0];
                segmentPts[1] = pts[1];
                segmentPts[2] = endPts[0];
                segmentPts[3] = endPts[1];
                pointStyle.draw(canvas, endPts);
                lineStyle.draw(canvas, segmentPts);
                break;
            case ACTION_NULL:
            default:
                break;
        }
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    /**
     * Returns true only when a drag starts, continues or ends, so the caller handles every other
     * event; measuring taps also return false.
     */
    public boolean onTouchEvent(View view, MotionEvent event, MapView mapView) {
        float pointerX = event.getX(), pointerY = event.getY();
        if (actionType == ActionType.ACTION_NULL) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (actionType) {
                    case ACTION_MOVE:
                    case ACTION_COPY:
                        if (selectedShape == null) {
                            break;
                        }
                        double[] coord = MapSetupHelper.convertScreenToGeo(mapView, new float[]{pointerX, pointerY});
                        // The touch is shifted back by offset because the shape is stored at its
                        // original place but drawn displaced. Measuring against the geometry's
                        // envelope makes any point inside the bounding box count, and the 20 pixel
                        // tolerance is converted to meters at the current zoom.
                        if (new GeometryFactory().createPoint(new Coordinate(coord[0] - offset.getX(), coord[1] - offset.getY()))
                                .distance(selectedShape.toGeometry().getEnvelope()) < MapSetupHelper.pixelsToMeters(mapView, 20.0)) {
                            dragStart.set(coord[0], coord[1]);
                            dragging = true;
                            return true;
                        }
                        break;
                    case ACTION_SHOW_COORDINATE: {
                        // Each tap replaces the shown point and the tip text with the newly tapped
                        // coordinate.
                        startCoordinate = new Vector2D();
                        // 屏幕坐标转大地坐标
                        coord = MapSetupHelper.convertScreenToGeo(mapView, new float[]{pointerX, pointerY});
                        startCoordinate.set(coord[0], coord[1]);

                        tipListener.showTip(context.getString(R.string.ShowCoordinateTips, coord[0], coord[1]));
                    }
                    break;
                    case ACTION_SHOW_LENGTH:
                        // 屏幕坐标转大地坐标
                        coord = MapSetupHelper.convertScreenToGeo(mapView, new float[]{pointerX, pointerY});
                        // Two-tap cycle: with a start and no end, the tap becomes the end and the
                        // distance is reported. On the first tap, or a third tap after a finished
                        // measurement, the tap becomes a new start and the tip is cleared.
                        if (endCoordinate == null && startCoordinate != null) {
                            endCoordinate = new Vector2D();
                            endCoordinate.set(coord[0], coord[1]);

                            tipListener.showTip(context.getString(R.string.ShowLengthTips, MeasureUtils.distance2d(startCoordinate.getX(), startCoordinate.getY(), endCoordinate.getX(), endCoordinate.getY())));
                        } else {
                            endCoordinate = null;
                            startCoordinate = new Vector2D();
                            startCoordinate.set(coord[0], coord[1]);

                            tipListener.showTip("");
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (actionType) {
                    case ACTION_MOVE:
                    case ACTION_COPY:
                    case ACTION_DELETE:
                        // ACTION_UP is consumed only when it ends a drag; offset is kept, so the
                        // preview stays where it was dropped until clearSelection.
                        if (!dragging) break;
                        dragging = false;

                        return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    double[] dragCoord = MapSetupHelper.convertScreenToGeo(mapView, new float[]{pointerX, pointerY});
                    // Example: with dragStart at (10, 10) and the pointer now at (12, 9), offset
                    // gains (2, -1) and dragStart becomes (12, 9), so the next move adds only its
                    // own step.
                    offset.translate(dragCoord[0] - dragStart.getX(), dragCoord[1] - dragStart.getY());
                    dragStart.set(dragCoord[0], dragCoord[1]);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Drops the selected shape and its drag offset; the action type and measured points are left
     * for reset to clear.
     */
    public void clearSelection() {
        offset.set(0, 0);
        selectedShape = null;
    }

}
