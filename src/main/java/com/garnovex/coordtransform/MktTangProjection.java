/*
 * Creates an owned native transform of the tangent Mercator type and passes it an MktParams record
 * with kind code 1.
 */
package com.garnovex.coordtransform;

/**
 * Tangent Mercator projection.
 */
public class MktTangProjection extends CoordTransform {
  public MktTangProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_MKT_TANG.getValue()), true);
  }

  public void setProjectionPar(MktParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 1, MktParams.getCPtr(param), param);
  }
}
