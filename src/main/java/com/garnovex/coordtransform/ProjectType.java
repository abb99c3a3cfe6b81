package com.garnovex.coordtransform;

/**
 * Projection kinds of a coordinate system, in the order of the projection list of the editing screens. The value of a constant is its position.
 */
public enum ProjectType {
  PT_NULL,
  PT_GAUSS,
  PT_UTM,
  PT_MKT_TANG,
  PT_MKT_CUT,
  PT_OLIQUE_MERCATOR_RSO,
  PT_OBLIQUE_MERCATOR_TWO,
  PT_STEREO_GRAPHIC,
  PT_DUAL_STEREO,
  PT_LAMBERT,
  PT_LAMBERT_DUAL_LAT,
  PT_STEREO_GRAPHIC_70,
  PT_STEREO_GRAPHIC_30,
  PT_OBLIQUE_MERCATOR,
  PT_OBLIQUE_MERCATOR_HOTINE,
  PT_CASSINI,
  PT_CASSINI_TO_RSO,
  PT_OLD_CASSINI;

  public int getValue() {
    return ordinal();
  }

  /**
   * Unknown values give PT_NULL.
   */
  public static ProjectType fromValue(int value) {
    ProjectType[] all = values();
    return value >= 0 && value < all.length ? all[value] : ProjectType.PT_NULL;
  }
}
