/*
 * Plain value holder for a named stake-out point with easting, northing and elevation, compared
 * and hashed by all four fields.
 */
package com.garnovex.stakeout;

public class StakeoutPoint {

    public String getName() {
        return name;
    }

    public void setEasting(double easting) {
        this.easting = easting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getEasting() {
        return easting;
    }

    public void setNorthing(double northing) {
        this.northing = northing;
    }

    public double getNorthing() {
        return northing;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public double getElevation() {
        return elevation;
    }

    /**
     * Defaults to an empty string so equals and hashCode can call methods on name for a fresh
     * point.
     */
    private String name = "";
    private double easting = 0;
    private double northing = 0;
    private double elevation = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StakeoutPoint that = (StakeoutPoint) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, keeping
        // equals consistent with hashCode.
        if (Double.compare(that.easting, easting) != 0) return false;
        if (Double.compare(that.northing, northing) != 0) return false;
        if (Double.compare(that.elevation, elevation) != 0) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name.hashCode();
        temp = Double.doubleToLongBits(easting);
        // Folds each double's 64 bits into 32 by XORing the high half onto the low half, then
        // mixes the results with multiplier 31.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(northing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(elevation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
