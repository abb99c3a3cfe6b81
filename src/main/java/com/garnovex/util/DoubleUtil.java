/*
 * Decimal arithmetic helpers for Double values. Each method converts both operands through
 * Double.toString into BigDecimal, computes exactly and converts back, so add2(0.1, 0.2) gives 0.3
 * instead of 0.30000000000000004. A null argument fails when it is unboxed.
 */
package com.garnovex.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil implements Serializable {
	private static final long serialVersionUID = -3345205828566485102L;
	
	private static final Integer defaultScale = 2;
	//提供精确的加法运算
	public static Double add2(Double d1,Double d2){
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.add(b2).doubleValue();
	}
	
	//提供精确的除法运算，当发生除不尽的情况时，由 scale 参数值指定精度，以后的数字四舍五入
	public static Double divide2(Double d1,Double d2,Integer scale){
		if (scale<0){
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.divide(b2,scale,RoundingMode.HALF_UP).doubleValue();
	}

	// 提供精确的减法运算
	public static double subtract2(Double d1, Double d2) {

		BigDecimal b1 = new BigDecimal(Double.toString(d1));

		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.subtract(b2).doubleValue();

	}

	// 提供精确的乘法运算
	public static Double multiply2(Double d1, Double d2) {

		BigDecimal b1 = new BigDecimal(Double.toString(d1));

		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();

	}
}
