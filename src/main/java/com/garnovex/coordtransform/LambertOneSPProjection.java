/*
 * Creates an owned native transform of the one-parallel Lambert type and passes it a LambertParams
 * record, using kind code 3.
 */
package com.garnovex.coordtransform;

/**
 * Lambert conformal conic projection with one standard parallel.
 */
public class LambertOneSPProjection extends CoordTransform {
  public LambertOneSPProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_LAMBERT.getValue()), true);
  }

  public void setProjectionPar(LambertParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 3, LambertParams.getCPtr(param), param);
  }
}
