/*
 * Stores an ellipsoid's name, semi-major axis and flattening through plain getters and setters,
 * with no checks on the values.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

public class ZHDEllipser implements Serializable {
	private double semiMajorAxis; /*长半轴*/
	private double flattening; /*扁率*/
	private String szName; /*椭球名称*/

	/*!< 获取椭球名称*/
	public final String getName() {
		return szName;
	}

	/*!< 设置椭球长半轴半径，接受参数为椭球长半轴半径*/
	public final void setSemiMajorAxis(double a) {
		semiMajorAxis = a;
	}

	/*!< 设置椭球名称，接受参数为椭球名称*/
	public final void setName(String name) {
		szName = name;
	}

	/*!< 获取椭球长半轴半径*/
	public final double getSemiMajorAxis() {
		return semiMajorAxis;
	}

	/*!< 设置椭球扁率接受参数为椭球扁率*/
	public final void setFlattening(double f) {
		flattening = f;
	}

	/*!< 获取椭球扁率*/
	public final double getFlattening() {
		return flattening;
	}

	/*!< 输出函数，返回椭球名称字符串类型，*/
	@Override
	public String toString() {
		// Returns null until setName has been called, since szName has no initial value.
		return szName;
	}

}
