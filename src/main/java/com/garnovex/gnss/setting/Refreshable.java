/*
 * A single refresh() hook that screens such as SatelliteSnrFragment implement to reload their
 * data.
 */
package com.garnovex.gnss.setting;

public interface Refreshable {
    public void refresh();
}
