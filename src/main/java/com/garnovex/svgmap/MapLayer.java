/*
 * Loads an SVG map document and draws its first layer with styles picked from the caller's
 * DrawItem. loadSvg opens each path only once, and loadShapeFile creates shapes with no vertices
 * from the matching 0.einf style index. draw fills visible shapes on demand through loadFeatures,
 * which reads vertices and labels from the shared document. A new label column in the DrawItem, or
 * more than 1500 loads, empties all shapes so they reload.
 */
package com.garnovex.svgmap;

import android.graphics.Canvas;

import com.garnovex.draw.DrawItem;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.LineShape;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.Shape;
import com.garnovex.draw.ShapeLayer;
import com.garnovex.draw.StrokeStyle;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.draw.TextLabel;
import com.garnovex.location.MapTransform;
import com.garnovex.southcxxlib.dicsvg.SVGFileError;
import com.garnovex.southcxxlib.dicsvg.SvgDocument;
import com.garnovex.southcxxlib.dicsvg.SvgPoint;
import com.garnovex.southshapelib.ShapeInfoReader;
import com.garnovex.southshapelib.ShapeStyle;

public class MapLayer {
	private int loadedCount;
	/**
	 * Path of the loaded document; empty means nothing is loaded, and loadSvg compares against it
	 * case-insensitively to skip reloading.
	 */
	private String filePath;
	private SvgDocument svgDocument;
	private ShapeLayer layers;
	public MapLayer(){
		loadedCount = 0;
		filePath = "";
		svgDocument = new SvgDocument();
		layers = null;
	}

	/**
	 * Always reads document layer 0; the label column is the layer code, which draw copies from
	 * the DrawItem's colorIndex.
	 */
	private boolean loadFeatures(Shape shape,int key){
		if(shape == null)
			return false;
		if(loadedCount > 1500)
			releaseFeatures();
		if(svgDocument.hasFeature(0, key)){
			loadedCount++;
			shape.setLabel(svgDocument.getPropertyValue((short)(layers.getCode())));
			SvgPoint pt = new SvgPoint();
			int col = -1;
			col = svgDocument.getFirstPointIndex(0, key);
			while(col>=0){
				svgDocument.getVertex(col, pt);
				DrawPoint point = new DrawPoint();
				point.index = col;
				point.selected = false;
				point.x = pt.getX();
				point.y = pt.getY();
				// A non-zero insert index n inserts at position n-1 instead of appending.
				if(svgDocument.getInsertIndex()==0)
					shape.addVertex(point);
				else
					shape.insertVertex(svgDocument.getInsertIndex()-1, point);
				col = svgDocument.getNextPointIndex(0, key);
			}
			shape.onChanged(true);
			return true;
		}
		return false;
	}

	private void releaseFeatures(){
		if(layers == null)
			return;
		// If drawing is switched off it stops early, and loadedCount is then kept.
		for(int i=0;i<layers.getShapeCount();i++){
			if(!LayerManager.drawing)
				return;
			Shape shape = layers.getShape(i);
    		shape.clearVertices();
    	}
        loadedCount = 0;
    }

	/**
	 * The index name replaces the extension: map.svg gives map0.einf. Without that file the layer
	 * gets no shapes, because there is no fallback to the SVG features.
	 */
	private void loadShapeFile(String filePath){
		ShapeInfoReader loader = new ShapeInfoReader();
		String einfFileName = filePath.substring(0,filePath.lastIndexOf('.')) + "0.einf";
		boolean attachImage = loader.open(einfFileName);

		int key = svgDocument.getLayerType(0);
		layers = new ShapeLayer(key);
		layers.setName(svgDocument.getLayerName(0));
		// Code -1 makes the first draw with any other colorIndex release the shapes and set the
		// real label column.
		layers.setCode(-1);

		while(attachImage){
			ShapeStyle style = new ShapeStyle();
			boolean fmt = loader.readNext(style);
			if(!fmt)
				break;
			if(!svgDocument.hasFeature(0, style.getFeatureIndex()))
				continue;
			Shape shape = null;
			switch(svgDocument.getLayerType(0)){
			case 0:
				shape = new PointShape2(style);
				break;
			case 1:
				shape = new LineShape(style);
				break;
			case 2:
				shape = new PolygonShape2(style);
				break;
			}
			if(shape == null)
	        	continue;
			layers.addShape(shape);
		}
		if(attachImage)
			loader.close();
		LayerManager.getInstance().markDirty();

	}

	public void clear(){
		filePath = "";
		svgDocument.close();
		if(layers!=null)
			layers = null;
	}

    public void draw(Canvas canvas,DrawItem strokeStyle){
    	if(layers==null)
    		return;
    	// A change of label column empties every loaded shape, so the shapes reload with labels
    	// from the new column.
    	if(layers.getCode()!=strokeStyle.colorIndex){
    		releaseFeatures();
    		layers.setCode(strokeStyle.colorIndex);
    	}
    	StrokeStyle style = null;
    	// The layer key, the document's geometry type, selects point, polyline or polygon styles;
    	// any other key draws nothing.
    	switch(layers.getKey()){
    	case 0:
    		style = StyleLibrary.getInstance().getPoint(strokeStyle.style);
    		break;
    	case 1:
    		style = StyleLibrary.getInstance().getPolyLine(strokeStyle.style);
    		break;
    	case 2:
    		style = StyleLibrary.getInstance().getPolygon(strokeStyle.style);
    		break;
    	}
    	if(style == null)
    		return;
    	double[] clip = MapTransform.getInstance().rectToMapCorners(canvas.getClipBounds());
    	// DrawItem fields are reused here: offsetY selects the text style and scale sets its size.
    	TextLabel labelStyle = StyleLibrary.getInstance().getText(strokeStyle.offsetY);
    	labelStyle.size = strokeStyle.scale;
    	int countLabel = 0;
    	for (int i = 0; i < layers.getShapeCount(); i++) {
    		Shape shape = layers.getShape(i);
        	if(!LayerManager.drawing)
        		break;
        	if(!shape.intersectsBounds(clip[0],clip[2],clip[1],clip[3]))
        		continue;
        	if(shape.getVertexCount() < 1){
        		loadFeatures(shape,shape.getCode());
        	}

        	double pts[] = shape.getXCoords();
        	float polyg[] = MapTransform.getInstance().mapToScreenFloats(pts);
        	style.draw(canvas, polyg);
    		if(strokeStyle.enabled){
        		// Index 0 draws the label at the first screen point; any other value places it at
        		// the anchor from getAnchorPoint.
        		if(strokeStyle.index == 0){
        			labelStyle.drawLabel(canvas, shape.getLabel(), polyg[0], polyg[1],false);
        		}
        		else{
        			double[] center = new double[1];
        			double[] bottom = new double[1];
        			float[] xCen = new float[1];
        			float[] yCen = new float[1];
        			if(shape.getAnchorPoint(center, bottom)){
        				MapTransform.getInstance().toScreenCoords(center[0], bottom[0], xCen, yCen);
        				labelStyle.drawLabel(canvas, shape.getLabel(), xCen[0], yCen[0],true);
        			}
        		}
    		}
    		// The counter rises for every visible shape, labelled or not, so each call draws at
    		// most 72 shapes.
    		if(countLabel++>70)
    			break;
		}
    }

    /**
     * An empty path unloads the document and returns false, while the same path, ignoring case,
     * returns true without reopening. filePath is set only after a successful open with at least
     * one layer.
     */
    public boolean loadSvg(String path){
    	if(path.length()==0){
    		clear();
    		return false;
    	}
    	if(filePath.compareToIgnoreCase(path)==0)
    		return true;
    	clear();
    	int ret = svgDocument.open(path,null);
    	if(ret!=SVGFileError.SVG_FILE_SUCCEED.getValue())
    		return false;
    	if(svgDocument.getLayerCount()<=0)
    		return false;
    	filePath = path;
    	loadShapeFile(path);
    	return true;
    }

    public boolean intersects(double[] left, double[] bottom, double[] right, double[] top){
    	if(layers!=null)
    		return layers.expandBounds(left, bottom, right, top,false);
    	return false;
    }

    public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns -1 when nothing is loaded.
	 */
	public int getGeometryType(){
    	if(layers!=null)
    		return layers.getKey();
    	return -1;
    }

	public ShapeLayer getLayers() {
		return layers;
	}
}
