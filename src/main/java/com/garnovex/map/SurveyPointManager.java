/*
 * Keeps one survey-point SVG document, an in-memory dictionary describing its single SurveyPoint
 * item, and a ShapeLayer of point shapes built from the document. getInstance builds the
 * dictionary, document and layer once. loadSvg then resets them, opens an existing file or creates
 * one from the dictionary, and on success rebuilds the layer and marks the LayerManager dirty.
 */
package com.garnovex.map;

import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.Shape;
import com.garnovex.draw.ShapeLayer;
import com.garnovex.southcxxlib.dicsvg.SVGFileError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.simplefastpoint.SimpleFastPointOverlay;

public class SurveyPointManager {
    private static volatile SurveyPointManager instance = null;
    private int pointCount = 0;
    /**
     * Cleared by clearPoints and reset; no shown method adds to it.
     */
    private List<IGeoPoint> points = new ArrayList<>();
    String label = "";
    String description = "";

    public SimpleFastPointOverlay fastPointOverlay = null;

    private ShapeLayer pointLayer = null;
    private com.garnovex.southcxxlib.dicsvg.SvgDocument svgDocument = null;
    private com.garnovex.southcxxlib.dicsvg.DicDocument dicDocument = null;

    public static SurveyPointManager getInstance() {
        if (instance == null) {
            synchronized (SurveyPointManager.class) {
                if (instance == null) {
                    // The instance is fully initialized before it is stored in the volatile field,
                    // so other threads never see one without its dictionary, document and layer.
                    SurveyPointManager created = new SurveyPointManager();
                    created.initDefinition();
                    instance = created;
                }
            }
        }
        return instance;
    }

    // defines the "SurveyPoint" item with its Name and Code properties
    private void initDefinition() {
        if (dicDocument == null) {
            dicDocument = new com.garnovex.southcxxlib.dicsvg.DicDocument();
            com.garnovex.southcxxlib.dicsvg.DicItem tempItem = new com.garnovex.southcxxlib.dicsvg.DicItem();
            tempItem.setName("SurveyPoint");
            tempItem.setGeometryType(0);
            tempItem.setLayerIndex(0);

            com.garnovex.southcxxlib.dicsvg.DicProperty property = new com.garnovex.southcxxlib.dicsvg.DicProperty();
            property.setName("Name");
            property.setLength(30);
            property.setRequired(true);
            property.setDefaultValue("Pt1");
            property.setAutoIncrement(1);
            tempItem.addProperty(property);

            property = new com.garnovex.southcxxlib.dicsvg.DicProperty();
            property.setName("Code");
            property.setLength(30);
            property.setRequired(false);
            property.setAutoIncrement(0);
            tempItem.addProperty(property);

            dicDocument.addItem(tempItem);
        }

        if (svgDocument == null)
            svgDocument = new com.garnovex.southcxxlib.dicsvg.SvgDocument();
        if (pointLayer == null)
            pointLayer = new ShapeLayer(0);
    }

    /**
     * Returns true only for SVG_FILE_SUCCEED; because reset ran first, a failed load leaves the
     * layer empty and the document closed.
     */
    public boolean loadSvg(String filePath) {
        reset();
        int nLoadResult = 0;
        File svgFile = new File(filePath);
        if (svgFile.exists()) {
            nLoadResult = svgDocument.open(filePath, null);
            SVGFileError.SVG_FILE_ERROR_DIC.getValue();
        } else {
            // A missing path is created as a new file from the SurveyPoint dictionary.
            nLoadResult = svgDocument.create(filePath, dicDocument, 0, "");
        }
        if (nLoadResult == SVGFileError.SVG_FILE_SUCCEED.getValue()) {
            rebuildOverlay();
            return true;
        } else
            return false;
    }

    public void clearPoints() {
        points.clear();
        pointCount = 0;
    }

    /**
     * Uses pointLayer and svgDocument without null checks, so initDefinition must have run,
     * which getInstance does.
     */
    public boolean reset() {
        pointLayer.clear();
        svgDocument.close();
        clearPoints();
        return true;
    }

    public com.garnovex.southcxxlib.dicsvg.SvgDocument getSvgDocument() {
        return svgDocument;
    }

    /**
     * Adds one shape per record that moveToRecord accepts, labelled with property 0. A record
     * without a point index still gets a shape with no vertex. The layer is not cleared here, so
     * callers such as loadSvg reset it first.
     */
    public void rebuildOverlay() {
        pointLayer.setCode(0);

        for (int i = 0; i < svgDocument.getRecordCount(0); i++) {
            if (svgDocument.moveToRecord(0, i)) {

                Shape pointShape = new PointShape2(i);
                pointShape.setLabel(svgDocument.getPropertyValue((short)0));

                com.garnovex.southcxxlib.dicsvg.CoordinateData coordinateData = new com.garnovex.southcxxlib.dicsvg.CoordinateData();
                int nPtIdx = svgDocument.getPointIndex(0, i);
                if (nPtIdx >= 0) {
                    svgDocument.getCoordinate(nPtIdx, coordinateData);
                    DrawPoint drawPoint = new DrawPoint();
                    drawPoint.index = nPtIdx;
                    drawPoint.selected = false;
                    drawPoint.x = coordinateData.getX();
                    drawPoint.y = coordinateData.getY();

                    pointShape.addVertex(drawPoint);
                }
                pointLayer.addShape(pointShape);
            }
        }
        LayerManager.getInstance().markDirty();
    }
}
