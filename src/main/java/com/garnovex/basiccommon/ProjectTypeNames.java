/*
 * Two static name arrays, set from outside and shared across the app: names looked up by
 * projection type value, and a fallback list.
 */
package com.garnovex.basiccommon;

import com.garnovex.coordtransform.ProjectType;

// 投影名称
public class ProjectTypeNames {
	// 按投影类型索引的名称
	static private String[] projectTypeNames;
	static private String[] fallbackNames;

	/**
	 * 按投影类型取名称，越界或未设置时返回空串
	 */
	static public String getProjectTypeName(ProjectType type) {
		// Example: with three names set, any type value of 3 or more returns an empty string.
		if (projectTypeNames != null
				&& projectTypeNames.length > type.getValue()) {
			return projectTypeNames[type.getValue()];
		} else {
			return "";
		}
	}

	/**
	 * 设置投影类型名称
	 */
	static public void setProjectTypeNames(String[] nameset) {
		projectTypeNames = nameset;
	}

	/**
	 * 名称列表，未设置时返回长度为1的空数组
	 */
	static public String[] getFallbackNames() {
		if (fallbackNames != null) {
			return fallbackNames;
		} else {
			// A new one-element array whose only element is null.
			return new String[1];
		}
	}

	/**
	 * 设置名称列表
	 */
	static public void setFallbackNames(String[] nameset) {
		fallbackNames = nameset;
	}
}
