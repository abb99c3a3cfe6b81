package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 投影方式枚举
 */
public enum ProjectionEnum implements Serializable {

	/**
	 * Values run 0..13 in declaration order, so fromValue(k) equals values()[k]. New constants
	 * must keep their numbers unique, or the map keeps only the last one.
	 */
	Guas3(0),					//高斯3°带
	Guass6(1),						//高斯6°带
	Guass_Userdefine(2),		//高斯自定义投影带
	Mecator(3),							//墨卡托
	UTM(4),								//UTM
	TM_South(5),						//南非TM投影
	Lambert_1CCP(6),					//兰伯特正轴投影
	Lambert_2CCP(7),			//兰伯特双标准纬线投影
	Oblique_Stereo(8),			//斜球面投影
	Mecator_Oblique(9),		//斜墨卡托
	Mecator_Hotine_Oblique(10),	//Hotine_Oblique_ Mecator
	Double_Stereographic(11),//双球面投影
	CassiniSoldner(12),				//Cassini_Soldner
	Web_Mecator(13)				//Web墨卡托
	;
	private int intValue;
	private static java.util.HashMap<Integer, ProjectionEnum> valueMap;

	/** 初始化枚举
	 @param value 输入值
	*/
	ProjectionEnum(int value)
	{				
		intValue = value;
		// Registered lazily because constants are built before static fields are initialized.
		ProjectionEnum.getValueMap().put(value, this);
	}

	/** 由值返回枚举
	 @param value 输入值
	 @return 根据输入值返回的枚举
	*/
	public static ProjectionEnum fromValue(int value)
	{								
		// Returns null for a value that has no constant.
		return ProjectionEnum.getValueMap().get(value);
	}

	/** 字典添加或获取时使用的值
	*/
	private static synchronized HashMap<Integer, ProjectionEnum> getValueMap()
	{
		if(valueMap == null)
			valueMap = new HashMap<Integer, ProjectionEnum>();
		return valueMap;
	}
	public int getIntValue()
	{
		return intValue;
	}

}
