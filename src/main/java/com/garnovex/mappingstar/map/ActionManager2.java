/*
 * Singleton that runs one edit or measuring action over a ScrollZoomView: move, copy and delete
 * work on a MapFeature preview layer, while the two measuring modes record tapped map points.
 * bindView must come first, because it supplies the view used for coordinate conversion and
 * invalidation and starts a background thread that invalidates the preview layer's view about
 * every 33 ms so the blink keeps animating. startAction clears old state and installs the preview
 * layer and mode. onTouchEvent then drags the layer or records points, drawOverlay paints them,
 * and confirmAction applies the result through MapFeatureManager before finishAction returns to
 * idle. release ends the action, stops the thread and unbinds the view.
 */
package com.garnovex.mappingstar.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class ActionManager2 {
    private static ActionManager2 instance;
    private ActionType actionType = ActionType.ACTION_NULL;
    private boolean dragging;
    private Vector2D offset = new Vector2D(), tempPoint= new Vector2D();
    /**
     * Measured points in map coordinates; x holds north and y holds east, as the coordinate tip
     * prints them.
     */
    private Vector2D startPoint, endPoint;
    private final PointStyle pointStyle;
    private final LineStrokeStyle lineStyle;
    private final PolygonStyle areaStyle;
    private final PopupWindow popupWindow;
    private View coordinateView;
    private TextView northText, eastText;
    /**
     * Preview feature that is dragged and drawn blinking; both the UI thread and the redraw thread
     * read it.
     */
    private MapFeature mapLayer;
    private ScrollZoomView scrollView;

    /**
     * Radius in pixels of the circles that drawOverlay draws at measured points.
     */
    private float touchRadius=5;
    private final Paint pointPaint,linePaint;
    private GestureDetector gestureDetector;
    /**
     * Screen position of the last handled event: in move and copy it is the previous drag
     * position, and in the measuring modes it is the down point used to tell taps from pans.
     */
    private float lastX,lastY;
    private long pressTime;
    private Thread redrawThread;

    /**
     * Sets up the shared styles, the popup shell and the paints; the constructor takes no context,
     * so the parts that need a view wait for bindView.
     */
    private ActionManager2() {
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
        pointPaint=new Paint();
        pointPaint.setColor(Color.RED);
        // linePaint keeps Paint's default black color and draws a 3 pixel stroke between measured
        // points.
        linePaint=new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    /**
     * Double-checked creation of the single instance.
     */
    public static ActionManager2 getInstance() {
        if (instance == null) {
            synchronized (ActionManager2.class) {
                if (instance == null) {
                    instance = new ActionManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per frame and skips the preview layer in phase 1 of each 900 ms cycle. Example: at
     * 1350 ms, 1350 / 300 = 4 and 4 % 3 = 1, so the layer is not drawn; the markers below are
     * drawn in every phase.
     */
    public void drawOverlay(Canvas canvas) {
        //绘制选中的操作图形,每900毫秒中有300毫秒不绘制以产生闪烁
        long blinkPhase = (System.currentTimeMillis() / 300) % 3;
        if (blinkPhase != 1 && mapLayer != null) {
            mapLayer.drawFeature(canvas);
        }

        switch (actionType) {
            case ACTION_SHOW_COORDINATE:
                if (startPoint != null) {
                    // Points are converted through scrollView, so bindView must have run before a
                    // measuring action is drawn.
                    Vector2D startScreen = scrollView.mapToScreen(startPoint);
                    canvas.drawCircle((float) startScreen.x, (float) startScreen.y, touchRadius, pointPaint);
                }
                break;
            case ACTION_SHOW_LENGTH:
                if (startPoint != null) {
                    Vector2D startScreen = scrollView.mapToScreen(startPoint);
                    canvas.drawCircle((float) startScreen.x, (float) startScreen.y, touchRadius, pointPaint);
                    if (endPoint != null) {
                        Vector2D endScreen = scrollView.mapToScreen(endPoint);
                        canvas.drawCircle((float) endScreen.x, (float) endScreen.y, touchRadius, pointPaint);
                        canvas.drawLine((float) startScreen.x, (float) startScreen.y, (float) endScreen.x, (float) endScreen.y, linePaint);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Stores the mode, sets the matching status text and sends message 103 with 3 for the edit
     * modes and 1 for the measuring modes; translation and idle send nothing.
     */
    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
        switch (this.actionType) {
            case ACTION_MOVE:
                GeometryCalc.setStatusText(R.string.StatusEditMove);
                GeometryCalc.sendMessage(103, 3L);
                break;
            case ACTION_COPY:
                GeometryCalc.setStatusText(R.string.StatusEditCopy);
                GeometryCalc.sendMessage(103, 3L);
                break;
            case ACTION_DELETE:
                GeometryCalc.setStatusText(R.string.StatusEditDelete);
                GeometryCalc.sendMessage(103, 3L);
                break;
            case ACTION_SHOW_COORDINATE:
                GeometryCalc.setStatusText(R.string.StatusShowCoordinate);
                GeometryCalc.sendMessage(103, 1L);
                break;
            case ACTION_SHOW_LENGTH:
                GeometryCalc.setStatusText(R.string.StatusShowLength);
                GeometryCalc.sendMessage(103, 1L);
                break;
            case ACTION_TRANSLATION:
            case ACTION_NULL:
            default:
                break;
        }
    }

    /**
     * Binds the view, fills the popup with the coordinate layout, builds the gesture listener and
     * restarts the redraw loop; calling it again replaces all of these.
     */
    public void bindView(ScrollZoomView view) {
        this.scrollView = view;
        coordinateView = View.inflate(view.getContext(), R.layout.layout_popupwindow_show_coordinate, null);
        northText = coordinateView.findViewById(R.id.tvNorth);
        eastText = coordinateView.findViewById(R.id.tvEast);
        popupWindow.setContentView(coordinateView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // onDown claims a gesture only when an action is active and the touch hits the layer, and
        // it records where the touch landed so the layer can be dragged from that point.
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            private float downY;
            private float downX;

            @Override
            public boolean onDown(MotionEvent e) {
                if (actionType == ActionType.ACTION_NULL||mapLayer==null) {
                    return false;
                }
                if( !mapLayer.hitTest(new PointF(e.getX(), e.getY()))) {
                    return false;
                }
                //测试是否在图形上,只有在图形上的才能移动
                downX=e.getX();
                downY=e.getY();
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // While idle, the recorded down point follows the pointer, so a later active
                // scroll starts from the latest position.
                if (actionType == ActionType.ACTION_NULL||mapLayer==null) {
                    downX=e2.getX();
                    downY=e2.getY();
                    return false;
                }
                // Each scroll moves the layer by the map-space distance from the recorded down
                // position to the current pointer, not by the step the detector passes in.
                Vector2D downPoint = mapLayer.getView().screenToMap(downX,downY);
                Vector2D currentPoint = mapLayer.getView().screenToMap(e2.getX(), e2.getY());
                double dx = currentPoint.x - downPoint.x;
                double dy = currentPoint.y - downPoint.y;
                mapLayer.move(dx,dy);
                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
        // A rebind interrupts the earlier loop so that only one thread keeps invalidating.
        if (redrawThread != null) {
            redrawThread.interrupt();
        }
        redrawThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    // The layer is read once into a local so that a setMapLayer(null) from the UI
                    // thread between the check and the call cannot cause a null dereference.
                    MapFeature layer = mapLayer;
                    if (layer != null) {
                        // postInvalidate is used because this loop runs off the UI thread; 33 ms
                        // between passes gives about 30 redraws a second.
                        layer.getView().postInvalidate();
                    }
                    // Thread.sleep, not SystemClock.sleep: the same pause on a device, and under
                    // Robolectric SystemClock.sleep moves the shared clock, which kept the main
                    // looper from ever going idle
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        // An interrupt from bindView or release ends the loop here; an interrupt
                        // that arrives outside the sleep leaves the flag set, so the next sleep
                        // throws at once.
                        return;
                    }
                }
            }
        });
        redrawThread.start();
    }

    public void setMapLayer(MapFeature mapLayer) {
        this.mapLayer = mapLayer;
    }
    /**
     * clearState must run first because it sets mapLayer to null; then the layer and mode are set,
     * and setActionType updates the status bar.
     */
    public void startAction(MapFeature mapLayer,ActionType actionType){
        clearState();
        setMapLayer(mapLayer);
        setActionType(actionType);
    }
    /**
     * Returns true only for move and copy events that start or continue a drag, so the map keeps
     * panning otherwise; the measuring modes and delete always return false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercept = false;
        if (actionType == ActionType.ACTION_NULL) {
            return intercept;
        }
        switch (actionType) {
            case ACTION_MOVE:
            case ACTION_COPY:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging || actionType == ActionType.ACTION_NULL||mapLayer==null) {
                            break;
                        }
                        // Each move applies the map-space step from the previous handled position;
                        // with the last pointer at (100, 200) and the current one at (110, 200),
                        // the layer moves by the map distance of those 10 pixels.
                        Vector2D lastPoint = mapLayer.getView().screenToMap(lastX,lastY);
                        Vector2D currentPoint = mapLayer.getView().screenToMap(event.getX(), event.getY());
                        double dx = currentPoint.x - lastPoint.x;
                        double dy = currentPoint.y - lastPoint.y;
                        //增量移动手势位置
                        mapLayer.move(dx,dy);
                        intercept = true;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts only on the layer; a down anywhere else leaves intercept
                        // false so the map pans instead.
                        if (mapLayer!=null&&mapLayer.hitTest(new PointF(event.getX(), event.getY()))) {//在图形上才能移动
                            dragging = true;
                            intercept = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP ends the drag but is not consumed.
                        dragging = false;
                        break;
                }
                // Positions are stored only for consumed events, so the next move is measured from
                // the last drag point.
                if (intercept) {
                    lastX=event.getX();
                    lastY=event.getY();
                }
                return intercept;
            case ACTION_SHOW_COORDINATE:
            case ACTION_SHOW_LENGTH:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressTime = SystemClock.uptimeMillis();
                        lastX=event.getX();
                        lastY=event.getY();
                        return false;//这里返回false让下层手势继续处理
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap only within 500 ms by uptimeMillis
                        // and within 40 pixels of the down point; longer or farther gestures are
                        // left as map pans.
                        if (SystemClock.uptimeMillis() - pressTime < 500&& MeasureUtils.distance2d(event.getX(), event.getY(), lastX, lastY) < 40) {
                            // A tap snaps to a survey item within the project's selection radius;
                            // if no item is near, the tapped map point itself is used.
                            SurveyBaseItem item = SurveyDataManager.getInstance(null).findItemAtRadius(scrollView.getMapView(), event.getX(), event.getY(), ProjectConfigStore.getInstance().getProjectConfig().getMapSettings().getSelectRadius());
                            Vector2D nodeCoordinate;
                            if (item != null) {
                                // The item's north goes into x and its east into y, the order in
                                // which the tip below prints them.
                                nodeCoordinate=new Vector2D( item.getNorth(), item.getEast());
                            }else {
                                nodeCoordinate=scrollView.screenToMap(event.getX(), event.getY());
                            }
                            if (actionType == ActionType.ACTION_SHOW_COORDINATE) {
                                startPoint=nodeCoordinate;
                                GeometryCalc.showTip( "N:" + MeasureUtils.formatDefault(startPoint.x) + " E:" + MeasureUtils.formatDefault(startPoint.y));
                            } else {
                                // Length mode cycles: the first tap sets the start and asks for a
                                // second point, the second sets the end and shows the distance,
                                // and a third starts again from the new tap.
                                if (startPoint != null) {
                                    if (endPoint == null) {
                                        endPoint=nodeCoordinate;
                                        GeometryCalc.showTip(GeometryCalc.getString(R.string.ShowTipsDistance) + MeasureUtils. formatDefault(MeasureUtils.distance2d(startPoint.x, startPoint.y, endPoint.x, endPoint.y)));
                                    } else {
                                        endPoint = null;
                                        startPoint=nodeCoordinate;
                                        GeometryCalc.showTip(R.string.GetSecondActionPoint);
                                    }
                                } else {
                                    startPoint=nodeCoordinate;
                                    GeometryCalc.showTip(R.string.GetSecondActionPoint);
                                }
                            }
                            // Redraws at once so the new markers appear, because the redraw thread
                            // invalidates only when a preview layer is set.
                            scrollView.invalidate();
                        }
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Resets the per-action data without touching actionType; both startAction and finishAction
     * rely on this.
     */
    public void clearState() {
        offset.set(0, 0);
        mapLayer=null;
        startPoint=endPoint=null;
    }

    /**
     * finishAction must run before scrollView is set to null, because it invalidates the view.
     */
    public void release() {
        finishAction();
        if (redrawThread != null) {
            redrawThread.interrupt();
            redrawThread = null;
        }
        scrollView=null;
    }
    /**
     * Applies the preview to the stored features and then returns to idle. For move, the shift is
     * the difference between first points: original (10, 20) and preview (13, 18) give (3, -2),
     * which is applied to the selected feature before it is saved. This needs mapLayer set with at
     * least one point.
     */
    public void confirmAction() {
        switch (actionType) {
            case ACTION_MOVE:
                ArrayList<Vector2D> originalPoints=MapFeatureManager.getInstance().getSelectedFeature().getPoints();
                Vector2D movedFirst=mapLayer.getPoints().get(0);
                Vector2D originalFirst=originalPoints.get(0);
                Vector2D shift=movedFirst.subtract(originalFirst);
                MapFeatureManager.getInstance().getSelectedFeature().move(shift.x,shift.y);
                MapFeatureManager.getInstance().saveFeature(MapFeatureManager.getInstance().getSelectedFeature());
                break;
            case ACTION_COPY:
                // The preview layer object itself becomes the new feature; clearState in
                // finishAction then drops this manager's reference to it.
                MapFeatureManager.getInstance().addFeature(mapLayer);
                MapFeatureManager.getInstance().saveFeature(mapLayer);
                break;
            case ACTION_DELETE:
                MapFeatureManager.getInstance().deleteSelected();
                break;
            case ACTION_TRANSLATION:
            case ACTION_NULL:
            default:
                break;
        }
        scrollView.invalidate();
        finishAction();
    }
    /**
     * Sends message 102, clears the status text and tip, resets the state and mode, and restores
     * the dashed look of the selected feature; scrollView must still be bound.
     */
    public void finishAction() {
        GeometryCalc.sendMessage(102, 0L);
        GeometryCalc.setStatusText("");
        GeometryCalc.showTip("");
        clearState();
        actionType = ActionType.ACTION_NULL;
        startPoint=endPoint=null;
        if(MapFeatureManager.getInstance().getSelectedFeature()!=null){
            MapFeatureManager.getInstance().getSelectedFeature().setDashed(true);
        }
        scrollView.invalidate();
    }
    public ActionType getActionType() {
        return actionType;
    }

    public enum ActionType {
        ACTION_NULL,
        ACTION_MOVE,
        ACTION_COPY,
        ACTION_DELETE,
        ACTION_SHOW_COORDINATE,
        ACTION_SHOW_LENGTH,
        ACTION_TRANSLATION
    }
}
