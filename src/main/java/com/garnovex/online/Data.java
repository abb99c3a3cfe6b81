package com.garnovex.online;

// 不包含任何信息的数据结构
public interface Data {
	
	
}
