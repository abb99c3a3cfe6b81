package com.garnovex.coordtransform;

/**
 * Stereographic 1970 system (fixed definition on the Krassovsky ellipsoid).
 */
public class StereographicProjection70 extends CoordTransform {
  public StereographicProjection70() {
    super(southCoordtransformJNI.new_CCoordTransformType(ProjectType.PT_STEREO_GRAPHIC_70.getValue()), true);
  }

  /**
   * Folder that holds the system's own data files.
   */
  public void setDataPath(String path) {
    southCoordtransformJNI.CCoordTransform_SetDataPath(getCPtr(this), this, path);
  }
}
