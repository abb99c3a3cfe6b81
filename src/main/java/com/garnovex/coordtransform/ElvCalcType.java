package com.garnovex.coordtransform;

/**
 * How heights are computed: no elevation model, an elevation (geoid) model file, or the model file plus the height fitting parameters. The value of a constant is its position.
 */
public enum ElvCalcType {
  ECT_NULL,
  ECT_MODEL,
  ECT_MODEL_FIT;

  public int getValue() {
    return ordinal();
  }

  /**
   * Unknown values give ECT_NULL.
   */
  public static ElvCalcType fromValue(int value) {
    ElvCalcType[] all = values();
    return value >= 0 && value < all.length ? all[value] : ElvCalcType.ECT_NULL;
  }
}
