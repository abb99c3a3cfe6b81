/*
 * Keeps one shared object, made on the first getInstance call, that builds a single
 * ProjectRegistry and a single ProjectCoordinateManager when first asked for and returns the same
 * ones on every later call.
 */
package com.garnovex.basiccommon;

// 基础公共类保存类 单例模式 
public class BasicCommonHolder {
	public ProjectRegistry registry = null; // 项目注册
	private ProjectCoordinateManager pointManager = null;// 坐标管理器
	private static BasicCommonHolder instance = null;// 单例模式

	private ReservedManager reservedManager = null;
	private ReservedModule reservedModule = null;
	private BasicCommonHolder() {
		if (registry == null) {
			registry = new ProjectRegistry();
		}
	}

	// 单例
	public static BasicCommonHolder getInstance() {
		// Only the first call creates the holder, so later callers share its registry and point
		// manager.
		if (instance == null) {
			instance = new BasicCommonHolder();
		}
		return instance;
	}

	// 得到坐标管理器
	public ProjectCoordinateManager getPointManager() {
		// loadProject stores its settings on this shared manager.
		if (pointManager == null) {
			pointManager = new ProjectCoordinateManager();
		}
		return pointManager;
	}

	// 得到注册对象
	public ProjectRegistry getRegistry() {
		if (registry == null) {
			registry = new ProjectRegistry();
		}
		return registry;
	}

}
