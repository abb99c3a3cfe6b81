/*
 * Loads a four-layer SVG map document and paints it on an Android canvas, choosing which layers to
 * show from the current scale. loadSvg opens the document and requires exactly four layers.
 * loadShapeFile then builds one ShapeLayer per document layer, either from a sibling .einf style
 * index or straight from the SVG features with their vertices. Shapes built from the index start
 * with no vertices; draw fills visible ones on demand through loadFeatures, and releaseFeatures
 * empties layers 0 and 1 once more than 1500 such loads have built up. All of these methods share
 * one document handle, which clear closes before a reload.
 */
package com.garnovex.svgmap;

import android.graphics.Canvas;

import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.LineShape;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.draw.Shape;
import com.garnovex.draw.ShapeLayer;
import com.garnovex.draw.StrokeStyle;
import com.garnovex.draw.TextLabel;
import com.garnovex.location.MapTransform;
import com.garnovex.register.RegisterClient2;
import com.garnovex.southcxxlib.dicsvg.SVGFileError;
import com.garnovex.southcxxlib.dicsvg.SvgDocument;
import com.garnovex.southcxxlib.dicsvg.SvgPoint;
import com.garnovex.southshapelib.ShapeInfoReader;
import com.garnovex.southshapelib.ShapeStyle;

import java.util.ArrayList;
import java.util.List;

public class LayeredMap {
    static LayeredMap instance;
	/**
	 * Counts on-demand vertex loads of layer 0 and 1 shapes since the last release; once it is
	 * above 1500, the next loadFeatures call clears those layers first.
	 */
	private int loadedCount;
	private SvgDocument svgDocument;
	private List<ShapeLayer> layerList =null;
	/**
	 * Property column for the labels of layer 0 shapes loaded on demand; loadShapeFile sets it to
	 * 6 or 9 when layer 0 is not a point layer and that field has the expected name, otherwise it
	 * stays -1.
	 */
	int nameColumn = -1;
	public LayeredMap(){
		loadedCount = 0;
		nameColumn = -1;
		svgDocument = new SvgDocument();
		layerList = new ArrayList<>();
	}

/**
 * Returns null for indexes outside 0..size-1 instead of throwing.
 */
public ShapeLayer  getLayer(int layer){
	if(layer>=0&&layer<layerList.size()){
		return layerList.get(layer);
	}
	return  null;
}

 /**
  * Fills a shape with the vertices of feature key in the given layer, walking the document's point
  * cursor from getFirstPointIndex until getNextPointIndex gives a negative index. Returns false
  * for a null shape or a feature the document lacks.
  */
 private boolean loadFeatures(Shape shape,int layer,int key){
	 if(shape == null)
		 return false;
	 // The release runs before this shape is filled, so its new vertices are not cleared.
	 if(loadedCount > 1500)
		 releaseFeatures();
	 if(svgDocument.hasFeature(layer, key)){
		 if(layer==0||layer==1)
			 loadedCount++;
		 if(layer==0)
			 shape.setLabel(svgDocument.getPropertyValue((short)nameColumn));
		 SvgPoint pt = new SvgPoint();
		 int col = -1;
		 col = svgDocument.getFirstPointIndex(layer, key);
		 while(col>=0){
			 svgDocument.getVertex(col, pt);
			 DrawPoint point = new DrawPoint();
			 point.index = col;
			 point.selected = false;
			 point.x = pt.getX();
			 point.y = pt.getY();
			 // A non-zero insert index n puts the vertex at position n-1 instead of appending it;
			 // for example, 3 inserts at index 2.
			 if(svgDocument.getInsertIndex()==0)
				 shape.addVertex(point);
			 else
				 shape.insertVertex(svgDocument.getInsertIndex()-1, point);
			 col = svgDocument.getNextPointIndex(layer, key);
		 }
		 shape.onChanged(true);
		 return true;
	 }
	 return false;
 }

 /**
  * Empties the vertices of every shape in layers 0 and 1 so that draw reloads them. If drawing is
  * switched off it returns at once, and loadedCount is then not reset.
  */
 private void releaseFeatures(){
	for(int i=0;i<layerList.size();i++){
		if(i==0||i==1){
			ShapeLayer layer = layerList.get(i);
			for(int j=0;j<layer.getShapeCount();j++){
				if(!LayerManager.drawing)
					return;
				Shape shape = layer.getShape(j);
				shape.clearVertices();
			}
		}
    }
    loadedCount = 0;
 }

 /**
  * Rebuilds layerList in document order, so the list index equals the layer index that draw relies
  * on. The index file name replaces the last four characters of the path: map.svg with layer 2
  * gives map2.einf.
  */
 private void loadShapeFile(String filePath){
	 layerList.clear();
	 ShapeInfoReader loader = new ShapeInfoReader();
	 for(int i=0;i<svgDocument.getLayerCount();i++){
		 String einfFileName = filePath.substring(0,filePath.length()-4) + i + ".einf";
		 boolean attachImage = loader.open(einfFileName);

		 int key = svgDocument.getLayerType(i);
		 ShapeLayer layer = new ShapeLayer(key);
		 layer.setName(svgDocument.getLayerName(i));
		 // Point layers default to code 3, which becomes 2 or 4 when field 2 or field 4 has a
		 // specific name; points later use this code as their label column.
		 if(svgDocument.getLayerType(i)==0){
			 layer.setCode(3);
		 	if(svgDocument.getFieldName(i, 2).compareTo("符号名称")==0){
				 layer.setCode(2);
			 }else if(svgDocument.getFieldName(i, 4).compareTo("注记内容")==0){
				 layer.setCode(4);
			 }
		 }else {
		 	// Other layer types get code -1; for layer 0 only, the label column is looked for in
		 	// field 6 first, then field 9.
		 	layer.setCode(-1);
		 	if(i==0){
		 		nameColumn = -1;
		 		if(svgDocument.getFieldName(0,6).compareTo("行政区名称")==0)
					nameColumn = 6;
				else if(svgDocument.getFieldName(0,9).compareTo("行政区名称")==0)
					nameColumn = 9 ;
			}
		 }
		 // Each index record yields one styled shape with no vertices; records whose feature index
		 // is not in the document are skipped.
		 while(attachImage){
			 ShapeStyle style = new ShapeStyle();
			 boolean fmt = loader.readNext(style);
			 if(!fmt)
				 break;
			 if(!svgDocument.hasFeature(i, style.getFeatureIndex()))
				 continue;
			 Shape shape = null;
			 // Layer types other than 0, 1 or 2 leave shape null, and the record is dropped.
			 switch(svgDocument.getLayerType(i)){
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
			 if(svgDocument.getLayerType(i)==0){
				ArrayList<String> flds = new ArrayList<>();
				for(int j=0;j<5;j++){
					flds.add(svgDocument.getPropertyValue((short)j));
				}
			 	shape.setLabel(svgDocument.getPropertyValue((short)layer.getCode()));
			 }
			 layer.addShape(shape);
		 }

		 if(attachImage)
			 loader.close();
		 else{
			 // no .einf index: build the shapes straight from the SVG features
			 for(int s=0;s<svgDocument.getRecordCount(i);s++){
				 if(!svgDocument.hasFeature(i, s))
					 continue;
				 Shape shape = null;
				 switch(svgDocument.getLayerType(i)){
					 case 0:
						 shape = new PointShape2(s);
						 break;
					 case 1:
						 shape = new LineShape(s);
						 break;
					 case 2:
						 shape = new PolygonShape2(s);
						 break;
				 }
				 if(shape == null)
					 continue;
				 if(svgDocument.getLayerType(i)==0){
					 shape.setLabel(svgDocument.getPropertyValue((short)layer.getCode()));
				 }
				 // Unlike the index path, these shapes get all their vertices here, always
				 // appended in order.
				 SvgPoint pt = new SvgPoint();
				 int col = -1;
				 col = svgDocument.getFirstPointIndex(i, s);
				 while(col>=0){
					 svgDocument.getVertex(col, pt);
					 DrawPoint point = new DrawPoint();
					 point.index = col;
					 point.selected = false;
					 point.x = pt.getX();
					 point.y = pt.getY();
					 shape.addVertex(point);
					 col = svgDocument.getNextPointIndex(i, s);
				 }
				 shape.onChanged(true);
				 layer.addShape(shape);
			 }
		 }

		 layerList.add(layer);
	 }
	 // Flags the layer manager once, after every layer is built.
	 LayerManager.getInstance().markDirty();
 }


	/**
	 * Draws nothing unless exactly four layers are loaded. Layer 0 is drawn as borderless polygons
	 * with labels above scale 2.0, layer 1 as polygons at 2.0 or below, layer 2 as lines at 1.5 or
	 * below, and layer 3 as text at 2.3 or below. For example, scale 1.8 draws layers 1 and 3, and
	 * 2.2 draws layers 0 and 3.
	 */
	public void draw(Canvas canvas){
		if(layerList.size()!=4)
			return;
		double[] clip = MapTransform.getInstance().rectToMapCorners(canvas.getClipBounds());
		// set when layer 0 is empty, so layer 1 is drawn at every scale
		boolean isDraw = false;
		for (int i = 0; i < layerList.size(); i++) {
			ShapeLayer layer = layerList.get(i);
			double scaleX = MapTransform.getInstance().getScaleX();
			StrokeStyle style = null;
			TextLabel labelStyle = null;
			if (i == 0) {
				if (scaleX > 2.0) {
					if(layer.getShapeCount()<=0){
						isDraw=true;
						continue;
					}
					labelStyle = new TextLabel();
					// Text size shrinks as the scale grows: scale 4.0 gives (int)(200/4.0) = 50.
					labelStyle.setTextSize((int)(200.0/scaleX));
					style = new PolygonStyle();
					((PolygonStyle)style).borderCount = 0;
				}
				else
					continue;
			} else if (i == 1) {
				// isDraw lets layer 1 stand in for an empty layer 0 at scales above 2.0.
				if (scaleX <= 2.0||isDraw) {
					style = new PolygonStyle();
					((PolygonStyle)style).borderCount = 0;
				}
				else
					continue;
			} else if (i == 2) {
				if (scaleX <= 1.5) {
					style = new LineStrokeStyle();
				}
				else
					continue;
			} else if (i == 3) {
				if (scaleX <= 2.3) {
					labelStyle = new TextLabel();
					// Scale 1.5 gives (int)(18/1.5) = 12.
					labelStyle.setTextSize((int)(18.0/scaleX));
				}
				else
					continue;
			}
			if (style == null && labelStyle == null)
				continue;
			// While isDraw is set, the post-increment check ends each layer after 82 shapes have
			// been painted.
			int countLabel55 = 0;
			for (int j = 0; j < layer.getShapeCount(); ++j) {
				// Leaves the whole draw as soon as drawing is switched off.
				if(!LayerManager.drawing)
					return;
				Shape shape = layer.getShape(j);
				if (!shape.intersectsBounds(clip[0], clip[2], clip[1], clip[3]))
					continue;
				// Only shapes inside the clip are loaded, using the shape's code as the feature
				// key.
				if (shape.getVertexCount() < 1)
					loadFeatures(shape, i,shape.getCode());
				double pts[] = shape.getXCoords();
				float polyg[] = MapTransform.getInstance().mapToScreenFloats(pts);
				if (style != null) {
					style.setColor(shape.getStyleCode());
					style.draw(canvas, polyg);
					if (labelStyle != null) {
						double[] center = new double[1];
						double[] bottom = new double[1];
						float[] xCen = new float[1];
						float[] yCen = new float[1];
						// The label is placed at the anchor only when getAnchorPoint succeeds.
						if (shape.getAnchorPoint(center, bottom)) {
							MapTransform.getInstance().toScreenCoords(center[0], bottom[0], xCen, yCen);
							labelStyle.drawLabel(canvas, shape.getLabel(), xCen[0], yCen[0], true);
						}
					}
				} else {
					// Layers with text only draw the label at the first screen point, polyg[0] and
					// polyg[1].
					labelStyle.setColor(shape.getStyleCode());
					labelStyle.drawLabel(canvas, shape.getLabel(), polyg[0], polyg[1], false);
				}

				if (isDraw) {
					if (countLabel55++ > 80)
						break;
				}
			}
		}
	}

	/**
	 * Empties the layers and closes the document; always returns true.
	 */
	public boolean clear(){
		layerList.clear();
		svgDocument.close();
		return true;
	}
	/**
	 * Returns false when opening fails or the layer count is not four; either way, the old layers
	 * are already cleared. A locked document is unlocked with the machine id before the count is
	 * checked.
	 */
	public boolean loadSvg(String filePath){
		clear();
		int ret = svgDocument.open(filePath,null);
		if(ret!=SVGFileError.SVG_FILE_SUCCEED.getValue())
			return false;
		if(svgDocument.isLocked()){
			svgDocument.unlock(RegisterClient2.getInstance(null).getMachineId());
		}
		if(svgDocument.getLayerCount()!=4)
			return false;
		loadShapeFile(filePath);
		return true;
	}

	/**
	 * Expands the given bounds with layer 0 when it has shapes, otherwise with layer 1; returns
	 * false when nothing is loaded.
	 */
	public boolean intersects(double[] left, double[] bottom, double[] right, double[] top,boolean isMakeTile){
		if(layerList.size()>0){
			if(layerList.get(0).getShapeCount()>0)
				return layerList.get(0).expandBounds(left, bottom, right, top ,isMakeTile);
			else
				return layerList.get(1).expandBounds(left, bottom, right, top ,isMakeTile);
		}

		return false;
	}
}
