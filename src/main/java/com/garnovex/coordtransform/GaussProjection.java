/*
 * Creates an owned native transform of the Gauss type and passes it a GaussParams record, with a
 * null record sent as handle 0.
 */
package com.garnovex.coordtransform;

/**
 * Gauss-Krueger (transverse Mercator) projection.
 */
public class GaussProjection extends CoordTransform {
  public GaussProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_GAUSS.getValue()), true);
  }

  public void setProjectionPar(GaussParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 0, GaussParams.getCPtr(param), param);
  }
}
