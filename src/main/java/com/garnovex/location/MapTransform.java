/*
 * Holds the one shared mapping between projected map coordinates and screen pixels: a view centre
 * (offsetX horizontal, offsetY vertical, north positive) and map units per pixel on each axis,
 * measured against the screen rect given to setViewRect. setBoundsWithZoom, setCenter and
 * panByPixels change that state and call LayerManager.markDirty so layers redraw. The toScreen and
 * screenToMap methods only read it. Most methods dereference viewRect, so setViewRect must run
 * first. In PT_NULL projects, setScale divides its input by 103000, while getScaleX and the length
 * conversions multiply by it.
 */
package com.garnovex.location;

import android.graphics.Rect;
import android.graphics.RectF;

import com.garnovex.coordtransform.ProjectType;
import com.garnovex.draw.LayerManager;
import com.garnovex.map.ProjectManager;

public class MapTransform {
	
	public static MapTransform getInstance()
	{
		if(null == instance){
			instance = new MapTransform();
		}
		return  instance;
	}
	//将像素长度转换为坐标系长度
    public double pixelsToMapLength(float pixelLength)
    {
    	// Uses the vertical scale; for PT_NULL the 103000 factor is restored, e.g. 10 px at scaleY
    	// 1e-5 gives 1e-4 * 103000 = 10.3.
    	double mapLength = pixelLength * scaleY;
    	if(ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL){
    		mapLength *=  103000.0;
    	}
        return mapLength;
    }
    //设置缩放系数
    public void setZoomFactor(double factor)
    {
    	zoomFactor = factor;
    }
    //坐标系转换为屏幕上点坐标
    public void toScreenCoords(double lat, double lon, float[] pX, float[] pY) {

    	// Screen x is the rect's exact centre plus the horizontal offset over units per pixel,
    	// e.g. rect 0..800, offsetX 10, scaleX 1.5, lon 160 gives 400 + 150/1.5 = 500; a scale at
    	// or below EXTREMITY yields 0 instead.
    	if(scaleY > EXTREMITY){
    		pX[0] = (float) ((double) (viewRect.left + viewRect.right) / 2 + (lon - offsetX) / scaleX);
    	}else{
    		pX[0]  = 0;
    	}
    	
    	if(scaleX > EXTREMITY){
    		// Subtracts because screen y grows downward while offsetY grows north.
    		pY[0] = (float) ((double) (viewRect.top + viewRect.bottom) / 2 - (lat - offsetY) / scaleY);
    	}else{
    		pY[0]  = 0;
    	}
    }
    //平移距离
    public void panByPixels(float xAmount, float yAmount) {

    	if(Math.abs(xAmount) < 1.0f && Math.abs(yAmount) < 1.0f) return;

        if (viewRect == null) {
            return;
        }

        // Sub-pixel moves were dropped above; here a positive y drag raises offsetY and a positive
        // x drag lowers offsetX, so the content follows the drag.
        offsetY += scaleY * yAmount;
        offsetX -= scaleX * xAmount;
        
    	LayerManager.getInstance().markDirty();
    }
    //屏幕点转坐标系坐标点
    public void screenToMapPoint(float pX, float pY, double[] mapX, double[] mapY) {
     
        // Inverse of toScreenCoords: mapX gets the vertical (offsetY) value and mapY the
        // horizontal one, so the rect centre maps to (offsetY, offsetX).
        mapX[0] = offsetY + ((double) (viewRect.top + viewRect.bottom) / 2 - pY)
                * scaleY;
        mapY[0] = offsetX + (pX - (double) (viewRect.left + viewRect.right) / 2)
                * scaleX;
    }
    //矩形框的view
    public void setViewRect(Rect mapRectInt) {
    	// Only a width change pans, by a quarter of each size difference in integer pixels, e.g.
    	// 800x600 to 600x800 pans (50, 50); differences under 4 px truncate to 0.
    	if(viewRect != null && viewRect.width() != mapRectInt.width())
    		panByPixels((viewRect.width() - mapRectInt.width()) / 4, (mapRectInt.height() - viewRect.height()) / 4);
    	viewRect = mapRectInt;    	
    }

    //坐标系坐标转换为屏幕坐标
    public void mapToScreenInPlace(double[] mapPoints) {
    	// Rewrites [vertical, horizontal] pairs as [screenY, screenX], the reverse of
    	// mapToScreenFloats, using Rect's integer centre; the extra i++ steps one pair.
    	for (int i = 0; i < mapPoints.length; ++i) {

            mapPoints[i] = viewRect.centerY() - (mapPoints[i] - offsetY) / scaleY;
            mapPoints[i + 1] = viewRect.centerX() + (mapPoints[i + 1] - offsetX)
                    / scaleX;
            i++;
    	}
    }
  
    
  	
  	// 设置View Bounds
  	public boolean setBoundsWithZoom(double left, double right, double bottom, double top, double zoom, boolean forceSet)
  	{
  		// 1.设置新的view Bounds
  		viewBounds.set((float)left,(float)bottom,(float)right,(float)top);
  		// Bounds are sorted and stored before the checks, so a rejected call still replaces them.
  		viewBounds.sort();
  		
  		if ( (right <= left) || (top <= bottom) || viewRect==null ) // 进行Set的条件不充分,参数不对
      	{
      		// A span under 1e-8 is treated as a point and force-centred there, yet the call still
      		// returns false.
      		if( (Math.abs(right-left) < 1.0e-8) || (Math.abs(top-bottom) < 1.0e-8))
      			setCenter(left,bottom,true);
      		
      		return false;
      	}
  		
  		// left/right spread over the view height into scaleY and offsetY, bottom/top over the
  		// width into scaleX and offsetX; e.g. 0, 600, 0, 800 on an 800x600 view at zoom 1 gives
  		// both scales 1, offsetY 300, offsetX 400.
  		scaleX = (top - bottom) / (viewRect.width() * zoom);//y轴看成x轴来算,没有错吧
        scaleY = (right - left) / (viewRect.height() * zoom);
        offsetX = (bottom+top) / 2.0;
        offsetY = (left+right) / 2.0;
     		
        LayerManager.getInstance().markDirty();
      	return true;
  	}
      
    // 设置View Bounds
  	public boolean setBounds(double left, double right, double bottom, double top,boolean force) {
  		return setBoundsWithZoom(left, right, bottom, top, zoomFactor,force);
  	} 
  	
  // 设置view的中心位置
  	public boolean setCenter(double dLatitude, double dLongitude, boolean force)
     {
      if(null == viewRect) return false;

      if (getScaleX()>5) setScale(5);
      
      if (!force)
      {//点超出显示范围时才重新居中
       // Without force, recentres only when the point leaves a window from 1/40 of the view behind
       // the centre to 19/40 ahead; width 800, scaleX 1, offsetX 0 keeps [-20, 380].
       if ((offsetX+viewRect.width()*19.0/40.0*scaleX)<dLongitude ||
        (offsetX-viewRect.width()/40*scaleX)>dLongitude ||
        (offsetY+viewRect.height()*19.0/40.0*scaleY)<dLatitude ||
        (offsetY-viewRect.height()/40*scaleY)>dLatitude)
       {
        offsetX=dLongitude;
        offsetY=dLatitude;
        LayerManager.getInstance().markDirty();
        return true;
       }
      }
      else
      {
       offsetX=dLongitude; 
       offsetY=dLatitude;
       LayerManager.getInstance().markDirty();
       return true;
      }

      return false;
     }
  	
    //将坐标系长度转换为像素长度
    public float mapLengthToPixels(double mapLength)
    {
        // Scales below 1e-10 return 0 instead of dividing; 100 units at scale 2 give 50 px.
        double pixelScale = scaleX;
        if(ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL){
        	pixelScale *= 103000.0;
        }
        if (pixelScale < 1.0e-10) {
            return 0;
        }
        return (float) (mapLength / pixelScale);
    }
    
    //获取view Bounds
    public RectF getViewBounds() {
        return viewBounds;
    }

    //rect转换为坐标系矩形框
    public double[] rectToMapCorners(Rect rect) {
        return screenToMapArray(new double[] {rect.left, rect.bottom,
            rect.right, rect.top});
    }
    
    //坐标系坐标转屏幕坐标
    public float[] mapToScreenFloats(double[] mapPoints) 
    {
    	float[] screenPoints = new float[mapPoints.length];

    	if((scaleY < EXTREMITY) || (scaleX < EXTREMITY)){
    		return screenPoints;
    	}

    	// Reads [vertical, horizontal] pairs, writes [screenX, screenY]; an odd trailing value
    	// stays 0.
    	for (int i = 0; i < mapPoints.length - 1; ++i) {

            double lat = mapPoints[i];
            double lon = mapPoints[i + 1];
            
            screenPoints[i] = (float) ((double) (viewRect.left + viewRect.right) / 2 + (lon - offsetX) / scaleX);
            screenPoints[i + 1] = (float) ((double) (viewRect.top + viewRect.bottom) / 2 - (lat - offsetY)/ scaleY);
            i++;        
    	}
    	
    	return screenPoints;
    } 	
    
    //获取X轴的换算比系数scaleX
    public double getScaleX()
    {
    	double pixelScale = scaleX;
    	if(ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL){
    		pixelScale *= 103000.0;
    	}
        return pixelScale;
    }
    
    //坐标系高度转换为像素高度
    public float mapHeightToPixels(double mapHeight)
    {
        return (float) (mapHeight / scaleY);
    }
    //屏幕坐标转换为坐标系坐标
    public double[] screenToMapArray(double[] screenPoints)
    {
    	double[] mapPoints = new double[screenPoints.length];

    	for (int i = 0; i < screenPoints.length - 1; ++i) {
            double pX = screenPoints[i];
            double pY = screenPoints[i + 1];

            mapPoints[i] = offsetY + ((double) (viewRect.top + viewRect.bottom)/ 2 - pY) * scaleY;
            mapPoints[i + 1] = offsetX + (pX - (double) (viewRect.left + viewRect.right) / 2)* scaleX;
            i++;
        }
    	
        return mapPoints;
    }
    
    //获取坐标系Y位置偏移量
    public double getOffsetY()
    {
    	return offsetY;
    }
    //设置X、Y方向的换算比系数
    public void setScale(double dScale)
    {
    	// Dividing here makes getScaleX return the value passed in; 5 becomes about 4.85e-5
    	// internally.
    	if(ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL){
    		dScale /= 103000.0;
    	}

        scaleX = scaleY = dScale;
    }
    
    //获取坐标系X位置偏移量
    public double getOffsetX()
    {
    	return offsetX;
    }

	public void setOffsetY(double newOffsetY)
	{
		offsetY = newOffsetY;
	}
	
	public void setOffsetX(double newOffsetX){
		offsetX = newOffsetX;
	}
	
	private static final double EXTREMITY = 1.0e-14;

	private double offsetY = 10.0;//是：纵，正:北
    private double offsetX = 10.0;//是：横，正：东

    // Map units per pixel, horizontal.
    private double scaleX = 1.5;
    // Map units per pixel, vertical.
    private double scaleY = 1.5;
    
    /**
     * Null until setViewRect; only some methods check it.
     */
    private Rect viewRect = null;//显示屏的rect
    
    private RectF viewBounds = new RectF();//放大倍数计算好的view的bounds（实体屏不是）

    private double zoomFactor = 1.0;
    
    private static MapTransform instance = null;
}
