/*
 * Creates an owned native transform of the two-parallel Lambert type and passes it a LambertParams
 * record, using kind code 3 as the one-parallel class does.
 */
package com.garnovex.coordtransform;

/**
 * Lambert conformal conic projection with two standard parallels.
 */
public class LambertDualLatProjection extends CoordTransform {
  public LambertDualLatProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_LAMBERT_DUAL_LAT.getValue()), true);
  }

  public void setProjectionPar(LambertParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 3, LambertParams.getCPtr(param), param);
  }
}
