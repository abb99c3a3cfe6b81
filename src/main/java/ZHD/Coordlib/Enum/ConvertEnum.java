/*
 * Maps the numeric codes of the parameter-solving methods to enum constants: each constructor
 * registers its constant in a shared map keyed by code, and fromValue looks a code up there.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 求转换参数计算方法枚举
 */
public enum ConvertEnum implements Serializable {

	None(0),
	Bursa(1),
	Modensky(2),
	Onetouch(3),
	PolynomialRegression(4)
	;
	private int intValue;
	private static java.util.HashMap<Integer, ConvertEnum> valueMap;

	/** 初始化枚举
	 @param value 输入值
	*/
	ConvertEnum(int value)
	{				
		intValue = value;
		ConvertEnum.getValueMap().put(value, this);
	}

	/** 由值返回枚举
	 @param value 输入值
	 @return 根据输入值返回的枚举
	*/
	public static ConvertEnum fromValue(int value)
	{								
		// Codes with no constant, such as 5 or -1, give null.
		return ConvertEnum.getValueMap().get(value);
	}

	/** 字典添加或获取时使用的值
	*/
	private static synchronized HashMap<Integer, ConvertEnum> getValueMap()
	{
		if(valueMap == null)
			valueMap = new HashMap<Integer, ConvertEnum>();
		return valueMap;
	}
}
