/*
 * Extends the osmdroid map view so each frame publishes the visible area to the shared
 * MapTransform before overlays draw. It also zooms to the extent LayerManager reports for the
 * current selection, and saves the rendered view as a PNG in the project folder when detached.
 * Software rendering and the drawing cache are enabled so that getDrawingCache returns the frame
 * saveImage writes.
 */
package com.garnovex.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.location.MapTransform;
import com.garnovex.map.ProjectManager;

public class SouthMapView extends MapView {

    public SouthMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void zoomToSelection() {
        double[] xMin = new double[1];
        double[] xMax= new double[1];
        double[] yMin= new double[1];
        double[] yMax= new double[1];
        // computeBounds fills the four arrays; nothing happens when it reports false.
        if (LayerManager.getInstance().computeBounds(xMin, xMax, yMin, yMax)) {
            zoomToBounds(xMin[0], xMax[0], yMin[0], yMax[0]);
        }
    }

    public void zoomToBounds(double xMin, double xMax, double yMin, double yMax) {

        // With the base layer hidden, the projected bounds go straight to MapTransform. Otherwise
        // they are converted to latitude/longitude and applied through the osmdroid controller.
        if(!LayerManager.getInstance().isBaseHidden())
        {
            // Taken when isBaseHidden() returns false: the grid bounds are handed to MapTransform
            // unchanged.
            MapTransform.getInstance().setBounds(xMin, xMax,
                    yMin, yMax, false);
        }
        else {
            double[] y1 = new double[1];
            double[] x1 = new double[1];
            double[] h1 = new double[1];
            // The upper-right grid corner becomes latitude in y1 and longitude in x1.
            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(xMax, yMax, 0.0, y1, x1, h1);
            // A zero-width or zero-height extent, such as a single point, cannot form a box. The
            // map centres on it instead and zooms in to at least level 15, never zooming out.
            if (Math.abs(xMax - xMin) < 1.0e-8 || Math.abs(yMax - yMin) < 1.0e-8) {
                getController().setCenter(new GeoPoint(y1[0], x1[0]));
                if (getZoomLevelDouble() < 15.0) {
                    getController().setZoom(15.0);
                }
            } else {
                double[] y2 = new double[1];
                double[] x2 = new double[1];
                ProjectManager.getInstance().getCoordTransform().gridToGeodetic(xMin, yMin, 0.0, y2, x2, h1);
                // osmdroid's constructor takes north, east, south, west, so the converted
                // upper-right and lower-left corners fill those slots; the zoom is animated.
                BoundingBox boundingBox = new BoundingBox(y1[0], x1[0], y2[0], x2[0]);
                this.zoomToBoundingBox(boundingBox, true);
            }

        }
        invalidate();
    }

    public void highlightSelection() {
        double[] xMin = new double[1];
        double[] xMax= new double[1];
        double[] yMin= new double[1];
        double[] yMax= new double[1];
        if (LayerManager.getInstance().computeBounds(xMin, xMax, yMin, yMax)) {
            // Uses the same selection extent but hands the zoom to MapSetupHelper instead of
            // zoomToBounds.
            MapSetupHelper.zoomToBounds(this, xMin[0], xMax[0], yMin[0], yMax[0]);
        }
    }

    public void saveImage() {
        // the image file will be saved in the folder of the current project
        try {
            // use cache bitmap to save image
            Bitmap bitmap = getDrawingCache();
            File dir = new File(ProjectManager.getInstance().getCurrentProjectPath());
            // Overwrites img.png on each save.
            File imgFile = new File(dir.getPath() + "/img.png");
            FileOutputStream fOut = new FileOutputStream(imgFile);
            boolean saved = false;
            try {
                // PNG is lossless, so the quality value 80 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                saved = true;
            } finally {
                fOut.close();
                // If compress throws, the partly written file is deleted before the exception
                // reaches the outer catch, where it is dropped.
                if (!saved) {
                    imgFile.delete();
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // update our canvas transform
        Rect rcTransform = getProjection().getScreenRect();
        MapTransform.getInstance().setViewRect(rcTransform);

        // Pixel (0, height) is the lower-left corner and (width, 0) the upper-right, so after
        // conversion element 0 gives the x range and element 1 the y range.
        IGeoPoint geoTopLeft = getProjection().fromPixels(0, getHeight());
        IGeoPoint geoBottomRight = getProjection().fromPixels(getWidth(), 0);
        double[] geoLLB = MeasureUtils.geodeticToGridArray(geoTopLeft.getLatitude(),geoTopLeft.getLongitude(),0);
        double[] geoURB = MeasureUtils.geodeticToGridArray(geoBottomRight.getLatitude(),geoBottomRight.getLongitude(),0);
        MapTransform.getInstance().setBounds(geoLLB[0], geoURB[0], geoLLB[1], geoURB[1], false);

        // The transform is updated before super draws so overlays use this frame's view.
        super.dispatchDraw(canvas);
    }

    public MapTransform getScreenCoordConvert() {
        return MapTransform.getInstance();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The image is saved before the map's own detach handling runs.
        saveImage();
        super.onDetachedFromWindow();
    }
}
