/*
 * Maps plane-conversion method codes 0 to 5 to constants: each constructor registers itself in a
 * shared code map, fromValue looks codes up there and getIntValue gives a constant's code back.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 平面转换方法枚举
 */
public enum PaneEnum implements Serializable {

	None(0),
	Four(1),
	TGO(2),
	Grid(3),
	FreeSurvey(4),
	PolynomialFitting(5)
	;
	private int intValue;
	private static java.util.HashMap<Integer, PaneEnum> valueMap;

	/** 初始化枚举
	 @param value 输入值
	*/
	PaneEnum(int value)
	{				
		intValue = value;
		PaneEnum.getValueMap().put(value, this);
	}

	/** 由值返回枚举
	 @param value 输入值
	 @return 根据输入值返回的枚举
	*/
	public static PaneEnum fromValue(int value)
	{								
		// Unknown codes, such as 6 or -1, return null.
		return PaneEnum.getValueMap().get(value);
	}

	/** 字典添加或获取时使用的值
	*/
	private static synchronized HashMap<Integer, PaneEnum> getValueMap()
	{
		if(valueMap == null)
			valueMap = new HashMap<Integer, PaneEnum>();
		return valueMap;
	}
	public int getIntValue()
	{
		return intValue;
	}

}
