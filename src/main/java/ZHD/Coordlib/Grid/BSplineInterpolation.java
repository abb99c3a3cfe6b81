/*
 * Turns a 4 by 4 block of grid node values into bicubic patch coefficients and evaluates the
 * patch: interpolate estimates slopes at the four centre nodes, rewrites coef in place, and sums
 * it against the caller's 16 basis terms for getShiftValue.
 */
package ZHD.Coordlib.Grid;

import java.io.Serializable;

/**
 * B样条插值
 */
public class BSplineInterpolation implements Serializable {

	private double shift_value;

	public final double getShiftValue()
	{
		return shift_value;
	}

	/** basis 为拟合函数基，coef 为节点值，计算后被改写为样条系数 */
	public final void interpolate(double  basis[], double[] coef)
	{
		// Index 0 of a, coef and basis is unused; nodes 1 to 16 run in rows of four, so nodes 6,
		// 7, 10 and 11 bound the evaluated cell.
		double a[] =new double[17];
		a[1] = coef[6];
	    a[2] = coef[7];
	    a[3] = coef[10];
	    a[4] = coef[11];

	    // Row slopes use one-sided differences, e.g. a[5] = (-3*f6 + 4*f7 - f8)/2; a[9] to a[12]
	    // do the same down columns in steps of four.
	    a[5] = -1.5*coef[6]+2*coef[7]-0.5*coef[8];
	    a[6] = 0.5*coef[5]-2*coef[6]+1.5*coef[7];
	    a[7] = -1.5*coef[10]+2*coef[11]-0.5*coef[12];
	    a[8] = 0.5*coef[9]-2*coef[10]+1.5*coef[11];

	    a[9] = -1.5*coef[6]+2*coef[10]-0.5*coef[14];
	    a[10] = -1.5*coef[7]+2*coef[11]-0.5*coef[15];

	    a[11] = 0.5*coef[2]-2*coef[6]+1.5*coef[10];
	    a[12] = 0.5*coef[3]-2*coef[7]+1.5*coef[11];

	    // Mixed slopes come from diagonal neighbours, e.g. (f1 - f3 - f9 + f11)/4 around node 6.
	    a[13] = 0.25*coef[1]-0.25*coef[3]-0.25*coef[9]+0.25*coef[11];
	    a[14] = 0.25*coef[2]-0.25*coef[4]-0.25*coef[10]+0.25*coef[12];
	    a[15] = 0.25*coef[5]-0.25*coef[7]-0.25*coef[13]+0.25*coef[15];
	    a[16] = 0.25*coef[6]-0.25*coef[8]-0.25*coef[14]+0.25*coef[16];

	    coef[1] = a[1];
	    coef[2] = a[5];
	    coef[3] = -3*a[1]+3*a[2]-2*a[5]-a[6];
	    coef[4] = 2*a[1]-2*a[2]+a[5]+a[6];
	    coef[5] = a[9];
	    coef[6] = a[13];
	    coef[7] = -3*a[9]+3*a[10]-2*a[13]-a[14];
	    coef[8] = 2*a[9]-2*a[10]+a[13]+a[14];
	    coef[9] = -3*a[1]+3*a[3]-2*a[9]-a[11];
	    coef[10] = -3*a[5]+3*a[7]-2*a[13]-a[15];
	    coef[11] = 9*a[1]-9*a[2]-9*a[3]+9*a[4]+6*a[5]+3*a[6]-6*a[7]-3*a[8]+6*a[9]-6*a[10]+
	    		3*a[11]-3*a[12]+4*a[13]+2*a[14]+2*a[15]+a[16];
	    coef[12] = -6*a[1]+6*a[2]+6*a[3]-6*a[4]-3*a[5]-3*a[6]+3*a[7]+3*a[8]-4*a[9]+4*a[10]-
	    		2*a[11]+2*a[12]-2*a[13]-2*a[14]-a[15]-a[16];
	    coef[13] = +2*a[1]-2*a[3]+a[9]+a[11];
	    coef[14] = +2*a[5]-2*a[7]+a[13]+a[15];
	    coef[15] = -6*a[1]+6*a[2]+6*a[3]-6*a[4]-4*a[5]-2*a[6]+4*a[7]+2*a[8]-3*a[9]+3*a[10]-3*a[11]+
	    		3*a[12]-2*a[13]-a[14]-2*a[15]-a[16];
	    coef[16] = 4*a[1]-4*a[2]-4*a[3]+4*a[4]+2*a[5]+2*a[6]-2*a[7]-2*a[8]+2*a[9]-2*a[10]+
	    		2*a[11]-2*a[12]+a[13]+a[14]+a[15]+a[16];

		shift_value = 0;
		for (int i =1; i< a.length;i++)
			shift_value +=coef[i] * basis[i];
	}

}
