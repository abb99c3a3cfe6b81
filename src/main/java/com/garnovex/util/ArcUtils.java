/*
 * Turns three points into a circle centre, radius and start/end angles held in a MapViewState, and
 * turns such a state back into a polyline with sampleArc. sampleArc spaces its points using the
 * chord-deviation rule in segmentCount. arcThroughPoints and circlePoints chain these two steps,
 * and bulge reduces the same three-point arc to a single tangent value. offsetCurve stands apart
 * and hands a point list to the JTS offset-curve builder.
 */
package com.garnovex.util;

import android.graphics.RectF;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.operation.buffer.BufferParameters;
import com.vividsolutions.jts.operation.buffer.OffsetCurveBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Arcs are carried in a MapViewState, angles in degrees, with sweepIncreasing set when sampling
 * runs toward increasing angles.
 */
public class ArcUtils {


    /**
     * Returns how many chords an arc is split into so that no chord strays more than maxLength
     * from the arc; maxLength acts as the sagitta h, and 2*acos((r-h)/r) is the central angle of a
     * chord with sagitta h.
     */
    public static int segmentCount(double includedAngle, double arcRadius, double segmentMaxLength) {

        double ra = (1.0/128.0)*arcRadius ;
        double maxLength = segmentMaxLength ;
        // the smaller of the given length and radius/128 is used
        if( !(maxLength < ra))
            maxLength = ra ;

        // For radius 128 and segmentMaxLength 0.5, ra is 1 and h stays 0.5, so (128-0.5)/128 =
        // 0.99609 and a = 0.1768 rad, about 10.13 degrees. Whenever radius/128 is the smaller
        // value, the ratio is 127/128 and a is about 14.3 degrees whatever the radius.
        double a = Math.acos( (arcRadius - maxLength) / arcRadius ) * 2.0;

        // Truncating and adding one keeps each chord within a: a 90 degree arc at 10.13 degrees
        // per chord gives (int)8.88 + 1 = 9.
        int n = (int)(includedAngle/Math.toDegrees(a)) + 1 ;
        return n ;
    }

    public static ArrayList<Vector2D> offsetCurve( ArrayList<Vector2D> arrayPoints, float LOffset, boolean isClose
    ) {

        // Fewer than two points cannot form a line, so the caller's own list is returned as is.
        if( arrayPoints.size() < 2)
            return arrayPoints ;

        PrecisionModel precisionModel = new PrecisionModel(PrecisionModel.FLOATING) ;
        OffsetCurveBuilder offsetBuilder = new OffsetCurveBuilder( precisionModel, new BufferParameters(5,3,2,10.0)) ;


        // For a closed shape the first point is repeated at the end, so JTS receives a closed
        // ring.
        Coordinate Coord[]=  new Coordinate[ isClose ? (arrayPoints.size()+1) : arrayPoints.size()] ;

        for( int i=0; i<arrayPoints.size(); ++i)
            Coord[i] = new Coordinate( arrayPoints.get(i).x, arrayPoints.get(i).y) ;

        if(isClose)
            Coord[Coord.length-1] = new Coordinate( arrayPoints.get(0).x, arrayPoints.get(0).y) ;

        // Only the x and y of the offset coordinates are carried into the returned vectors.
        Coordinate Coord1[] = offsetBuilder.getOffsetCurve( Coord , (double) LOffset);
        ArrayList<Vector2D> points = new ArrayList<Vector2D>();
        for( int i=0; i<Coord1.length; ++i) {
            points.add(new Vector2D( Coord1[i].x,Coord1[i].y));
        }
        return points ;
    }

    public static List<Vector2D> sampleArc( MapViewState arc) {

        // get the center point of the circumscribing bounds
        Vector2D center = arc.getCenter() ;
        double radius = arc.getRadius() ;
        double startAngle = arc.getStartAngle() ;
        double endAngle = arc.getEndAngle() ;
        boolean isClockWise = arc.isSweepIncreasing() ;

        // build new list to return the samples in
        ArrayList<Vector2D> result = new ArrayList<Vector2D>();

        // included angle of the arc in degrees
        double includedAngle;
        // The included angle is measured in the sweep direction and wrapped into the range 0 to
        // 360. Sweeping up from 350 to 10 gives 10-350+360 = 20, sweeping down from 10 to 350 also
        // gives 20, and equal start and end angles give 0.
        if( isClockWise ) {
            if (endAngle < startAngle)
                includedAngle = endAngle - startAngle + 360.0;
            else
                includedAngle = endAngle - startAngle;
        }
        else{
            if (startAngle < endAngle)
                includedAngle = startAngle - endAngle + 360.0;
            else
                includedAngle = startAngle - endAngle;
        }

        int n = segmentCount( includedAngle, radius, 0.5) ;

        // An even split means the n+1 loop positions run from startAngle to startAngle plus or
        // minus includedAngle.
        double increment = (includedAngle / n );
        if( !isClockWise )
            increment = - increment ;    // decrement if going counter-clockwise

        // The radius vector at startAngle, so center plus offset is the first sample.
        Vector2D offset = new Vector2D(radius, 0 );
        offset.rotate(Math.toRadians(startAngle));

        Vector2D lastPoint = new Vector2D() ;
        int iCount = 0 ;
        for( int i=0; i<=n; ++i) {
            Vector2D p = center.add(offset);
            // A point within 1e-6 of the last kept point is skipped, so a zero-length arc yields
            // one point. The check only looks at the previous kept point, so a full circle keeps a
            // closing point equal to its first.
            if( iCount==0 || 1.0e-6<lastPoint.subtract(p).length() ) {
                result.add(center.add(offset));
                ++iCount ;
                lastPoint = p ;
            }
            offset.rotate(Math.toRadians(increment));
        }

        return result;
    }

    /**
     * Null when arcFromThreePoints finds the points collinear or repeated; only the first three
     * entries are read.
     */
    public static List<Vector2D> arcThroughPoints( ArrayList<Vector2D> points){
        MapViewState arcState = arcFromThreePoints(points);
        return arcState != null ? sampleArc(arcState) : null ;
    }

    public static List<Vector2D> circlePoints( ArrayList<Vector2D> points){
        MapViewState arcState = circleFromThreePoints(points);
        return arcState != null ? sampleArc(arcState) : null ;
    }

    public static MapViewState arcFromThreePoints( ArrayList<Vector2D> points ) {

        double x1 = points.get(0).getX();
        double y1 = points.get(0).getY();

        double x2 = points.get(1).getX();
        double y2 = points.get(1).getY();

        double x3 = points.get(2).getX();
        double y3 = points.get(2).getY();

        // Being equidistant from p1 and p2, and from p1 and p3, gives f1*cx + f2*cy = f5 and f3*cx
        // + f4*cy = f6. det is the negated determinant of this system, which is why cx and cy
        // carry a leading minus.
        double f1 = x1 - x2, f2 = y1 - y2, f3 = x1 - x3, f4 = y1 - y3,
                f5 = (x1 * x1 - x2 * x2 + (y1 * y1 - y2 * y2)) / 2.0,
                f6 = (x1 * x1 - x3 * x3 + (y1 * y1 - y3 * y3)) / 2.0,
                det = f2 * f3 - f1 * f4;
        // A near-zero determinant means collinear or repeated points. The 0.001 threshold is
        // absolute, so whether a set of points is rejected depends on the coordinate scale.
        if (Math.abs(det) > .001) {
            MapViewState arcState = new MapViewState() ;
            double cx = -(f4 * f5 - f2 * f6) / det;
            double cy = -(f1 * f6 - f3 * f5) / det;
            arcState.setCenter(new Vector2D( cx, cy ));
            double dx = x1 - cx, dy = y1 - cy;
            double r = Math.sqrt(dx * dx + dy * dy);
            arcState.setRadius(r) ;
            double angle1 = Math.toDegrees(Math.atan2(dy, dx )) ;
            double angle2 = Math.toDegrees(Math.atan2(y2 - cy, x2 - cx )) ;
            double angle3 = Math.toDegrees(Math.atan2(y3 - cy, x3 - cx )) ;

            // Both deltas measure upward from angle1 into (0,360], so of p2 and p3, the point with
            // the smaller delta is reached first on an increasing sweep.
            double angle2Delta = 0.0 ;
            if (angle1 < angle2)
                angle2Delta = angle2 - angle1;
            else
                angle2Delta = angle2 - angle1 + 360.0;

            double angle3Delta = 0.0 ;
            if (angle1 < angle3)
                angle3Delta = angle3 - angle1;
            else
                angle3Delta = angle3 - angle1 + 360.0;

            // If p3 lies further up than p2, the increasing sweep from p1 passes p2 before
            // reaching p3. Example: (1,0),(0,1),(-1,0) give centre (0,0), r 1, angles 0, 90 and
            // 180, deltas 90 and 180, so sweepIncreasing is true.
            boolean isClockWise = angle3Delta > angle2Delta;
            RectF rectF = new RectF( (float) (cx - r),(float)(cy - r),(float)( cx + r), (float)( cy + r)) ;
            arcState.setBounds(rectF);
            arcState.setSweepIncreasing(isClockWise);
            arcState.setStartAngle(angle1);
            arcState.setEndAngle(angle3);
            return arcState;
        }
        return null;
    }

    /**
     * Uses the same centre and radius solution as arcFromThreePoints, but describes the full
     * circle from 0 to 360 degrees, increasing, and does not set bounds.
     */
    public static MapViewState circleFromThreePoints( ArrayList<Vector2D> points ) {

        double x1 = points.get(0).getX();
        double y1 = points.get(0).getY();

        double x2 = points.get(1).getX();
        double y2 = points.get(1).getY();

        double x3 = points.get(2).getX();
        double y3 = points.get(2).getY();

        double f1 = x1 - x2, f2 = y1 - y2, f3 = x1 - x3, f4 = y1 - y3,
                f5 = (x1 * x1 - x2 * x2 + (y1 * y1 - y2 * y2)) / 2.0,
                f6 = (x1 * x1 - x3 * x3 + (y1 * y1 - y3 * y3)) / 2.0,
                det = f2 * f3 - f1 * f4;
        if (Math.abs(det) > .001) {
            MapViewState arcState = new MapViewState() ;
            double cx = -(f4 * f5 - f2 * f6) / det;
            double cy = -(f1 * f6 - f3 * f5) / det;
            arcState.setCenter(new Vector2D( cx, cy ));
            double dx = x1 - cx, dy = y1 - cy;
            double r = Math.sqrt(dx * dx + dy * dy);
            arcState.setRadius(r) ;

            arcState.setSweepIncreasing(true);
            arcState.setStartAngle(0.0);
            arcState.setEndAngle(360.0);
            return arcState;
        }
        return null;
    }

    public static double bulge( ArrayList<Vector2D> points ) {
        MapViewState arcState = arcFromThreePoints(points) ;
        if(arcState == null)
            return 0.0 ;
        double arcAngle = 0.0 ;
        if(arcState.isSweepIncreasing()) {
            arcAngle = arcState.getEndAngle() - arcState.getStartAngle() ;
            if(arcAngle<0)
                arcAngle += 360.0 ;
        }
        else{
            arcAngle = arcState.getStartAngle() - arcState.getEndAngle() ;
            if(arcAngle<0)
                arcAngle += 360.0 ;
        }
        // The tangent of a quarter of the included angle is the usual polyline bulge: a 180 degree
        // arc gives tan(45) = 1, which is returned as -1 when the sweep is increasing.
        double bulge = Math.tan(Math.toRadians(arcAngle/4.0)) ;
        return arcState.isSweepIncreasing() ? (-bulge) : bulge ;
    }
}
