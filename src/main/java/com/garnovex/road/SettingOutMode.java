/*
 * Lists setting-out modes whose integers start at a value read from the native library and rise by
 * one per constant. RoadOperations.setTarget sends swigValue to native code.
 */
package com.garnovex.road;

public enum SettingOutMode {
  SETTING_OUT_MODE_ROAD(southRoadLibJNI.SETTING_OUT_MODE_ROAD_get()),
  SETTING_OUT_MODE_SECTION,
  SETTING_OUT_MODE_STAKE;

  public final int swigValue() {
    return swigValue;
  }

  @SuppressWarnings("unused")
  private SettingOutMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SettingOutMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
