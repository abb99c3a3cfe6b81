/*
 * Hosts the map: it paints the feature layer and the current action's overlay through the
 * MapFeatureManager and ActionManager2 singletons. It converts between screen and map coordinates
 * through the attached SouthMapView's screen converter. Each touch goes first to ActionManager2;
 * if that does not consume it, the touch is forwarded to the map view and, while no action is
 * active, to a GestureDetector whose single tap selects features at the tapped point. setMapView
 * must be called before the conversion, scale, bounds and fit methods, which dereference the map
 * view without a null check.
 */
package com.garnovex.mappingstar.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.SouthMapView;
import com.garnovex.util.Vector2D;

/**
 * 地图窗口视图类
 */

public class ScrollZoomView extends View {

    /**
     * Fed only when ActionManager2 declines an event and no action is active.
     */
    private GestureDetector gestureDetector;
    /**
     * Refreshed from the drawing rectangle on every onDraw; getRectF returns this same object, so
     * its values change after each draw.
     */
    private RectF viewRectF = new RectF();
    private RectF tempRect = new RectF();
    private SouthMapView mapView;//地图视图类

    /**
     * Reused by onDraw as the target of getDrawingRect.
     */
    Rect drawingRect = new Rect();//主要用在绘图区域
    public ScrollZoomView(Context context) {
        super(context);
        initView();
    }

    public ScrollZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图画布
     */
    private void initView() {
        //使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //关闭绘图缓存
        setDrawingCacheEnabled(false);
        //手势动作监听
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The result has no effect, since onTouchEvent ignores what the detector returns
                // and always returns true itself.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Selection takes raw view pixel coordinates; invalidate then repaints so the new
                // selection state is drawn.
                MapFeatureManager.getInstance().selectAtPoint(new PointF(e.getX(), e.getY()));//点选
                invalidate();

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Nothing moves here: the same events were already forwarded to mapView, and this
                // only requests a repaint.
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });


    }

    /**
     * 屏幕坐标转换为地图坐标
     * @param x 屏幕坐标第一个分量
     * @param y 屏幕坐标第二个分量
     * @return 转换后的坐标
     */
    public Vector2D screenToMap(double x, double y) {
        double [] coords  = new double[2];
        coords[0] = x;
        coords[1] = y;

        // The array the converter returns is the one read, not the one passed in.
        coords  = mapView.getScreenCoordConvert().screenToMapArray(coords);

        return new Vector2D(coords[0],coords[1]);
    }

    /**
     * 地图坐标转换为屏幕坐标
     * @param mapPoint 输入的地图坐标
     * @return 转换后的坐标（分量交换顺序）
     */
    public Vector2D mapToScreen(Vector2D mapPoint) {
        double [] coords  = new double[2];
        coords[0] = mapPoint.x;
        coords[1] = mapPoint.y;
        // 数组在原处被转换
        mapView.getScreenCoordConvert().mapToScreenInPlace(coords);

        // Components come back swapped, y first and then x, so callers must read them in that
        // order.
        return new Vector2D(coords[1],coords[0]);
    }

    public void fitToBounds() {
        RectF rectf = new RectF();
        MapFeatureManager.getInstance().selectInRect(rectf);

        // A fresh RectF is centred on the origin, so when selectInRect leaves it untouched the
        // method returns without zooming; bounds that really are centred on (0, 0) also stop here.
        if (rectf.centerX() == 0 && rectf.centerY() == 0) { return; }

        // expand bounds that are too small
        if (rectf.width() < 3 || rectf.height() < 3) {
            // A negative inset grows each side by 3, so a 1 by 1 rectangle becomes 7 by 7.
            rectf.inset(-3, -3);
        }

        // Arguments are passed in left, right, top, bottom order.
        MapSetupHelper.zoomToBounds(mapView,rectf.left,rectf.right,rectf.top,rectf.bottom);
    }

    public void setMapView(SouthMapView view)
    {
        mapView = view;
    }

    public void clearMapView() {
        mapView = null;
    }

    public SouthMapView getMapView()
    {
        return mapView;
    }

    //获取视图矩形
    public RectF getRectF()
    {
        return viewRectF;
    }

    public float getScale() {
        // Number of pixels for one map unit, as the converter measures it.
        return mapView.getScreenCoordConvert().mapLengthToPixels(1.0);
    }

    //获取测量坐标对应的矩形(范围)
    public RectF getSurveyRect()
    {
        return mapView.getScreenCoordConvert().getViewBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {


        getDrawingRect(drawingRect);//获取绘图区域
        viewRectF.set(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom);

        // Features are drawn first so the action overlay lands on top of them.
        MapFeatureManager.getInstance().draw(canvas);
        ActionManager2.getInstance().drawOverlay(canvas);//绘制覆盖层
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event that ActionManager2 consumes reaches neither the map view nor the gesture
        // detector.
        if (!ActionManager2.getInstance().onTouchEvent(event)) {
            if (mapView != null) {
                mapView.dispatchTouchEvent(event);
            }
            if (ActionManager2.getInstance().getActionType() == ActionManager2.ActionType.ACTION_NULL) {
                gestureDetector.onTouchEvent(event);
            }
        }
        // Always claims the event so the view keeps receiving the rest of each gesture.
        return true;
    }



}
