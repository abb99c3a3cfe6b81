/*
 * Mutable 2D vector with public x and y and an id that defaults to -1. rotate, translate and
 * setPolar change this object, while add and subtract return new vectors, so callers must copy
 * first if the original is still needed. Angles are in radians, counterclockwise from the +x axis.
 */
package com.garnovex.util;

public class Vector2D {

	public double x;
	public double y;
	public long id=-1;

	public Vector2D() {

	}

	public Vector2D(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}
	
	public Vector2D(long id,double x, double y) {
		super();
		this.id=id;
		this.x = x;
		this.y = y;
	}

	/**
	 * The copy keeps the default id of -1 instead of other's id.
	 */
	public Vector2D(Vector2D other) {
		this.x = other.x;
		this.y = other.y;

	}
	
	public static double dot(Vector2D left, Vector2D right){
		
	    double tmp = 0.0;

	    tmp += left.x * right.x;
	    tmp += left.y * right.y;

	    return tmp;
	}

	public double getX() {
		return x;
	}
	/**
	 * Gives the direction from this point to other; from (0,0) to (0,1) it is π/2.
	 */
	public double angleTo(Vector2D other) {
        Vector2D vec = other.subtract(this);
        return vec.angle();
    }
	
	/**
	 * Rebuilt from length and angle. A vector no longer than 1e-6 has angle 0, so it stays on the
	 * +x axis.
	 */
	public Vector2D rotate(double radians) {
		double r = length();
        double a = angle() + radians;
        
        x = r * ((double) (Math.cos(a)));
        y = r * ((double) (Math.sin(a)));

        return this;
    }

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setId(long i) {
		this.id = i;
	}

	public double getY() {
		return y;
	}

	public double distanceTo(Vector2D other) {
        Vector2D vec = this.subtract(other);
        return vec.length();
    }
	
	public void setPolar(double r, double a) {
        
		this.x = r * ((double) (Math.cos(a)));
        this.y = r * ((double) (Math.sin(a)));

    }

	/**
	 * Returns a value in [0, 2π). For (0,-1), acos(0) = π/2, which the lower half-plane step turns
	 * into 3π/2.
	 */
	public double angle() {
        
		double angle = 0.0;
		
		double aLength = this.length();
		
		if(aLength > 1e-6){
			
			double baseVec[] = {1.0, 0};

			double cosVal = Vector2D.dot(this, new Vector2D(baseVec[0], baseVec[1])) / aLength;

			// Clamps rounding overshoot so acos never gets a value above 1.
			if (cosVal >= 1.0) {
				angle = 0.0;
			} else if (cosVal < -1.0) {
				angle = Math.PI;
			} else {
				angle = Math.acos(cosVal);
			}
			// acos only covers [0, π], so vectors below the x axis are mirrored to 2π minus the
			// angle.
			if (this.y < 0.0 && angle > 0.0) {
				angle = 2.0 * Math.PI - angle;
			}
		}

		return angle;
    }

	public Vector2D translate(double x, double y) {
        this.x += x;
        this.y += y;
        return this;
    }

	public Vector2D add(Vector2D p) {
        return new Vector2D(x + p.x, y + p.y);
    }

	public double length() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

	public Vector2D subtract(Vector2D v) {
        return new Vector2D(x - v.x, y - v.y);
    }

	public long getId() {
		return this.id;
	}

	@Override
	public String toString() {
		return "CVector{" +
				"x=" + x +
				", y=" + y +
				'}';
	}
}
