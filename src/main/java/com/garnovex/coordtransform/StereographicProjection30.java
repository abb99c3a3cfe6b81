package com.garnovex.coordtransform;

/**
 * Stereographic 1930 system (fixed definition on the International 1924 ellipsoid).
 */
public class StereographicProjection30 extends CoordTransform {
  public StereographicProjection30() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_STEREO_GRAPHIC_30.getValue()), true);
  }

  /**
   * Folder that holds the system's own data files.
   */
  public void setDataPath(String path) {
    southCoordtransformJNI.CCoordTransform_SetDataPath(getCPtr(this), this, path);
  }
}
