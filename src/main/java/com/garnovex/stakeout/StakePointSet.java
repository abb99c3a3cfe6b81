/*
 * Builds named points on a circle around a centre point. Four points A-D are placed by stepping
 * from the heading by the spread. When the static extended flag is set, four more, E-H, are added
 * at right-angle steps. build stores its inputs so rebuild can regenerate the points with the same
 * centre, radius, heading and spread, which RoadLayer calls when the flag changes.
 */
package com.garnovex.stakeout;

import com.garnovex.basiccommon.PointRecord;

import java.util.ArrayList;

public class StakePointSet {

	private PointRecord center = null;
	private ArrayList<PointRecord> points = new ArrayList<PointRecord>();
	
	private double baseHeading = 0;
	private double angle = 0;
	private double radius = 0;
	private double spread = 0;
	private double angleOffset = 0;

	public static boolean extended = false;
	
	/**
	 * The angle is in degrees from north toward east: north adds r·cos and east adds r·sin.
	 * Example: centre (0, 0), r = 10 and angle 90 give about (0, 10). Every point gets height 0.
	 */
	private PointRecord pointAt(double centerN, double centerE, double height, double radius, double angle) {
		PointRecord pt = new PointRecord();
		double radians = Math.PI * angle / (double)180;
		pt.north = centerN + radius * Math.cos(radians);
		pt.east = centerE + radius * Math.sin(radians);
		pt.height = 0;
		return pt;
	}
	
	/**
	 * Before any successful build the centre is null, so this returns 1 and leaves the points
	 * unchanged.
	 */
	public int rebuild() {
		return build(getCenter(), getRadius(), baseHeading, getSpread());
	}
	
	/**
	 * Returns 1 for a null centre and 3 for a radius below 1e-6, both before any field is changed,
	 * and 0 once the points are filled.
	 */
	public int build(PointRecord centerPt, double radius, double heading, double dxy) {
		if (centerPt == null)
			return 1;
		if (radius < 0.000001)
			return 3;
		center = centerPt;
		this.radius = radius;
		this.angle = heading + this.angleOffset;
		this.spread = dxy;
		this.baseHeading = heading;
		
		double baseAngle = heading + this.angleOffset;
		// Example: with heading 0 and spread 10, A, B, C and D land at 10, 30, 190 and 210
		// degrees.
		this.angle += this.spread;

		// Points are replaced rather than appended, so the set holds four or eight points after
		// each build.
		points.clear();
		
		PointRecord pt;
		pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, this.angle);
		pt.name = "A";
		pt.remark = centerPt.remark;
		points.add(pt);

		this.angle += 2 * this.spread;
		pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, this.angle);
		pt.name = "B";
		pt.remark = centerPt.remark;
		points.add(pt);

		this.angle += 180 - 2 * this.spread;
		pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, this.angle);
		pt.name = "C";
		pt.remark = centerPt.remark;
		points.add(pt);

		this.angle += 2 * this.spread;
		pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, this.angle);
		pt.name = "D";
		pt.remark = centerPt.remark;
		points.add(pt);
		
		// 加入扩展点
        if (extended) {
			// Extended points start from the heading without the spread and step by 90 degrees, so
			// with heading 0, E-H land at 90, 180, 270 and 360; H is on the heading itself.
			double extAngle = baseAngle + 90;
	        pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, extAngle);
	        pt.name = "E";
			pt.remark = centerPt.remark;
	        points.add(pt);

			extAngle += 90;
	        pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, extAngle);
	        pt.name = "F";
			pt.remark = centerPt.remark;
	        points.add(pt);

			extAngle += 90;
	        pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, extAngle);
	        pt.name = "G";
			pt.remark = centerPt.remark;
	        points.add(pt);

			extAngle += 90;
	        pt = pointAt(centerPt.north, centerPt.east, centerPt.height, this.radius, extAngle);
	        pt.name = "H";
			pt.remark = centerPt.remark;
	        points.add(pt);
        }
        
		return 0;
	}

	/**
	 * Returns null for out-of-range indices, which is how RoadLayer treats a targetIndex of -1.
	 */
	public PointRecord getPoint(int index) {
		if (index < 0 || index >= getCount())
			return null;
		return points.get(index);
	}
	
	public PointRecord getCenter() {
		return center;
	}
	
	public int getCount() {
		return points != null ? points.size() : 0;
	}
	
	/**
	 * Returns the angle of the last point placed, D, which is heading + 180 + 3·spread, not the
	 * heading.
	 */
	public double getAngle() {
		return angle;
	}

	public double getRadius() {
		return radius;
	}

	public double getSpread() {
		return spread;
	}
}
