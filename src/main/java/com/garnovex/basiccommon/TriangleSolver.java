/*
 * Solves plane triangles from several kinds of known data: three sides, three vertex coordinates,
 * two sides with their included angle, or one side with two angles. It also places survey points
 * relative to the line between two known points. Angles go in and come out in degrees. Solvers
 * that get impossible input return null instead of throwing. The two private helpers, heronArea
 * and sideAngle, compute the areas and angles for the side-based solvers.
 */
package com.garnovex.basiccommon;

public class TriangleSolver {
	/**
	 * Heron's formula with half-perimeter s; for sides 3, 4, 5, s = 6 and the area is
	 * sqrt(6*3*2*1) = 6. Callers check the triangle inequality first, because otherwise the
	 * product can go negative and give NaN.
	 */
	private double heronArea(double a, double b, double c) {
		double s = (a+b+c)/2.0;
		return Math.sqrt(s*(s-a)*(s-b)*(s-c));
	}
	/**
	 * Law of cosines: returns, in degrees, the angle between sides a and b, which is the angle
	 * opposite c; for 3, 4, 5 it is acos(0) = 90.
	 */
	private double sideAngle(double a, double b, double c) {
		return Math.acos((a*a+b*b-c*c)/(2.0*a*b))*180.0/Math.PI;
	}
	//边边边方程求解三角形
	public double[] solveAnglesFromSides(double a, double b, double c){
		double[] result;
		// Strict inequalities reject zero or negative sides and flat (collinear) triangles such as
		// 1, 2, 3.
		if(a<=0 || b<=0 || c<=0 || a+b<=c || a+c<=b || b+c<=a) { return null; }
		// Layout: [0] angle opposite c, [1] angle opposite b, [2] angle opposite a, [3] area.
		result = new double[4];
		result[0] = sideAngle(a, b, c);
		result[1] = sideAngle(a, c, b);
		result[2] = sideAngle(b, c, a);
		result[3] = heronArea(a, b, c);
		return result;
	}
	
	//已知两点边夹角求解三角形
	//返回值：第一个数为起点到垂足的距离，第二个数为终点到垂足的距离，第三个数为待求点到路线的偏距，第四个数为夹角
	public double[] solveFromTwoPoints(double x1, double y1,double x2, double y2,double x3, double y3){
		double[] result;//返回内容
		double a,b,c,d;
		double p,h;
		double side1, side2;
		//若两个起点坐标一样直接返回空值
		if (Math.abs(x1 - x2) < 0.000001 && Math.abs(y1 - y2) < 0.000001) return null;
		result = new double[4];
		//两夹边
		b = Math.sqrt(Math.pow((x2 - x3), 2) + Math.pow((y2 - y3), 2));
		a = Math.sqrt(Math.pow((x1 - x3), 2) + Math.pow((y1 - y3), 2));
		//夹角对边
		c = Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
		p = (a+b+c)/2;
		//夹角对边上高
		h = 2*Math.sqrt(p*(p-a)*(p-b)*(p-c))/c;
		//两短边
		side1 = Math.sqrt(Math.pow(a, 2) - Math.pow((0-h),2));
		side2 = Math.sqrt(Math.pow(b, 2) - Math.pow((0-h),2));
		// atan2 gives the directions from point 2 toward point 1 and toward point 3, in the range
		// (-180, 180] once converted to degrees.
		d = Math.atan2(y1 - y2, x1 - x2);
		double d1 = Math.atan2(y3 - y2, x3 - x2);
		double angle1 = d * 180 / Math.PI;
		double angle2 = d1 * 180 / Math.PI;
		//判断d夹角所处位置
		if (angle1 < 0.000001) {
			angle1 += 360;
		}
		if (angle1 >= 360) {
			angle1 -= 360;
		}
		if (angle2 < 0.000001) {
			angle2 += 360;
		} else if (angle2 >= 360) {
			angle2 -= 360;
		}
		// This folds the difference of the two bearings into an angle of at most 180. In the
		// example above angle1 = 180 and angle2 = 90, so d = 90.
		d = 180 - (angle1 - angle2);
		if (d > 180) d = d - 360;

		result[0] = side1;
		result[1] = side2;
		result[2] = h;
		result[3] = d;
		return result;
	}
//据输入类型计算点;
//0.与起点或终点距离及偏距;
//1.角度与终点距离交会;
//2.两边长距离交会;
	public double[] computeAlignmentPoint(double x1, double y1,
			double x2, double y2,
			double hd,
			double offset,
			int offsetLR,
			int calcMode,
			int inputMode){
		// Only mode 2 can return null; an unknown inputMode returns {0,0}.
		double[] result={0.0,0.0};//返回内容
		double lc, t, a, a1;
		// lc is the baseline length and t the direction from start to end in radians. Mode 0
		// divides by lc, so coincident points there give NaN.
		lc = Math.sqrt(Math.pow((x1-x2), 2) + Math.pow((y1-y2), 2));
		t = Math.atan2(y2 - y1, x2 - x1);

		if(inputMode==0){//以起点或终点前方距离偏距
			if (1 == calcMode){//以终点为基准
				// The distance measured from the end is turned into a distance from the start.
				hd = lc - hd;
			}
			x1 = x1 + (x2 - x1) * hd / lc;
			y1 = y1 + (y2 - y1) * hd / lc;

			a = 0;
			// offsetLR 0 offsets toward t - 90 degrees and 1 toward t + 90 degrees. Any other
			// value leaves a = 0, which offsets along +x. Example: start (0,0), end (10,0), hd 4,
			// offset 2, offsetLR 1 gives (4, 2).
			if(offsetLR == 0){
				a = t - (Math.PI) / 2;
			} else if(offsetLR == 1){
				a = t + (Math.PI) / 2;
			}

			result[0] = x1 + Math.cos(a) * offset;
			result[1] = y1 + Math.sin(a) * offset;
		} else if(inputMode == 1) {//以某角度在终点位置交会;
			if(offsetLR==0){//左设为逆时针增加角度
				a= t - (Math.PI * offset / 180);
			} else if(offsetLR == 1) {//右设为正时针增加角度
				a= t + (Math.PI * offset / 180);
			} else{
				a = (Math.PI * offset / 180);
			}

			result[0] = x2 + Math.cos(a) * hd;
			result[1] = y2 + Math.sin(a) * hd;
		} else if(inputMode == 2){//以两边长距离交会;
			// Here hd and offset are the two circle radii, around the start and around the end;
			// the guards require that the circles intersect.
			if (hd < 0.000001) return null;//判断第一边长是否输入
			if (offset < 0.000001) return null;//判断第二边长是否输入
			if (Math.abs(x1 - x2) < 0.000001 && Math.abs(y1 - y2) < 0.000001) return null;//判断两已知点是否重合
			if (hd + offset - lc < 0.000001) return null;//判断两已知边之和是否大于水平距离;
			if (Math.abs(hd - offset) - lc > 0.000001) return null;//判断两已知边之差是否大于水平距离;

			double sqDiff, numerator, dy;
			double s, k, sy;
			double qa, qb, qc, disc;
			double x3_1, x3_2, yy1, yy2;
			int llt=(t<0.000001)?-1:(t==0.000001)?0:1;
			// Subtracting the two circle equations leaves a linear equation, the common chord,
			// which is rearranged here as y = s + k*x.
			sqDiff = Math.pow(x2, 2) - Math.pow(x1, 2) + Math.pow(y2, 2) - Math.pow(y1, 2);
			numerator = Math.pow(offset, 2) - Math.pow(hd, 2) - sqDiff;
			dy = y1 - y2;

			//两圆公共弦所在直线 y=s+k*x
			s = numerator / (dy * 2);
			k = (x2 - x1) / dy;
			sy = s - y1;
			//代入第一个圆得一元二次方程 qa*x^2+qb*x+qc=0
			qa = Math.pow(k, 2) + 1;
			qb = (sy * k - x1) * 2;
			qc = Math.pow(x1, 2) + Math.pow(sy, 2) - Math.pow(hd, 2);
			// After substituting into the first circle, the guards above keep the discriminant at
			// or near zero or above; rounding could still make it slightly negative and give NaN.
			disc = Math.sqrt(Math.pow(qb, 2) - 4 * qa * qc);

			x3_1 = (-qb + disc) / (qa * 2);
			x3_2 = (-qb - disc) / (qa * 2);
			yy1 = k * x3_1 + s;
			yy2 = s + k * x3_2;
			//两点同高时公共弦为竖直线 x=常数
			if (Math.abs(dy) < 0.000001) {
				x3_1 = (Math.pow(hd, 2) - Math.pow(offset, 2) + Math.pow(x2, 2) - Math.pow(x1, 2)) / ((x2 - x1) * 2);
				x3_2 = x3_1;
				yy1 = y1 + Math.sqrt(Math.pow(hd, 2) - Math.pow(x3_1 - x1, 2));
				yy2 = y1 - Math.sqrt(Math.pow(hd, 2) - Math.pow(x3_1 - x1, 2));
			}
			//判断两交点相对起点的方位
			a=Math.atan2(yy1 - y1, x3_1 - x1);
			double aa=(a<0.000001)?(a + 2 * Math.PI):a;
	
			a1=Math.atan2(yy2 - y1, x3_2 - x1);
			double aa1=(a1<0.000001)?(a1 + 2 * Math.PI):a1;

			// Right takes the intersection on the t + 90 degree side of the line, as in mode 0,
			// left the other one. Other offsetLR values return {0,0}.
			if(offsetLR==1){//右边；
				// In the example above t = 0, so sin(a - t) is positive for (3.6, 4.8); right
				// returns that point and left returns (3.6, -4.8).
				if (Math.sin(a1 - t) > Math.sin(a - t)) {
					result[0] = x3_2;
					result[1] = yy2;
				} else {
					result[0] = x3_1;
					result[1] = yy1;
				}
			} else if(offsetLR==0){//左边
				if (Math.sin(a1 - t) < Math.sin(a - t)) {
					result[0] = x3_2;
					result[1] = yy2;
				} else {
					result[0] = x3_1;
					result[1] = yy1;
				}
			}
		}

		return result;
	}


//最小包围盒中心计算
	public double[] boundingCenter(double[] dxyz){
		// dxyz holds three points as interleaved x,y pairs in indexes 0 to 5. The result is the
		// center of their axis-aligned box, and result[2] stays 0. Example: (0,0), (4,0), (0,2)
		// gives (2,1).
		double[] result={0,0,0};
		double minX,x1,x2,x3;
		double maxX,minY,y1,y2,y3;
		double maxY;
		x1 = dxyz[0];
		x2 = dxyz[2];
		x3 = dxyz[4];
		y1 = dxyz[1];
		y2 = dxyz[3];
		y3 = dxyz[5];

		minX = (x1 < x2) ? x1 : x2;
		minX = (minX < x3) ? minX : x3;

		maxX = (x1 > x2) ? x1 : x2;
		maxX = (maxX > x3) ? maxX : x3;

		minY = (y1 < y2) ? y1 : y2;
		minY = (minY < y3) ? minY : y3;

		maxY = (y1 > y2) ? y1 : y2;
		maxY = (maxY > y3) ? maxY : y3;

		result[0] = (maxX + minX) / 2;
		result[1] = (maxY + minY) / 2;
		return result;
	}

	public double[] solveFromVertices(double[] x, double[] y) {
		// Only exactly repeated vertices are caught here; collinear vertices are rejected by the
		// triangle-inequality check below.
		if((x[0]==x[1] && y[0]==y[1]) ||
			(x[0]==x[2] && y[0]==y[2]) ||
			(x[2]==x[1] && y[2]==y[1])) { return null; }
		// Layout: [0..2] sides opposite vertices 0, 1 and 2, [3..5] angles at those vertices in
		// degrees, [6] area.
		double[] result = new double[7];
		result[0] = Math.sqrt(Math.pow(x[1]-x[2], 2)+Math.pow(y[1]-y[2], 2));
		result[1] = Math.sqrt(Math.pow(x[0]-x[2], 2)+Math.pow(y[0]-y[2], 2));
		result[2] = Math.sqrt(Math.pow(x[0]-x[1], 2)+Math.pow(y[0]-y[1], 2));
		if(result[0]<=0 || result[1]<=0 || result[2]<=0 || result[0]+result[1]<=result[2] || result[0]+result[2]<=result[1] || result[1]+result[2]<=result[0]) { return null; }
		result[3] = sideAngle(result[1], result[2], result[0]);
		result[4] = sideAngle(result[0], result[2], result[1]);
		result[5] = sideAngle(result[0], result[1], result[2]);
		if(result[3]<=0 || result[4]<=0 || result[5]<=0 || result[3]+result[4]>=180 || result[3]+result[5]>=180 || result[4]+result[5]>=180) { return null; }
		result[6] = heronArea(result[0], result[1], result[2]);
		return result;
	}
	public double[] solveSideAngleSide(double a, double alpha, double b) {
		double[] result;
		if(a<=0 || alpha<=0 || b<=0 || alpha>=180) { return null; }
		result = new double[4];
		// The third side is opposite the included angle alpha; for a = 3, b = 4 and alpha = 90 it
		// is 5.
		result[0] = Math.sqrt(a*a+b*b-2*a*b*Math.cos(alpha*Math.PI/180));
		// [1] is the angle opposite b and [2] the angle opposite a; in the 3-4-5 case they are
		// 53.13 and 36.87.
		result[1] = Math.acos((a*a+result[0]*result[0]-b*b)/(2*a*result[0]))*180/Math.PI;
		result[2] = Math.acos((b*b+result[0]*result[0]-a*a)/(2*b*result[0]))*180/Math.PI;
		result[3] = heronArea(a, b, result[0]);
		return result;
	}
	public double[] solveSideAngleAngle(double a, double alpha, double beta) {
		double[] result;
		if(a<=0 || alpha+beta>=180 || alpha<=0 || beta<=0 || alpha>=180 || beta>=180) { return null; }
		result = new double[4];
		double gamma = 180-alpha-beta;
		// Law of sines with a opposite alpha: b is the side opposite gamma and c the side opposite
		// beta.
		double b = a*Math.sin(gamma*Math.PI/180)/Math.sin(alpha*Math.PI/180);
		double c = b*Math.sin(beta*Math.PI/180)/Math.sin(gamma*Math.PI/180);
		result[0] = b;
		result[1] = c;
		result[2] = gamma;
		result[3] = heronArea(a, b, c);
		return result;
	}
	public double[] solveAngleSideAngle(double alpha, double a, double gamma) {
		double[] result;
		if(alpha<=0 || alpha+gamma>=180 || a<=0 || gamma<=0 || alpha>=180 || gamma>=180) { return null; }
		result = new double[4];
		double beta = 180-alpha-gamma;
		// Law of sines with a opposite the derived beta, so a is the side between alpha and gamma.
		// c is opposite alpha and b is opposite gamma.
		double c = a*Math.sin(alpha*Math.PI/180)/Math.sin(beta*Math.PI/180);
		double b = a*Math.sin(gamma*Math.PI/180)/Math.sin(beta*Math.PI/180);
		result[0] = c;
		result[1] = b;
		result[2] = beta;
		result[3] = heronArea(c, a, b);
		return result;
	}
}
