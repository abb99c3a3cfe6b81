package com.garnovex.basic.tool;

/**
 * Receives the values an input fragment has calculated, so the hosting screen can show them.
 */
public interface CalculateCallback {
    void onCalComplete(double[] results);
}
