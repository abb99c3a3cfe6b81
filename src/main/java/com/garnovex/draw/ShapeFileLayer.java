/*
 * Loads an ESRI shapefile with its .prj and .dbf companion files into one ShapeLayer, converting
 * every vertex to geographic coordinates. It then draws the visible shapes with library styles and
 * attribute labels. initProjection builds the file's transform from the .prj, and toGeographic
 * applies it, falling back to the project transform when it has no projection type. getBounds
 * reports the header box, reprojected when the file and project transforms differ. A successful
 * load must come before draw, getBounds or attribute reads; clear drops the layer, the table and
 * the path.
 */
package com.garnovex.draw;

import android.graphics.Canvas;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.coordtransform.GaussParams;
import com.garnovex.coordtransform.GaussProjection;
import com.garnovex.coordtransform.LambertDualLatProjection;
import com.garnovex.coordtransform.LambertOneSPProjection;
import com.garnovex.coordtransform.LambertParams;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.map.ProjectManager;
import com.garnovex.southshapelib.DbfTable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.gdal.osr.SpatialReference;
import org.nocrala.tools.gis.data.esri.shapefile.ShapeFileReader;
import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.header.ShapeFileHeader;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

public class ShapeFileLayer {


	
    /**
     * Opened after a successful load from the same file stem; it stays null if opening fails, and
     * readAttribute then returns "".
     */
    private DbfTable dbf = null;

    /**
     * Field type 1 is read as an int, type 2 as a double, and any other type as raw bytes decoded
     * as GB2312. A missing table, an out-of-range column or an unsupported charset gives "".
     */
    private String readAttribute(int record, int col) {
    	String s = "";
    	if(dbf == null || col < 0 || col >= dbf.getFieldCount()) {
    		return s;
    	}
    	try {
	    	switch(dbf.getFieldType(col)) {
	    	case 1:
	    	{
	    		s = Integer.toString(dbf.readInt(record, col));
	    	}
	    	break;
	    	case 2:
	    	{
	    		s = Double.toString(dbf.readDouble(record, col));
	    	}
	    	break;
	    	default:
	    	{
	    		byte[] buf = dbf.readBytes(record, col);
	    		s = new String(buf, "gb2312");
	    	}
	    	break;
	    	}
    	} catch(UnsupportedEncodingException e) {
    		
    	}
    	return s;
    }
    
    /**
     * Every load sets this, either from the .prj or as a plain CoordTransform when the .prj is
     * missing or unreadable.
     */
    CoordTransform projection = null;
    /**
     * A null reference gives a plain transform with no ellipsoid. The two Lambert cases read the
     * same parameters, including both standard parallels, and differ only in class.
     * Transverse_Mercator and any other projection name both become a Gauss projection with the
     * same parameters.
     */
    private void initProjection(SpatialReference sr){
    	if(sr == null){
    		projection = new CoordTransform();
    		return;
    	}
    	DestEllipsoid ell = new DestEllipsoid();
    	ell.setName(sr.GetAttrValue("SPHEROID"));
    	ell.setSemiMajorAxis(sr.GetSemiMajor());
    	ell.setInverseFlattening(sr.GetInvFlattening());

    	String pj = sr.GetAttrValue("PROJECTION");
    	
		// A missing or empty PROJECTION means geographic data, so only the ellipsoid is set.
		if(pj == null || pj.compareToIgnoreCase("") == 0) {
			projection = new CoordTransform();
    		projection.setSourceEllipsoid(ell);
    		return;
		}
    	
    	if(pj.compareToIgnoreCase("Lambert_Conformal_Conic_1SP") == 0) {
        	LambertParams param = new LambertParams();
    		param.setCentralMeridian(sr.GetNormProjParm("central_meridian"));
    		param.setBaseLatitude(sr.GetNormProjParm("latitude_of_origin"));
    		param.setFalseNorthing(sr.GetNormProjParm("false_northing"));
    		param.setFalseEasting(sr.GetNormProjParm("false_easting"));
    		param.setScale(sr.GetNormProjParm("scale_factor"));
    		param.setStandardParallel1(sr.GetNormProjParm("standard_parallel_1"));
    		param.setStandardParallel2(sr.GetNormProjParm("standard_parallel_2"));
    		projection = new LambertOneSPProjection();
    		projection.setSourceEllipsoid(ell);
    		((LambertOneSPProjection)projection).setProjectionPar(param);
    	} else if(pj.compareToIgnoreCase("Lambert_Conformal_Conic_2SP") == 0) {
        	LambertParams param = new LambertParams();
    		param.setCentralMeridian(sr.GetNormProjParm("central_meridian"));
    		param.setBaseLatitude(sr.GetNormProjParm("latitude_of_origin"));
    		param.setFalseNorthing(sr.GetNormProjParm("false_northing"));
    		param.setFalseEasting(sr.GetNormProjParm("false_easting"));
    		param.setScale(sr.GetNormProjParm("scale_factor"));
    		param.setStandardParallel1(sr.GetNormProjParm("standard_parallel_1"));
    		param.setStandardParallel2(sr.GetNormProjParm("standard_parallel_2"));
    		projection = new LambertDualLatProjection();
    		projection.setSourceEllipsoid(ell);
    		((LambertDualLatProjection)projection).setProjectionPar(param);
    	} else if(pj.compareToIgnoreCase("Transverse_Mercator") == 0) {
        	GaussParams param = new GaussParams();
    		param.setCentralMeridian(sr.GetNormProjParm("central_meridian"));
    		param.setFalseNorthing(sr.GetNormProjParm("false_northing"));
    		param.setFalseEasting(sr.GetNormProjParm("false_easting"));
    		param.setScale(sr.GetNormProjParm("scale_factor"));
    		param.setBaseLatitude(sr.GetNormProjParm("latitude_of_origin"));
    		projection = new GaussProjection();
    		projection.setSourceEllipsoid(ell);
    		((GaussProjection)projection).setProjectionPar(param);
    	} else {
        	GaussParams param = new GaussParams();
    		param.setCentralMeridian(sr.GetNormProjParm("central_meridian"));
    		param.setFalseNorthing(sr.GetNormProjParm("false_northing"));
    		param.setFalseEasting(sr.GetNormProjParm("false_easting"));
    		param.setScale(sr.GetNormProjParm("scale_factor"));
    		param.setBaseLatitude(sr.GetNormProjParm("latitude_of_origin"));
    		projection = new GaussProjection();
    		projection.setSourceEllipsoid(ell);
    		((GaussProjection)projection).setProjectionPar(param);
    	}
    }

    /**
     * Takes file coordinates as (y, x) and returns {lat, lon}; the height output is not used.
     */
    private double[] toGeographic(double y, double x){
    	double[] lat = new double[1];
		double[] lon = new double[1];
		double[] h = new double[1];
		
		// fall back to the project's transform when the file has no usable projection
		CoordTransform transform = (projection != null && projection.getProjectType() != ProjectType.PT_NULL)
				? projection : ProjectManager.getInstance().getCoordTransform();
    	
    	transform.forward(y, x, 0, lat, lon, h);
    	return new double[]{lat[0], lon[0]};
    }
    
	// converts coordinate pairs from the file's system into the project's system
	private double[] convertCoords(double[] coords){
		// Without a file projection the input array itself is returned. A PT_NULL projection takes
		// each pair directly as lat/lon before the project's inverse is applied.
		if(projection == null) return coords;
		
		double[] res = new double[coords.length];
		
    	double[] lat = new double[1];
		double[] lon = new double[1];
		double[] lat2 = new double[1];
		double[] lon2 = new double[1];
		double[] h = new double[1];
		for(int i=0; i<coords.length-1; i+=2){
			if(projection.getProjectType() == ProjectType.PT_NULL){
	    		lat[0] = coords[i];
	    		lon[0] = coords[i+1]; 			
			} else {
				projection.forward(coords[i], coords[i+1], 0, lat, lon, h);
			}
			ProjectManager.getInstance().getCoordTransform().inverse(lat[0], lon[0], 0, lat2, lon2, h);
			res[i] = lat2[0];
			res[i+1] = lon2[0];
		}
		
		return res;
	}
	
	/**
	 * Reprojection is needed when the projection types differ, or an ellipsoid's axis or inverse
	 * flattening differs by more than 1e-8. It is also needed when the sample point sent forward
	 * through both transforms differs by more than 1e-11 in either value. It is false when no file
	 * projection exists.
	 */
	private boolean needsReprojection(double sampleLat, double sampleLon){
		if(projection == null) return false;
		
		if(projection.getProjectType() != ProjectManager.getInstance().getCoordTransform().getProjectType())
			return true;
		
		DestEllipsoid ell1 = projection.getEllipsoid();
		DestEllipsoid ell2 = ProjectManager.getInstance().getCoordTransform().getEllipsoid();
		if(Math.abs(ell1.getSemiMajorAxis() - ell2.getSemiMajorAxis()) > 1e-8
				|| Math.abs(ell1.getInverseFlattening() - ell2.getInverseFlattening()) > 1e-8)
			return true;

		double[] geoLat = new double[1];
		double[] geoLon = new double[1];
		
		double[] lat = new double[1];
		double[] lon = new double[1];
		double[] h = new double[1];
		projection.forward(sampleLat, sampleLon, 0, geoLat, geoLon, h);
		ProjectManager.getInstance().getCoordTransform().forward(sampleLat, sampleLon, 0, lat, lon, h);
		if(Math.abs(geoLat[0] - lat[0]) > 1e-11 || Math.abs(geoLon[0] - lon[0]) > 1e-11)
			return true;
		else
			return false;
	}
	
	public ShapeLayer getLayer() {
		return layer;
	}
	
    /**
     * The header bounding box in the file's own coordinates, used only by getBounds.
     */
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    PolygonStyle vertexStyle = new PolygonStyle();

    /**
     * The path is reset to "", so loading the same file again reads it afresh.
     */
    public void clear() {
    	path = "";
    	if(layer != null) {
    		layer.clear();
    		layer = null;
    	}
    	if(dbf != null) {
    		dbf.close();
    		dbf = null;
    	}
    }
    
    public void draw(Canvas canvas, DrawItem item, final MapView map) {
    	if(layer == null)
    		return;
    	
    	StrokeStyle style = null;
    	// Layer key 0, 1 or 2 picks the point, line or polygon style family, and item.style picks
    	// the entry within it.
    	switch(layer.getKey()){
    	case 0:
    		style = StyleLibrary.getInstance().getPoint(item.style);
    		break;
    	case 1:
    		style = StyleLibrary.getInstance().getPolyLine(item.style);
    		break;
    	case 2:
    		style = StyleLibrary.getInstance().getPolygon(item.style);
    		break;
    	}    
    	if(style == null) return;
    	
    	
    	BoundingBox bounds = map.getProjection().getBoundingBox();
    	
    	
    	// The label style is chosen by item.offsetY, and its size is set from item.scale.
    	TextLabel textStyle = StyleLibrary.getInstance().getText(item.offsetY);
    	textStyle.size = item.scale;
    	
    	int count = 0;
    	for(int i=0; i<layer.getShapeCount(); i++) {
    		Shape shape = layer.getShape(i);
    		// Checked before every shape, so clearing the flag ends the pass partway.
    		if(!LayerManager.drawing) {
    			return;
    		}
    		
    		if(shape.getVertexCount() < 1)
    			continue;
    		// Shapes outside the visible box are skipped before pixel conversion and do not count
    		// toward the limit.
    		if(!shape.intersectsBounds(bounds.getLatSouth(),bounds.getLatNorth(),
    				bounds.getLonWest(),bounds.getLonEast()))
    			continue;
    		
    		float[] scrCoords = MapSetupHelper.projectCoordsToPixels(map, shape.getYCoords());
    		style.draw(canvas, scrCoords);
    		
			// Each polygon ring is drawn a second time with vertexStyle's masked drawing.
			if(layer.getKey() == 2){
				PolygonShape2 geo = (PolygonShape2)layer.getShape(i);
				for(int ii=0; ii<geo.getRings().size(); ii++){
					PolygonShape2.Ring2 ring = (PolygonShape2.Ring2) geo.getRings().get(ii);
					double[] ringPoly = ring.getCoords();
					float[] scrRingPoly = MapSetupHelper.projectCoordsToPixels(map, ringPoly);
					vertexStyle.drawWithMask(canvas, scrRingPoly);
				}
			}
			
			// limit the number of visible shapes drawn per pass
			final int maxCount = 70;
			
    		// The old value of count is compared: for the 72nd visible shape 71 > 70 holds, so
    		// that shape is drawn but not labelled before the loop stops.
    		if(count++ > maxCount)
    			break;
    		if(!item.enabled)
    			continue;
    		// The shape code is the record number given in load, which selects the dbf row;
    		// item.colorIndex selects the column.
    		String text = readAttribute(shape.getCode(), item.colorIndex);
			// Index 0 labels at the first vertex; any other value labels at the shape's anchor
			// point.
			if(item.index == 0)
				textStyle.drawLabel(canvas, text, scrCoords[0], scrCoords[1], false);
			else {
				double y[] = new double[1];
				double x[] = new double[1];
				float[] scrY = new float[1];
				float[] scrX = new float[1];
				if(shape.getAnchorPoint(y, x)){
					double[] anchor = new double[]{y[0], x[0]};	
					MapSetupHelper.projectToScreen(map, anchor[0], anchor[1], scrX, scrY);
					textStyle.drawLabel(canvas, text, scrX[0], scrY[0], true);
				}
			}
		}
	}

    private ShapeLayer layer = null;

    /**
     * An empty path clears and fails. A path equal to the loaded one, ignoring case, succeeds
     * without reloading. The companion files replace the last four characters, so "a/roads.shp"
     * gives "a/roads.prj".
     */
    public boolean load(String path) {
    	if(path.length() == 0) {
    		clear();
    		return false;
    	}
    	if(this.path.compareToIgnoreCase(path) == 0) return true;
    	clear();
    	String prjPath = path.substring(0, path.length()-4) + ".prj";
    	WktSpatialReference sr = new WktSpatialReference();
    	// Any exception while reading the .prj falls back to a plain transform.
    	try{
    		if(sr.loadWktFile(prjPath))
    			initProjection(sr);
    		else
    			projection = new CoordTransform();
    	}catch(Exception e){
    		projection = new CoordTransform();
    	}
    	java.io.FileInputStream file = null;
    	try {
    		file = new java.io.FileInputStream(path);
    	}catch(java.io.FileNotFoundException e) {
    		return false;
    	}
    	ShapeFileReader r = null;
    	try {
    		r = new ShapeFileReader(file);
    		
    		
    	} catch(InvalidShapeFileException e) {
    		FileUtils.closeQuietly(file);
    		return false;
    	} catch(IOException e) {
    		FileUtils.closeQuietly(file);
    		return false;
    	}
    	
    	ShapeFileHeader h = r.getHeader();
    	this.minX = h.getBoxMinX();
    	this.maxX = h.getBoxMaxX();
    	this.minY = h.getBoxMinY();
    	this.maxY = h.getBoxMaxY();
    	
    	this.layer = null;    	
    	AbstractShape shape;
    	// Counts every record, including unhandled types, so it matches the dbf row number.
    	int index = 0;
    	try {
	    	while ((shape = r.next()) != null)	{
	    		switch(shape.getShapeType()) {
	    		case POINT: {
                    // The first record's type fixes the layer key; later records of another type
                    // are still added to the same layer.
                    if(this.layer != null){
                    }else
                        this.layer = new ShapeLayer(0);
	    			PointShape ptShape = (PointShape)shape;
	    			PointShape2 pt = new PointShape2(index);
	    			DrawPoint pt0 = new DrawPoint();
	    			pt0.y = ptShape.getY();
	    			pt0.x = ptShape.getX();

					double[] lc = toGeographic(ptShape.getY(), ptShape.getX());
	    			// DrawPoint.x receives the latitude and y the longitude.
	    			pt0.x = lc[0];
	    			pt0.y = lc[1];
	    			pt.addVertex(pt0);
	    			layer.addShape(pt);
	    		}
	    		break;
	    		case POLYLINE: {
                    if(this.layer != null)
                    	;
                    else
                        this.layer = new ShapeLayer(1);
	    			PolylineShape ln = (PolylineShape)shape;
	    		    // Each part becomes its own LineShape with the same index, so all parts share
	    		    // one attribute row.
	    		    for (int izz=0;izz<ln.getNumberOfParts();izz++) {
		    			PointData[] coords = ln.getPointsOfPart(izz);
		    			LineShape line = new LineShape(index);
		    			for(int ic=0; ic<coords.length; ic++){
		    				PointData coord = coords[ic];
		    				DrawPoint pt = new DrawPoint();
		    				pt.y = coord.getY();
		    				pt.x = coord.getX();
							double[] lc = toGeographic(pt.y, pt.x);
		    				pt.x = lc[0];
			    			pt.y = lc[1];
		    				line.addVertex(pt);
		    			}
		    			layer.addShape(line);
	    		    }
	    		}
	    		break;
	    		case POLYGON: {
                    if(this.layer != null)
                    	;
                    else
                        this.layer = new ShapeLayer(2);
                    
		    		PolygonShape2 geo = new PolygonShape2(index);
		    		PolygonShape ply = (PolygonShape)shape;
		    		for(int is=0; is<ply.getNumberOfParts(); is++) {
		    			PointData[] coords = ply.getPointsOfPart(is);
		    			for(int ic=0; ic<coords.length; ic++) {
		    				PointData coord = coords[ic];
		    				DrawPoint pt = new DrawPoint();
		    				pt.y = coord.getY();
		    				pt.x = coord.getX();
		    				double[] lc = toGeographic(pt.y, pt.x);
		    				pt.x = lc[0];
			    			pt.y = lc[1];
		    				// the first part is the outer ring, later parts are inner rings
		    				if(is == 0) {
		    					geo.addVertex(pt);
		    				} else {
		    					geo.insertVertex(is-1, pt);
		    				}
		    			}
		    		}
		    		// Called once, after every part has been added.
		    		geo.onChanged(true);
		    		layer.addShape(geo);
	    		}
	    		break;
	    		default:;
	    		}
	    		index++;
        	}

    	}catch(IOException e) {
    		// A read error part way through discards the whole layer.
    		FileUtils.closeQuietly(file);
    		this.layer = null;
    		return false;
    	}catch(InvalidShapeFileException e) {
    		FileUtils.closeQuietly(file);
    		this.layer = null;
    		return false;
    	}
    	
    	try {
			file.close();
		} catch (IOException e) {
		}
    	// The path is recorded only on success; a dbf that fails to open does not fail the load.
    	this.path = path;
    	dbf = new DbfTable();
    	if(!dbf.open(path.substring(0, path.length()-4) + ".dbf")) {
    		dbf = null;
    	}
    	
    	return true;
    }
    
	/**
	 * Returns false when nothing is loaded. North is the Y range and east the X range. The
	 * minimum corner is the sample for the reprojection test, and both corners are converted as
	 * separate pairs.
	 */
	public boolean getBounds(double[] minNorth, double[] maxNorth, double[] minEast, double[] maxEast){	
		if(layer != null){
			if(needsReprojection(minY, minX)){
				// The array is {minY, minX, maxY, maxX}, so north comes from indexes 0 and 2 and
				// east from 1 and 3.
				double[] bounds = convertCoords(new double[] {minY, minX, maxY, maxX});
				minNorth[0] = bounds[0];
				maxNorth[0] = bounds[2];
				minEast[0] = bounds[1];
				maxEast[0] = bounds[3];
			}
			else{
				minNorth[0] = minY;
				maxNorth[0] = maxY;
				minEast[0] = minX;
				maxEast[0] = maxX;
			}
			return true;
		}
		
		return false;
	}


    /**
     * "" means nothing is loaded; load compares new paths against this value.
     */
    private String path = "";
	public String getPath() {
		return path;
	}
	
	public int getLayerType(){
		if(layer != null) 
			return layer.getKey();
		// -1 when nothing is loaded, otherwise the layer key 0, 1 or 2.
		return -1;
	}
	
	public DbfTable getDbf(){
		return dbf;
	}
}
