/*
 * Maps height-conversion method codes 0 to 4 to constants and back: constructors fill a lazily
 * built code map read by fromValue, and getIntValue returns the stored code.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 高程转换方法枚举
 */
public enum HighEnum implements Serializable {

	None(0),
	HFix(1),
	TGO(2),
	Grid(3),
	FreeSurvey(4)
	;
	private int intValue;
	private static java.util.HashMap<Integer, HighEnum> valueMap;

	/** 初始化枚举
	 @param value 输入值
	*/
	HighEnum(int value)
	{				
		intValue = value;
		HighEnum.getValueMap().put(value, this);
	}

	/** 由值返回枚举
	 @param value 输入值
	 @return 根据输入值返回的枚举
	*/
	public static HighEnum fromValue(int value)
	{								
		// Unknown codes such as 5 return null.
		return HighEnum.getValueMap().get(value);
	}

	/** 字典添加或获取时使用的值
	*/
	private static synchronized HashMap<Integer, HighEnum> getValueMap()
	{
		// Created on first use so the constructors, which run as the class initialises, have a map
		// to fill.
		if(valueMap == null)
			valueMap = new HashMap<Integer, HighEnum>();
		return valueMap;
	}
	public int getIntValue()
	{
		return intValue;
	}

}
