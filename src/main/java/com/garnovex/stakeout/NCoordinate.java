package com.garnovex.stakeout;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * A named surface point: x is north, y east, z the height. Being a JTS Coordinate, a list of them
 * feeds the Delaunay triangulation and the volume calculation directly.
 */
public class NCoordinate extends Coordinate {
    public String name = "";
}
