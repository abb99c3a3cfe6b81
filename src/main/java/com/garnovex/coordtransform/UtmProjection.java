package com.garnovex.coordtransform;

/**
 * UTM projection (transverse Mercator with the zone's scale factor and false easting).
 */
public class UtmProjection extends CoordTransform {
  public UtmProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_UTM.getValue()), true);
  }

  public void setProjectionPar(GaussParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 0, GaussParams.getCPtr(param), param);
  }
}
