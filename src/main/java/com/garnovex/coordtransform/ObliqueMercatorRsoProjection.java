/*
 * Creates a native transform of the oblique Mercator RSO kind and owns it; setProjectionPar passes
 * a CassiniParams group under index 5, the index ProjectionPar uses for Cassini.
 */
package com.garnovex.coordtransform;

/**
 * Rectified skew orthomorphic (RSO) projection.
 */
public class ObliqueMercatorRsoProjection extends CoordTransform {
  public ObliqueMercatorRsoProjection() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_OLIQUE_MERCATOR_RSO.getValue()), true);
  }

  public void setProjectionPar(CassiniParams param) {
    southCoordtransformJNI.CCoordTransform_SetProjectionPar(getCPtr(this), this, 5, CassiniParams.getCPtr(param), param);
  }
}
