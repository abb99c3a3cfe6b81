/*
 * Loads an SVG data file through the shared SvgDocument and converts it into ShapeLayer objects
 * holding point, line and polygon shapes. loadSvg closes any earlier document, opens the named
 * file under the project data folder with the project's dictionary document, and builds the layers
 * only when the open succeeds. Each layer takes its label field code from LayerManager, and each
 * shape takes its label from that field of its record. LayerManager is marked dirty once the
 * rebuild is done.
 */
package com.garnovex.map;

import com.garnovex.draw.DrawItem;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.IntPair;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.LineShape;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.Shape;
import com.garnovex.draw.ShapeLayer;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.southcxxlib.dicsvg.SVGFileError;
import com.garnovex.southcxxlib.dicsvg.SvgDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SvgLoader
{
    private static volatile SvgLoader instance;

    private List<ShapeLayer> layers;

    private int layerCount = 0;

    private List<Object> objects;

    private int lastLayer = -1;
    private int lastIndex = -1;
    private int lastItem = -1;

    private List <IntPair> symbols;
    private SvgDocument svgDocument;

    public static SvgLoader getInstance()
    {
        if(instance == null)
        {
            synchronized(SvgLoader.class)
            {
                if(instance == null)
                {
                    instance = new SvgLoader();
                }
            }
        }
        return instance;
    }

    private SvgLoader()
    {
        svgDocument = new SvgDocument();

        layers = new ArrayList<ShapeLayer>();
        objects = new ArrayList<Object>();
        symbols = new ArrayList<IntPair>();
    }

    /**
     * Returns false when the document fails to open; the previous layers are already cleared by
     * then.
     */
    public boolean loadSvg(String svgFile){

        clearAll();
        ProjectManager projectManager = ProjectManager.getInstance();

        if (svgDocument.open(projectManager.getDataDir()+"/"+svgFile,projectManager.getDicSvgDocument()) == SVGFileError.SVG_FILE_SUCCEED.getValue())
        {
            buildLayers();
            return true;
        }

        return false;
    }

    public SvgDocument getSvgDocument()
    {
        return svgDocument;
    }

    /**
     * Drops the built layers and closes the document; it reports true in every case.
     */
    public boolean clearAll()
    {
        layers.clear();
        svgDocument.close();
        return true;
    }

    public void buildLayers()
    {
        layers.clear();

        for(int i = 0; i < svgDocument.getLayerCount(); ++i)
        {
            ShapeLayer layer = new ShapeLayer(svgDocument.getLayerType(i));
            layer.setName(svgDocument.getLayerName(i));

            //根据图层名称获取编码
            for(int j = 0; j < LayerManager.getInstance().getLayerCount(); j++){
                DrawItem drawItem = LayerManager.getInstance().getLayerItem(j);
                if(drawItem.type == 0) {
                    if(drawItem.name.compareToIgnoreCase(layer.getName()) == 0){
                        layer.setCode(drawItem.colorIndex);
                        break;
                    }
                }
            }

            for(int j = 0; j < svgDocument.getRecordCount(i); ++j)
            {
                if(svgDocument.isObjectValid(i, j))
                {
                    // Selecting the record here is needed because the property and field reads
                    // below name only a field, not a record.
                    svgDocument.moveToRecord(i, j);
                    Shape shape = null;

                    // Layer types 0, 1 and 2 become point, line and polygon shapes. Any other type
                    // leaves shape null and the record is skipped.
                    switch(svgDocument.getLayerType(i))
                    {
                        case 0:
                        {
                            shape = new PointShape2(j);
                        }
                        break;
                        case 1:
                        {
                            shape = new LineShape(j);
                        }
                        break;
                        case 2:
                        {
                            shape = new PolygonShape2(j);
                        }
                        break;
                    }

                    if(shape != null)
                    {
                        shape.setLabel(svgDocument.getPropertyValue((short)layer.getCode()));
                        String labelValue;
                        // Field types 4 and 5 are formatted with two decimals and an English
                        // locale, so 3.14159 becomes "3.14" with a point on every device. Other
                        // types use the raw property text. Either way this replaces the label set
                        // just above.
                        switch(svgDocument.getFieldType(i, layer.getCode())) {
                            case 4:
                            case 5:
                            {
                                labelValue = String.format(Locale.ENGLISH,"%.2f", svgDocument.getFieldDouble((short)layer.getCode()));
                            }
                            break;
                            default:
                                labelValue = svgDocument.getPropertyValue((short)layer.getCode());
                                break;
                        }
                        shape.setLabel(labelValue);

                        CoordinateData coordinateData = new CoordinateData();

                        // Points are walked with a cursor kept inside the document: the first
                        // index starts it, each next call advances it for this record, and a
                        // negative index ends it.
                        for(int k = svgDocument.getFirstPointIndex(i, j); k >= 0; k = svgDocument.getNextPointIndex(i, j))
                        {
                            svgDocument.getCoordinate(k, coordinateData);

                            DrawPoint point = new DrawPoint();

                            point.index = k;
                            point.selected = false;
                            point.x = coordinateData.getX();
                            point.y = coordinateData.getY();

                            shape.addVertex(point);
                        }

                        // onChanged runs once after all vertices are added, before the shape joins
                        // its layer.
                        shape.onChanged(true);
                        layer.addShape(shape);
                    }
                }
            }

            layers.add(layer);
        }
        LayerManager.getInstance().markDirty();
    }
}
