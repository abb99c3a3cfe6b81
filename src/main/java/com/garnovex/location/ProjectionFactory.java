/*
 * Builds a configured CoordTransform from a CoordinateSystemParameter and reads a reference
 * longitude from the same parameters. createProjection picks a concrete projection by projection
 * type, hands it the matching parameter group, then applies the settings common to every type in a
 * fixed sequence. Several types share one group: Gauss parameters also serve UTM and both
 * tangent-circle stereographic kinds, and Lambert parameters serve both Lambert types. The 70 and
 * 30 stereographic systems take no projection parameters and instead receive the current project
 * path from ProjectManager as their data path.
 */
package com.garnovex.location;

import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CoordTransformMktTwo;
import com.garnovex.coordtransform.CoordTransformObliMkt;
import com.garnovex.coordtransform.CoordTransformStereo;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.DualStereoProjection;
import com.garnovex.coordtransform.ElvCalcType;
import com.garnovex.coordtransform.GaussProjection;
import com.garnovex.coordtransform.LambertDualLatProjection;
import com.garnovex.coordtransform.LambertOneSPProjection;
import com.garnovex.coordtransform.MktCutProjection;
import com.garnovex.coordtransform.MktTangProjection;
import com.garnovex.coordtransform.ObliqueMercatorRsoProjection;
import com.garnovex.coordtransform.StereographicProjection30;
import com.garnovex.coordtransform.StereographicProjection70;
import com.garnovex.coordtransform.UtmProjection;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.SettingManager;

public class ProjectionFactory
{  
    //坐标投影工厂类
	public static CoordTransform createProjection(CoordinateSystemParameter coordSysPara)
	{
    	// Every branch, including default, assigns tempCoord, so the common setup below always
    	// runs on a constructed object.
    	CoordTransform tempCoord;
    	
    	switch(coordSysPara.getProjType()){
        	case PT_NULL: 
            {
                // PT_NULL, like any unlisted type, gets the base CoordTransform with no projection
                // parameters.
                tempCoord=new CoordTransform();
            }
            break;
	        
	        case PT_GAUSS://Gauss
	        {
	            tempCoord=new GaussProjection();
	            ((GaussProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getGaussParams());
	        }
	        break;
	        
	        case PT_UTM://Utm
	        {
	            tempCoord=new UtmProjection();
	            ((UtmProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getGaussParams());
	        }
	        break;
	
	        
	        case PT_MKT_TANG://MKT Tangent
	        {
	            tempCoord=new MktTangProjection();
	            ((MktTangProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getMktParams());
	        }
	        break;
	        
	        case PT_MKT_CUT://MKT Cut
	        {
	            tempCoord=new MktCutProjection();
	            ((MktCutProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getMktParams());
	        }
	        break;


	        case PT_OLIQUE_MERCATOR_RSO://RSO
	        {
	            tempCoord=new ObliqueMercatorRsoProjection();
	            ((ObliqueMercatorRsoProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getCassiniParams());
	        }
	        break;
	        
	        case PT_STEREO_GRAPHIC: //单切圆
	        {
	            tempCoord=new CoordTransformStereo();
	            ((CoordTransformStereo)tempCoord).setProjectionPar(coordSysPara.getProjPar().getGaussParams());
	        }
	        break;
	        
	        case PT_DUAL_STEREO: //双切圆
	        {
	            tempCoord=new DualStereoProjection();
	            ((DualStereoProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getGaussParams());
	        }
	        break;
	        
	        case PT_LAMBERT:
	        {
	            tempCoord=new LambertOneSPProjection();
	            ((LambertOneSPProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getLambertParams());
	        }
	        break;
	        
	        case PT_STEREO_GRAPHIC_70://70坐标系
	        {
	            tempCoord=new StereographicProjection70();
	            ((StereographicProjection70)tempCoord).setDataPath(ProjectManager.getInstance().getCurrentProjectPath());//设置70坐标系存放的路径
	        }
	        break;
	        
	        case PT_STEREO_GRAPHIC_30://30坐标系
	        {
	            tempCoord=new StereographicProjection30();
	            ((StereographicProjection30)tempCoord).setDataPath(ProjectManager.getInstance().getCurrentProjectPath());//设置30坐标系存放的路径
	        }
	        break;
	        
	        case PT_LAMBERT_DUAL_LAT:
	        {
	            tempCoord=new LambertDualLatProjection();
	            ((LambertDualLatProjection)tempCoord).setProjectionPar(coordSysPara.getProjPar().getLambertParams());
	        }
	        break;
	        
	        // Both oblique Mercator labels build the same transform from the same parameter group.
	        case PT_OBLIQUE_MERCATOR://hotine
	        case PT_OBLIQUE_MERCATOR_HOTINE://hotine
	        {
	            tempCoord=new CoordTransformObliMkt();
	            ((CoordTransformObliMkt)tempCoord).setProjectionPar(coordSysPara.getProjPar().getObliqueMercatorParams());
	        }
	        break;
	        case PT_OBLIQUE_MERCATOR_TWO://斜方位角
	        {
	            tempCoord=new CoordTransformMktTwo();
	            ((CoordTransformMktTwo)tempCoord).setProjectionPar(coordSysPara.getProjPar().getMktTwoProjectionPar());
	        }
	        break;
	        default:
	            tempCoord=new CoordTransform();
	    	    break;
        }
    	
    	// The source ellipsoid is always set; the target is set to that same ellipsoid only when
    	// geographic coordinates are selected and the seven-parameter transform is disabled, and
    	// is otherwise not set here.
    	tempCoord.setSourceEllipsoid(coordSysPara.getEllipsoidPar());
    	if(SettingManager.getInstance().getSettings().getCoordinateSettings().isGeographic() && !coordSysPara.getSevenPar().isEnabled()){
    		// 地理坐标
    		tempCoord.setTargetEllipsoid(coordSysPara.getEllipsoidPar());
    	}
    	// The seven, four, height-fit, vertical balance and correction groups are passed on every
    	// time, whether or not they are enabled.
    	tempCoord.setSevenPar(coordSysPara.getSevenPar());
    	tempCoord.setFourPar(coordSysPara.getFourPar());
    	tempCoord.setHFitPar(coordSysPara.getHFitPar());
    	tempCoord.setVerBalanPar(coordSysPara.getVerBalanPar());
    	tempCoord.setCorrectPar(coordSysPara.getCorrectPar());
    	tempCoord.setElvCalcType(coordSysPara.getElvCalcType());
        // An elevation file is attached only when a calculation type is chosen, built as project
        // path + "/" + model file name, after the type itself was set.
        if(ElvCalcType.ECT_NULL != coordSysPara.getElvCalcType()){
        	tempCoord.setElvFilePath(ProjectManager.getInstance().getCurrentProjectPath()+"/"+coordSysPara.getElvModeFileName());
        }
    	return tempCoord;
    }
    
    //获得面比例尺的参考尺长
    public static double getRefDistance(CoordinateSystemParameter coordSysPara){
        // Types not listed below, such as PT_NULL, the 70 and 30 stereographic systems and
        // PT_OBLIQUE_MERCATOR_TWO, keep this 1.0E10 default.
        double dRefDistance=1.0E10;
        
        switch(coordSysPara.getProjType()){
	        case PT_GAUSS:
	        case PT_UTM:
	        case PT_DUAL_STEREO:
	        case PT_STEREO_GRAPHIC:
	        	// Returns the central meridian, read from the same group createProjection uses for
	        	// these types.
	        	dRefDistance=coordSysPara.getProjPar().getGaussParams().getCentralMeridian();
	    	    break;
	    	    
	        case PT_MKT_CUT:
	        case PT_MKT_TANG:
	        	dRefDistance=coordSysPara.getProjPar().getMktParams().getCentralMeridian();
	            break;
	            
	        case PT_OLIQUE_MERCATOR_RSO:
	        	dRefDistance=coordSysPara.getProjPar().getCassiniParams().getCentralMeridian();
	            break;
	        case PT_OBLIQUE_MERCATOR:
	        case PT_OBLIQUE_MERCATOR_HOTINE:
	        	// Oblique Mercator types report their centre longitude instead.
	        	dRefDistance=coordSysPara.getProjPar().getObliqueMercatorParams().getCenterLongitude();
	            break;
	            
	        case PT_LAMBERT:
	        case PT_LAMBERT_DUAL_LAT:
	        	dRefDistance=coordSysPara.getProjPar().getLambertParams().getCentralMeridian();
	            break;
	            
	        default:
	        break;
        }
        return dRefDistance;
    }
}
