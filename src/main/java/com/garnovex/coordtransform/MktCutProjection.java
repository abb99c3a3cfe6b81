/*
 * Creates an owned native transform of the cut Mercator type and passes it an MktParams record
 * with kind code 1.
 */
package com.garnovex.coordtransform;

/**
 * Cut (secant) Mercator projection.
 */
public class MktCutProjection extends CoordTransform {
  public MktCutProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_MKT_CUT.getValue()), true);
  }

  public void setProjectionPar(MktParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 1, MktParams.getCPtr(param), param);
  }
}
