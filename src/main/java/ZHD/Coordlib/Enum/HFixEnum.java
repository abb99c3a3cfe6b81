/*
 * Maps height-fitting method codes 0 to 3 to enum constants; each constructor adds its constant to
 * a lazily created map, which fromValue then reads.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 高程拟合方法枚举
 */
public enum HFixEnum implements Serializable {

	None(0),
	Constant(1),
	Pane(2),
	Curve(3)
	;
	private int intValue;
	private static java.util.HashMap<Integer, HFixEnum> valueMap;

	/** 初始化枚举
	 @param value 输入值
	*/
	HFixEnum(int value)
	{				
		intValue = value;
		HFixEnum.getValueMap().put(value, this);
	}

	/** 由值返回枚举
	 @param value 输入值
	 @return 根据输入值返回的枚举
	*/
	public static HFixEnum fromValue(int value)
	{								
		// Returns null for any code outside 0 to 3.
		return HFixEnum.getValueMap().get(value);
	}

	/** 字典添加或获取时使用的值
	*/
	private static synchronized HashMap<Integer, HFixEnum> getValueMap()
	{
		if(valueMap == null)
			valueMap = new HashMap<Integer, HFixEnum>();
		return valueMap;
	}
}
