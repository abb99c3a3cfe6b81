/*
 * Creates an owned native transform of the dual stereographic type and passes it Gauss-style
 * parameters with the same kind code that GaussProjection uses.
 */
package com.garnovex.coordtransform;

/**
 * Double (oblique) stereographic projection.
 */
public class DualStereoProjection extends CoordTransform {
  public DualStereoProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_DUAL_STEREO.getValue()), true);
  }

  public void setProjectionPar(GaussParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 0, GaussParams.getCPtr(param), param);
  }
}
